/*
 * Shows a web page in a centred WebView over a tinted full-screen dialog and exposes a
 * ServiceJsBridge to the page. The bridge's close callback dismisses the dialog. The constructor
 * only stores the url and the ids handed to the bridge, and the views are built in onCreate.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.fenrarix.gthmta.bridge.BridgeCallback;
import cn.fenrarix.gthmta.bridge.ServiceJsBridge;
import cn.fenrarix.gthmta.util.WebViewUtils;

public class WebviewDialog extends Dialog {

    private String viewTag= "dialogView";
    private String userId;
    private String appKey;
    private String url;

    public WebviewDialog(@NonNull Context context, String url, String userId, String appKey) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        this.appKey=appKey;
        this.userId=userId;
        this.url=url;
    }


    /**
     * Converts dp to pixels, rounding to nearest: 300 dp at density 2.0 gives 300*2+0.5 = 600.5,
     * which the cast makes 600.
     */
    protected int dp2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView at the end of this method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout dialogView=new RelativeLayout(getContext());
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogView.setBackgroundColor(Color.parseColor("#b0000000"));

        WebView webView=new WebView(getContext());
        RelativeLayout.LayoutParams rl=null;
        // The WebView box is 300x500 dp in portrait and the swapped 500x300 dp in any other
        // orientation, chosen once when the dialog is created.
        if (getContext().getResources().getConfiguration().orientation
                ==Configuration.ORIENTATION_PORTRAIT) {
            rl=new RelativeLayout.LayoutParams(dp2px(300), dp2px(500));
        }else {
            // 横屏
            rl=new RelativeLayout.LayoutParams(dp2px(500), dp2px(300));
        }

        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(rl);

        // Scripts in the page reach the bridge under the name GAMESDK; close dismisses this
        // dialog, and account switching does nothing here.
        webView.addJavascriptInterface(new ServiceJsBridge(getContext(), userId, appKey, new BridgeCallback() {
            @Override
            public void onAccountSwitch() {

            }

            @Override
            public void close() {
                dismiss();
            }
        }), "GAMESDK");

        dialogView.addView(webView);
        // The bridge is added before the page loads, since an added JavaScript interface becomes
        // visible to pages loaded after the call.
        WebViewUtils.loadWebPage(getContext(), webView,url);
        dialogView.setTag(viewTag);
        setContentView(dialogView);
    }
}
