/*
 * Shows the web page whose address arrives in the fragment arguments inside a WebView, with back
 * and close buttons and a title bar that mirrors the page title. initData picks the layout from
 * app configuration, initViews finds the header views, initListeners reads the address and builds
 * the WebView, and initOthers wires the buttons. The WebView adds locale and country query
 * parameters, exposes LoginJsBridge to page scripts, keeps same-host links inside, and hands tel:
 * and other-host links to other apps. File requests from the page go to a system chooser, and
 * onActivityResult answers them through uploadMessageArray.
 */
package cn.fenrarix.gthmta.ui.common.agreement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenrarix.sdk.ApiClient;
import cn.fenrarix.gthmta.util.Logger;
import cn.fenrarix.gthmta.bridge.BridgeCallback;
import cn.fenrarix.gthmta.bridge.LoginJsBridge;
import cn.fenrarix.gthmta.ui.AppComponents;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.weight.ProgressWebView;

import com.fenrarix.wfatke.utils.DeviceInfo;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.Locale;

/**
 * Passed to LoginJsBridge as its BridgeCallback; the presenter it receives through onResult is
 * ignored.
 */
public class AgreementFragment extends BaseFragment<AgreementContract.AgreementPresenter> implements AgreementContract.AgreementView, BridgeCallback {

    /**
     * Key of the fragment argument holding the page address, read in initListeners.
     */
    public final static String ARG_URL = "webview_url";
    public final static int REQUEST_FILE_CHOOSER = 1;
    /**
     * Request code of the chooser started by openFileChooserArray; onActivityResult matches it
     * before answering uploadMessageArray.
     */
    public final static int REQUEST_FILE_CHOOSER_ARRAY = 2;

    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for the page's file request: set when the chooser opens, then answered and
     * cleared in onActivityResult, so a newer request overwrites an older one.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    protected ValueCallback<Uri> uploadMessageLegacy;

    /**
     * Null until setupWebView runs, and stays null when initListeners stops on an empty address,
     * hence the null checks in handleBack, onAccountSwitch and onDestroy.
     */
    private ProgressWebView webView;
    /**
     * The address exactly as passed in the arguments, without the query parameters added at load
     * time; its host decides which links stay in the WebView.
     */
    private String url;

    /**
     * Set in onReceivedTitle, so initViews must have assigned it before the first page title
     * arrives.
     */
    private TextView titleView;

    Button backButton;
    ImageView closeButton;

    /**
     * Walks back through the WebView history one page at a time and closes the host activity only
     * when there is no earlier page or no WebView was built.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    private void setupWebView() {
        webView = new ProgressWebView(getActivity());
        webView.setProgressBarVisible(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach LoginJsBridge under the name QXSDK, and the bridge is given this
        // fragment as its callback.
        webView.addJavascriptInterface(new LoginJsBridge(this), "QXSDK");

        // fl_container must exist in the layout chosen by initData; the WebView becomes its child
        // below.
        FrameLayout frameLayout = findChildView(ResourceHelper.getInstance().getViewId("fl_container"));

        // In landscape the container is made lower and wider
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // Integer division runs first, so a height of 402 becomes 100 * 3 = 300, the same as
            // 400.
            layoutParams.height = layoutParams.height / 4 * 3;
            frameLayout.setLayoutParams(layoutParams);
            FrameLayout contentParent = null;
            // getActivity() is null once the fragment is detached, and then only the height change
            // applies.
            if (getActivity() != null) {
                contentParent = getActivity().findViewById(android.R.id.content);
            }
            if (contentParent != null) {
                LinearLayout llContainer = findChildView(ResourceHelper.getInstance().getViewId("ll_container"));
                layoutParams = llContainer.getLayoutParams();
                // Multiplication runs first: 600 becomes 1800 / 2 = 900, and 601 becomes 1803 / 2
                // = 901.
                layoutParams.width = layoutParams.width * 3 / 2;
                llContainer.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams contentParentLayoutParams = contentParent.getLayoutParams();
                // The activity's content view is widened to the same width so the wider
                // ll_container fits inside its parent.
                contentParentLayoutParams.width = layoutParams.width;
                contentParent.setLayoutParams(contentParentLayoutParams);
                // Queues a redraw so the new sizes show.
                contentParent.postInvalidate();

            }
        }
        frameLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // getDir creates these app-private directories if absent; the WebView keeps its databases
        // and geolocation data there.
        webSettings.setDatabasePath(getActivity().getDir("databases",
                Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir(
                "geolocation", Context.MODE_PRIVATE).getPath());
        // Creates the cookie sync manager for this activity and flushes cookies before the first
        // load.
        CookieSyncManager.createInstance(getActivity()).sync();
        // Connectivity is checked only once here; later changes reach only the title bar.
        if (ApiClient.isNetworkAvailable(getActivity())) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append("&").append("system_language=").append(DeviceInfo.getLocale()).append("&area_code=").append(Locale.getDefault().getCountry());
            } else {
                sb.append("?").append("system_language=").append(DeviceInfo.getLocale()).append("&area_code=").append(Locale.getDefault().getCountry());
            }
            webView.loadUrl(sb.toString());
        } else {
            // Offline, HTML from the named string resource replaces the page, and nothing here
            // reloads the address when the network returns.
            String errorHtml = ResourceHelper.getInstance().getStringByName("awaken_string_net_error_and_try_again");
            webView.loadData(errorHtml, "text/html; charset=UTF-8", null);
        }
        // Page start and finish only defer to the default client behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit test describes the element last touched; null or UNKNOWN_TYPE means no
                // recognised tapped element is tied to this navigation.
                WebView.HitTestResult hit = view.getHitTestResult();
                // tel: links, and pages of other sites (away from the bridge and file access), go to
                // other apps.
                if (url.startsWith("tel:") || (url.startsWith("http:") || url.startsWith("https:"))
                        && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AgreementFragment.this.url).getHost())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app handles the intent, the error is only printed and the link is
                    // still swallowed by the return true below.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // With no history yet, the first same-host load and its redirects are left to
                    // the WebView by returning false.
                    if (!view.canGoBack() || null == hit) {
                        Logger.d("!view.canGoBack()");
                        return false;
                    } else {
                        if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }
                        // Links whose hit-test extra contains gm.sdk.example also get the
                        // WebView's default loading.
                        if (hit.getExtra() != null && hit.getExtra().contains("gm.sdk.example")) {
                            return false;
                        }
                        // Otherwise the URL is loaded explicitly, and returning true stops the
                        // WebView from loading it a second time.
                        view.loadUrl(url);
                    }
                }
                // Any scheme other than tel, http or https reaches this line and is blocked
                // without opening anything.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview title:" + view.getTitle());
                // Connectivity is checked each time a title arrives, so the offline error page is
                // labelled "network error" instead of with its own title.
                if (!ApiClient.isNetworkAvailable(view.getContext())) {
                    titleView.setText("network error");
                } else {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The accept types in fileChooserParams are ignored and the chooser offers every
                // type; returning true means the answer comes later through onActivityResult.
                openFileChooserArray(filePathCallback);
                return true;
            }
        });
    }

    /**
     * Keeps the single-Uri callback in uploadMessage and opens a chooser for any openable file
     * under REQUEST_FILE_CHOOSER.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);

    }

    /**
     * The callback is stored before launching so onActivityResult can answer it; the chooser wraps
     * an ACTION_GET_CONTENT intent for openable content of any type.
     */
    private void openFileChooserArray(ValueCallback<Uri[]> filePathCallback) {
        uploadMessageArray = filePathCallback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER_ARRAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER_ARRAY && uploadMessageArray != null) {
            // Cancel, failure or missing data yields null, for example RESULT_CANCELED gives
            // onReceiveValue(null); otherwise only data.getData() is used, so at most one Uri
            // comes back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadMessageArray.onReceiveValue(result == null ? null : new Uri[]{result});
            // Cleared after answering so a later result with the same code cannot reach a request
            // that was already answered.
            uploadMessageArray = null;
        }
    }

    @Override
    public void onAccountSwitch() {
        // On an account switch the WebView steps back one page; nothing happens if setupWebView
        // never ran.
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    protected void initViews() {
        // Ids are resolved by resource name at run time through ResourceHelper, so these views
        // must exist in the layout chosen by initData.
        backButton = findChildView(ResourceHelper.getInstance().getViewId("btn_back"));
        closeButton = findChildView(ResourceHelper.getInstance().getViewId("img_close"));
        titleView = findChildView(ResourceHelper.getInstance().getViewId("btn_title"));
    }

    @Override
    public void onClick(View v) {
        // Ids are compared through the same name lookup used in initViews; clicks on any other
        // view are ignored.
        if (v.getId() == ResourceHelper.getInstance().getViewId("btn_back")) {
            handleBack();
        } else if (v.getId() == ResourceHelper.getInstance().getViewId("img_close")) {
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy to free its resources; it is null if the
        // address was empty.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void preInit() {
    }

    @Override
    protected void initData() {
        // The layout name comes from app configuration, so fl_container, ll_container, btn_back,
        // img_close and btn_title must all exist in whichever layout it names.
        setLayoutByName(AppComponents.getInstance().getConfig().getAgreementLayoutName());
    }

    @Override
    protected void initListeners() {
        // getArguments() must be non-null; a null or empty address shows a toast, finishes the
        // activity and skips setupWebView.
        url = getArguments().getString(ARG_URL);
        if (TextUtils.isEmpty(url)) {
            showToastOnUi("url is empty");
            finishActivity();
            return;
        }

        setupWebView();
    }

    @Override
    protected void initOthers() {
        // Relies on initViews having found both buttons; this fragment handles their clicks in
        // onClick.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The presenter handed back is ignored.
     */
    @Override
    public void onResult(AgreementContract.AgreementPresenter presenter) {

    }
}
