/*
 * Shows a notice web page inside a NoticePopup and lets that page read the notice configuration
 * and open links in another app. createView builds the popup, setupCallbacks reads the arguments
 * and picks the notice base URL for the current orientation, and loadNotice loads it with a
 * JsBridge registered as "ANNOSDK". Closing and back both depend on typeId. The value "1" exits
 * through the SDK, while any other value notifies the host if it is an NtawakenActivity and then
 * finishes.
 */
package com.fenrarix.platform.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.fenrarix.wfatke.liagzb.NtawakenActivity;
import com.fenrarix.fusion.net.UrlConfig;
import com.fenrarix.wfatke.ui.base.BaseFragment;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.UiUtils;
import com.fenrarix.wfatke.utils.WebViewUtils;

public class InitNoticeFragment extends BaseFragment {
    private NoticePopup noticeView;
    private NtawakenActivity host;
    private String noticeCfg;
    private String config;
    private String typeId;

    public static InitNoticeFragment newInstance(String noticeCfg, String typeId) {
        Bundle args = new Bundle();
        InitNoticeFragment f = new InitNoticeFragment();
        args.putString("noticeCfg", noticeCfg);
        args.putString("typeId", typeId);
        f.setArguments(args);
        return f;
    }

    /**
     * Back walks WebView history first. The host is notified and the notice finishes only when
     * there is nothing left to go back to.
     */
    private void handleBack() {
        if (null != noticeView.getWebView() && noticeView.getWebView().canGoBack()) {
            noticeView.getWebView().goBack();
        } else {
            if (host != null) {
                host.notifyPageFinish();
            }
            finishActivity();
        }
    }

    /**
     * Must run before loadNotice, because it fills config, which createView checks, and noticeCfg,
     * which the bridge returns. The landscape variant of the base URL is used whenever the screen
     * is not portrait.
     */
    private void setupCallbacks() {
        String loadURL = UrlConfig.getInstance().getNoticeBase(!UiUtils.isPortrait(getActivity()));
        Bundle arguments = getArguments();
        noticeCfg = arguments.getString("noticeCfg");
        typeId = arguments.getString("typeId");
        config = loadURL;
        noticeView.setOnCloseListener(new NoticePopup.OnCloseListener() {
            @Override
            public void onClose() {
                if ("1".equals(typeId)) {
                    SdkawakenGameSdk.getInstance().exitawaken(getActivity());
                } else {
                    if (host != null) {
                        host.notifyPageFinish();
                    }
                    finishActivity();
                }
            }
        });
    }

    private void loadNotice(String loadURL) {
        WebViewUtils.loadWebPage(getActivity(), noticeView.getWebView(), loadURL);
        noticeView.getWebView().addJavascriptInterface(new JsBridge(), "ANNOSDK");
    }

    @Override
    public boolean isSupportHidden() {
        // With typeId "1" back exits through the SDK; otherwise it steps back in WebView history
        // or finishes. True is returned in both cases.
        if ("1".equals(typeId)) {
            SdkawakenGameSdk.getInstance().exitawaken(getActivity());
        } else {
            handleBack();
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves host null, and the notifyPageFinish calls are then skipped.
        if (context instanceof NtawakenActivity) {
            host = (NtawakenActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the popup's WebView along with the fragment, and clears host so the activity is
        // not kept after destruction.
        if (null != noticeView.getWebView()) {
            noticeView.getWebView().destroy();
        }
        host = null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing popup is reused, so its WebView survives a view rebuild within the same
        // fragment instance.
        if (noticeView == null) {
            noticeView = new NoticePopup(getActivity());
        }
        setupCallbacks();

        if (!TextUtils.isEmpty(config)) {
            loadNotice(config);
        }

        RelativeLayout rl = noticeView.getContainer();
        // Assumes the container already carries RelativeLayout params, and stretches it to full
        // width with no side margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.leftMargin = 0;
        params.rightMargin = 0;
        return rl;
    }

    public class JsBridge {
        @JavascriptInterface
        public String getAnnoData() {
            FLogger.d(noticeCfg);
            // Returns null when no "noticeCfg" argument was given.
            return noticeCfg;
        }

        @JavascriptInterface
        public void getAnnoUrl(String url) {
            FLogger.d("announ_url" + url);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the system to choose the handler from the
            // URI alone.
            intent.setComponent(null);
            intent.setSelector(null);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
