/*
 * Shows a payment page in a WebView sized like a dialog and reports the order's outcome
 * afterwards. start packs a PayInfo as "params". onCreate unpacks the page URL, order ids and user
 * id from it, builds the layout, configures the WebView and loads the page. The WebViewClient
 * hands WeChat and Alipay links to external apps and swaps unsupported-scheme failures for a
 * fallback page. It also exposes JsBridge only to pages on the pay URL's host. On every destroy,
 * checkOrderStatus waits five seconds, queries the order on a background executor and passes the
 * result to CbawakenService.payListener.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.gthmta.ui.BaseActivity;
import cn.fenrarix.gthmta.ui.dialog.BaseHintDialog;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.ui.weight.CircleWebView;
import com.fenrarix.wfatke.utils.UiUtils;

import com.fenrarix.wfatke.bean.OrderStatus;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PmawakenActivity extends BaseActivity {
    private static final String TAG = PmawakenActivity.class.getName();
    /**
     * Bound to the main looper so the delayed status check is posted from onDestroy and still runs
     * after this activity is gone.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private CircleWebView webView;
    private PayInfo payInfo;
    private String payUrl;
    private JsBridge jsBridge;
    private String orderId;
    private String cpOrderId;
    /**
     * Static because the static checkOrderStatus reads it when its task runs, not when it is
     * posted. A newer pay screen that starts within the five-second delay changes the user id sent
     * by a pending query.
     */
    private static String userId;
    /**
     * Set by onReceivedError to the link that could not load, and opened by the bridge's
     * openOther; an empty value means there is nothing to open.
     */
    private String fallbackUrl = "";
    /**
     * Set to true by the page through the bridge's payClick.
     */
    private boolean payClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupWebView, which reads the webView field and its layout params.
        setupLayout();

        Intent intent = getIntent();
        // Without an intent only a toast is shown; the empty WebView stays on screen and nothing
        // is loaded.
        if (intent == null) {
            showToast(ResourceHelper.getInstance().getStringByName("awaken_string_error_getting_parameters"));
            return;
        }
        PayInfo param = intent.getParcelableExtra("params");
        payInfo = param;
        // PayInfo's getters are used by position, not by their names: getPassword gives the page
        // URL, getSignature the order id, getPrice the game's order id and getRoleName the user
        // id.
        payUrl = param.getPassword();
        orderId = param.getSignature();
        cpOrderId = param.getPrice();
        userId = param.getRoleName();
        setupWebView();
        loadPage();
        // A tap outside the window does not close the pay screen.
        setFinishOnTouchOutside(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether from back, PayConfirm or a failed WeChat launch, using
        // the ids read in onCreate.
        checkOrderStatus(orderId, cpOrderId);
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // Back first walks the page's own history and only then closes the screen.
        if ((null != webView) && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setupWebView() {
        Configuration conf = this.getResources().getConfiguration();
        // check if landscape mode then change the size
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // calculate
            int screenWidth = dm.widthPixels;
            int expFactor = (int) (screenWidth * 0.8);
            layoutParams.width = expFactor;

            // set layout
            webView.setLayoutParams(layoutParams);
        }

        WebSettings webSettings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 开启对 WebStorage 的支持
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // The pay page is always fetched from the network, never served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        // The name "webView" is what pages call (window.webView.getUserInfo() and so on). It must
        // match the name that shouldOverrideUrlLoading removes and re-adds.
        jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "webView");

    }

    private void setupLayout() {

        // Portrait gets full width by 400dp; landscape gets 500dp by 280dp, and setupWebView then
        // widens landscape.
        FrameLayout layout = new FrameLayout(this);

        // set content view
        this.setContentView(layout);

        FrameLayout.LayoutParams layoutParams = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.dipToPx(this, 400)
            );
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    UiUtils.dipToPx(this, 500),
                    UiUtils.dipToPx(this, 280)
            );
        }

        webView = new CircleWebView(this);
        layout.addView(webView, layoutParams);
    }

    private void loadPage() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "load fail:" + failingUrl);
                // Only unsupported-scheme failures are handled. The failing link is kept for
                // openOther and a fallback page is loaded, tagged with type=alipay when the link
                // starts with "alipay".
                if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                    fallbackUrl = failingUrl;
                    StringBuilder sb = new StringBuilder("https://payment.example/v1/alipay404?");
                    if (failingUrl.startsWith("alipay")) {
                        sb.append("type=alipay");
                    }
                    Log.d(TAG, "load 404:" + sb.toString());
                    view.loadUrl(sb.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // WeChat pay links go to the system as ACTION_VIEW; returning true keeps the
                // WebView from trying to load the scheme itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Log.d(TAG, "try to start wechat..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (Exception e) {
                        // A "No Activity found" message means no app handles the link and gets its
                        // own toast. Any other failure shows the generic failure text. Both paths
                        // finish, which triggers the order check in onDestroy.
                        if (e.getMessage().contains("No Activity found")) {
                            showToast("wechat is not installed or the version is too low.");
                            finish();
                            return true;
                        }
                        showToast(ResourceHelper.getInstance().getStringByName("awaken_string_pay_fail"));
                        finish();
                    }
                    return true;
                } else if (isAlipayUrl(url)) {
                    // Unlike WeChat, a failed Alipay launch keeps the screen open and offers to
                    // install the app.
                    Log.d(TAG, "ready to tune up Alipay..");
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        showAlipayInstallDialog();
                    }
                    return true;
                }
                // Pages of other sites get no bridge; it comes back with the pay page's site.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(payUrl).getHost())) {
                    view.addJavascriptInterface(jsBridge, "webView");
                } else {
                    view.removeJavascriptInterface("webView");
                }
                return false;
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("User-Agent", "Android");
        // The index page address, sent as Referer or used as the base URL of the redirect page
        // below.
        String url = ServerConfig.getInstance().appendPath(ServerConfig.INDEX_PFA, "");
        String deviceVersion = Build.VERSION.RELEASE;
        // On 4.4.3 and 4.4.4 the pay page is reached by a script redirect from a page loaded at
        // the index base URL, instead of a Referer header. All other versions load payUrl directly
        // with that header.
        if ("4.4.3".equals(deviceVersion) || "4.4.4".equals(deviceVersion)) {
            webView.loadDataWithBaseURL(url, "<script>window.location.href=\"" + payUrl + "\";</script>", "text/html", "utf-8", null);
        } else {
            extraHeaders.put("Referer", url);
            webView.loadUrl(payUrl, extraHeaders);
        }

        // Alerts keep default handling; progress is only logged.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "progress:" + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Cancel just dismisses. Confirm opens the Alipay download page in a browser and then
     * dismisses.
     */
    void showAlipayInstallDialog() {
        final BaseHintDialog dialog = new BaseHintDialog(this);
        dialog.setTitleText(ResourceHelper.getInstance().getStringByName("awaken_string_tips"));
        String str = ResourceHelper.getInstance().getStringByName("awaken_string_cant_find_alipay_and_try_install");
        dialog.setContentText(str);
        dialog.showCancelButton();
        dialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://d.alipay.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any URL beginning with "alipay" matches, which already covers "alipays:". Above API 23, any
     * URL containing both "platformapi" and "startapp" also matches; below that it loads in the
     * WebView.
     */
    public boolean isAlipayUrl(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    // Queries the order status five seconds later and reports it to the pay callback.
    private static void checkOrderStatus(final String mOrderId, final String mCpOrderId) {
        // The five-second wait runs on the main thread and the blocking request runs on
        // TaskExecutor. Only the two ids are captured, not the activity, so the check can finish
        // after the screen is closed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("order_id", mOrderId);
                        map.put("cp_order_id", mCpOrderId);
                        String appId = CbawakenService.appId;
                        // appId is passed in both id slots, and "2.6" matches the platform_version
                        // that buildUserInfoJson sends.
                        OrderStatus orderStatus = (OrderStatus) SdkClient.requestWithChannel(appId, appId, "2.6", userId,
                                map, OrderStatus.class);
                        Log.d(TAG, orderStatus.toString());
                        try {
                            JSONObject data = new JSONObject();
                            // "orderId" carries the game's order id (cpOrderId), not the order id
                            // used in the query.
                            data.put("orderId", mCpOrderId);
                            data.put("amount", orderStatus.getAmount());
                            data.put("type", orderStatus.gettype());
                            data.put("equal_date", orderStatus.getEqual_date());
                            data.put("money", orderStatus.getMoney());
                            // Both outcomes go through onError: code 0 with the success text when
                            // isStauts is true, otherwise code 1 with the failure text.
                            if (orderStatus.isStauts()) {
                                data.put("ext", ResourceHelper.getInstance().getStringByName("awaken_string_pay_success"));
                                if (CbawakenService.payListener != null) {
                                    CbawakenService.payListener.onError(0, data.toString());
                                }
                            } else {
                                data.put("ext", ResourceHelper.getInstance().getStringByName("awaken_string_pay_fail"));
                                if (CbawakenService.payListener != null) {
                                    CbawakenService.payListener.onError(1, data.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5000);
    }

    public static void start(Context context, PayInfo info) {
        Intent intent = new Intent(context, PmawakenActivity.class);
        intent.putExtra("params", info);
        context.startActivity(intent);
    }

    /**
     * Inner class so the page can reach payInfo, fallbackUrl and payClicked. Its methods are
     * called by the WebView on a background thread, not on the UI thread.
     */
    public class JsBridge {

        private Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Closing here leads to onDestroy, which schedules the order status check.
            activity.finish();
        }

        @JavascriptInterface
        public String getPInfo() {
            // Gives the page the pay extra string, or "{}" when no PayInfo was read.
            return payInfo != null ? payInfo.getPayExtra() : "{}";
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Passes true, so "game_id" carries ApiClient.gameId.
            return CbawakenService.buildUserInfoJson(activity, true);
        }

        @JavascriptInterface
        public void payClick() {
            Log.i(TAG, "payClick");
            payClicked = true;
        }

        @JavascriptInterface
        public void openOther() {
            // Does nothing unless an unsupported-scheme error has stored a link first.
            if (TextUtils.isEmpty(fallbackUrl)) {
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(fallbackUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showAlipayInstallDialog();
            }
        }

        @JavascriptInterface
        public void anLog(String content) {
            Log.i(TAG, "from js:" + content);
        }

        @JavascriptInterface
        public void Services() {
            // The help dialog appears only when an init result exists and its help URL is
            // non-empty; the URL itself is not passed to showHelp.
            if (CbawakenService.initResult == null) {
                return;
            }
            String sr = CbawakenService.initResult.getHelpUrl();
            try {
                if (!TextUtils.isEmpty(sr)) {
                    HelpDialog.showHelp(PmawakenActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PmawakenActivity.this, "call Services error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
