/*
 * Shows a payment web page in a full-screen WebDialog and works out how the payment ended.
 * onCreate reads the page URL and both order ids from the launching Intent, configures the
 * WebView, exposes JsBridge to the page and loads it. If the page calls payGoogle, the bridge
 * marks the payment as paid, notifies the static PayCallback and closes. On any other exit,
 * onDestroy schedules a server order check after 5 seconds and reports success or failure through
 * SdkCallbackProxy. setPayDependencies must run before launch, because both the check and
 * payGoogle read its static fields.
 */
package com.fenrarix.wfatke.liagzb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenrarix.wfatke.core.SdkCallbackProxy;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import cn.fenrarix.sdk.TaskExecutor;
import com.fenrarix.wfatke.bean.OrderStatus;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.sdk.module.ModuleLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChaawakenActivity extends Activity {

    private static final String TAG = "fusion_sdk";
    /**
     * Main-thread handler shared across instances; the delayed check it posts holds only strings,
     * so it can still run after the activity is gone.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static so the delayed order check can use it without an activity instance; it is set by
     * setPayDependencies.
     */
    public static CommonInterface commonInterface;
    public static PayCallback payCallback;
    String url;
    JsBridge jsBridge;
    WebDialog pageLayout;
    private Context context;
    private String orderId;
    private String cpOrderId;

    /**
     * Must run before loadPage, because it creates jsBridge and the navigation handler installed
     * there re-adds that same object.
     */
    private void configureWebView() {
        WebSettings webSettings = pageLayout.getWebView().getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed-content compatibility mode lets an https page load some
            // http resources.
            pageLayout.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // The page is always fetched from the network, so the payment state shown is never taken
        // from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        jsBridge = new JsBridge(this);
        //js映射
        WebView webView = this.pageLayout.getWebView();
        // The page reaches the bridge methods as window.webView.
        webView.addJavascriptInterface(jsBridge, "webView");
    }

    private void setupCloseListener() {
        pageLayout.setCloseListener(new WebDialog.CloseListener() {
            @Override
            public void onClose() {
                // Result code 1 tells the caller that the user closed the dialog; onDestroy still
                // runs the order check afterwards unless payGoogle was called.
                ChaawakenActivity.this.setResult(1);
                ChaawakenActivity.this.finish();
            }
        });
    }

    private void loadPage() {
        pageLayout.getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                FLogger.d("fusion_http", "start load:" + url);

                // non-http schemes are handed to other apps
                if (url != null && !url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }

                    Toast.makeText(view.getContext(), ResourceHelper.getInstance().getStringByName("awaken_string_pay_other"), Toast.LENGTH_SHORT).show();

                    return true;
                }
                // Pages of other sites get no bridge; it comes back with the pay page's site.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ChaawakenActivity.this.url).getHost())) {
                    view.addJavascriptInterface(jsBridge, "webView");
                } else {
                    view.removeJavascriptInterface("webView");
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        Map<String, String> extraHeaders = new HashMap<>();
        // This header is sent with this first request only; later navigations use the WebView's
        // own headers.
        extraHeaders.put("User-Agent", "Android");
        pageLayout.getWebView().loadUrl(url, extraHeaders);
        pageLayout.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("fusion_http", "progress.." + newProgress);

                super.onProgressChanged(view, newProgress);

            }
        });
    }

    /**
     * Waits 5 seconds on the main handler, then hands the request to TaskExecutor so that the
     * blocking SdkClient.request call runs off the main thread. The JSON sent back reports
     * cpOrderId under "orderId", and "ext" holds a localized success or failure text. Any
     * exception while building or delivering the result is reported as a payment failure carrying
     * the exception message.
     */
    private static void scheduleOrderCheck(final String orderId, final String cpOrderId, final String naf) {
        //这里延迟5秒主动查询订单状态
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("order_id", orderId);
                        params.put("cp_order_id", cpOrderId);
                        String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "order", "check_h5");
                        OrderStatus order = (OrderStatus) SdkClient.request(ChaawakenActivity.commonInterface, url, params, OrderStatus.class);
                        FLogger.d(TAG, order.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderId", cpOrderId);
                            if (order.isStauts()) {
                                jsonObject.put("ext", ResourceHelper.getInstance().getStringByName("awaken_string_pay_success"));
                                FLogger.d("fusion_http", "callback cp paySuccess:" + jsonObject.toString());
                                SdkCallbackProxy.instance.onPaySuc(jsonObject.toString());
                            } else {
                                jsonObject.put("ext", ResourceHelper.getInstance().getStringByName("awaken_string_pay_fail"));
                                FLogger.d("fusion_http", "callback cp payfail:" + jsonObject.toString());
                                SdkCallbackProxy.instance.onPayFail(jsonObject.toString());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkCallbackProxy.instance.onPayFail(e.getMessage());
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Static state shared by every launch; call it before starting the activity, because payGoogle
     * uses payCallback without a null check.
     */
    public static void setPayDependencies(CommonInterface intf, PayCallback callback) {
        ChaawakenActivity.commonInterface = intf;
        ChaawakenActivity.payCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebDialog must exist before the steps below, because they all reach the WebView
        // through it.
        pageLayout = new WebDialog(this);
        pageLayout.getContainer().setPaddingRelative(0, 0, 0, 0);
        setContentView(pageLayout.getContainer());
        url = getIntent().getStringExtra("url");
        orderId = getIntent().getStringExtra("naf_orderId");
        cpOrderId = getIntent().getStringExtra("cp_orderId");
        FLogger.d(TAG, "pa:" + url);
        setupCloseListener();
        configureWebView();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // paid is set only by payGoogle, so closing the dialog, calling PayConfirm or pressing
        // back all lead to a server check.
        if (!jsBridge.paid) {
            CommonInterface ci = ModuleLoader.getInstance().getChannelModule(this);
            scheduleOrderCheck(orderId, cpOrderId, ci.getChannelName());
        }
        if (pageLayout.getWebView() != null) {
            pageLayout.getWebView().destroy();
        }
    }

    /**
     * Methods called by the page's JavaScript. Android runs them on a WebView background thread
     * rather than the main thread.
     */
    public class JsBridge {

        private Activity activity;
        private boolean paid;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Closes without setting paid, so onDestroy still schedules the order check.
            activity.finish();
        }

        @JavascriptInterface
        public void anLog(String log) {
            FLogger.i("fusion_http", "from js:" + log);
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("fusion_http", "payClick");
        }

        @JavascriptInterface
        public void payGoogle() {
            Log.i(TAG, "payGoogle: ");
            // Set before finish so that onDestroy skips the server order check.
            paid = true;
            payCallback.onPaymentDone();
            activity.finish();
        }
    }

    public interface PayCallback {
        void onPaymentDone();
    }
}
