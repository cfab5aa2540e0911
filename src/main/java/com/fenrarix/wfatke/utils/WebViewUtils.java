package com.fenrarix.wfatke.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {
    public static void loadWebPage(Activity ctx, WebView view, String url) {
        WebSettings webSettings = view.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must run before getInstance, which throws otherwise.
        CookieSyncManager.createInstance(ctx);
        CookieSyncManager.getInstance().sync();
        WebViewUtils.CustomWebViewClient client = new WebViewUtils.CustomWebViewClient();
        // Needed so shouldOverrideUrlLoading can start tel: intents.
        client.activity = ctx;
        client.host = Uri.parse(url).getHost();
        view.setWebViewClient(client);
        // When offline, an inline message page is shown instead of requesting the URL.
        if (NetworkUtil.isNetworkAvailable(ctx)) {
            FLogger.e("fusion_sdk", url);
            view.loadUrl(url);
        } else {
            view.loadData("Network exception, please check and try again", "text/html; charset=UTF-8", (String)null);
        }

    }

    static class CustomWebViewClient extends WebViewClient {
        Activity activity;
        String host;

        CustomWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * tel: links go to an external viewer, and http(s) links of other sites to the browser. For http(s), returning false lets the WebView load
         * the link itself when there is no back history, no hit result, an unknown hit type (0),
         * or a hit target containing "portal.example". Other http(s) links are loaded explicitly.
         * Any other scheme is swallowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult chr = view.getHitTestResult();
            // Pages of other sites go to the browser, away from the page's bridge.
            if (url.startsWith("tel:") || (url.startsWith("http:") || url.startsWith("https:"))
                    && !TextUtils.equals(Uri.parse(url).getHost(), host)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                if (!view.canGoBack() || chr == null) {
                    return false;
                }

                if (chr.getType() == 0) {
                    return false;
                }

                if (chr.getExtra() != null && chr.getExtra().contains("portal.example")) {
                    return false;
                }

                view.loadUrl(url);
            }

            return true;
        }
    }
}
