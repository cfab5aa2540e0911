/*
 * Prepares a WebView with JavaScript, DOM storage, zoom and file access on, syncs cookies, then
 * loads a URL. When ApiClient.isNetworkAvailable reports no network, it shows inline error text
 * instead. A CustomWebViewClient remembers the host of that first URL. It sends tel: links and
 * http(s) links to other hosts to an external app, and keeps same-host links in the WebView.
 */
package cn.fenrarix.gthmta.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fenrarix.sdk.ApiClient;

import com.fenrarix.wfatke.utils.FLogger;

/**
 * <br> Desc：webview的配置与加载工具类
 */

public class WebViewUtils {
    public static void loadWebPage(Context context, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance must run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        CustomWebViewClient client = new CustomWebViewClient();
        client.host = Uri.parse(url).getHost();
        webView.setWebViewClient(client);

        if (ApiClient.isNetworkAvailable(context)) {
            Logger.debug(url);
            FLogger.d("链接："+url);
            webView.loadUrl(url);

        } else {
            String html = "network error,try again";
            // Any encoding other than "base64" means the data is read as plain text rather than
            // Base64.
            webView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    static class CustomWebViewClient extends WebViewClient {
        String host;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FLogger.d("onPageStarted链接："+url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult result = view.getHitTestResult();
            // A tel: link, or a page of another site (away from the page's bridge), is handed to an
            // external app. Returning true below keeps the WebView from loading it, and a missing
            // handler is swallowed.
            if (url.startsWith("tel:") || (url.startsWith("http:") || url.startsWith("https:"))
                    && !TextUtils.equals(Uri.parse(url).getHost(), host)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // With no back history (the first page) or no hit-test result, returning false
                // lets the WebView load the same-host URL itself.
                if (!view.canGoBack() || result == null) {
                    Logger.debug("!view.canGoBack()");
                    return false;
                } else {
                    int type = result.getType();
                    // UNKNOWN_TYPE means the hit test found nothing known under the last touch, so
                    // loading is again left to the WebView. Otherwise the URL is loaded here, and
                    // returning true keeps the WebView from loading it a second time.
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }

                    view.loadUrl(url);
                }
            }
            // Reached for external and explicitly loaded URLs, and for any scheme other than tel:,
            // http: or https:, which is then neither loaded nor opened.
            return true;
        }
    }
}
