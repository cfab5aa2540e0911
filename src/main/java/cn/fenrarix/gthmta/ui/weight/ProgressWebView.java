/*
 * A WebView that overlays a thin horizontal ProgressBar at its top. A WebChromeClient feeds the
 * bar with load progress, the bar hides at 100, and it stays pinned to the visible top while
 * scrolling. Page titles, shortened when long, go to an optional TextView registered with
 * setTitle(TextView). Downloads are handed to the system as ACTION_VIEW intents, and link loads
 * pass through shouldOverrideUrl.
 */
package cn.fenrarix.gthmta.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrarix.wfatke.utils.UiUtils;
import cn.fenrarix.gthmta.util.Logger;

public class ProgressWebView extends WebView {
    private static final String TAG = "ProgressWebView";
    public ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The bar uses AbsoluteLayout params, which WebView's own layout reads. It sits at x 0, y
        // 0, spans the full width and is 6 px high, since this constructor does not convert dp.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));


        addView(progressBar);
        setWebViewClient(new PageWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        setDownloadListener(new DownloadListener() {

            // Only the url reaches the intent; the user agent, content disposition, mime type and
            // length are not passed on.
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 下载

                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                context.startActivity(intent);


            }
        });
    }

    /**
     * Returns false on every path, so the WebView always goes on loading the url itself. When
     * there is back history and a hit-test result, it first calls loadUrl on the url explicitly.
     * On a page with no back history it only logs. Exceptions are printed and swallowed.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            HitTestResult hitTestResult = view.getHitTestResult();
            if (!view.canGoBack() || hitTestResult == null) {
                Logger.d("!view.canGoBack()");
                return false;
            }
            Logger.e(TAG, "shouldOverrideUrlLoading url=" + url);
            view.loadUrl(url);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    /**
     * shouldOverrideUrlLoading delegates to shouldOverrideUrl, and doUpdateVisitedHistory only
     * logs before calling the base method.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {

            Logger.e(TAG, "doUpdateVisitedHistory url=" + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is applied before the base call; see setProgressBarProgress.
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Reads the title back from the WebView instead of using the title argument, then passes
         * it to setTitle(String).
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

            /**
             * 设置对应的title
             */
            setTitle(view.getTitle());
        }

    }

    /**
     * Moving the bar's x and y to the new scroll offset keeps it at the visible top-left, because
     * child positions are in content coordinates. Example: scrolling to t = 300 places the bar at
     * y = 300.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Exactly 100 hides the bar. Any other value shows the bar again if it is hidden and sets its
     * progress, so a new load after a finished one brings the bar back.
     */
    public void setProgressBarProgress(int newProgress) {
        Logger.d(" onProgressChanged  + newProgress" + newProgress);
        if (newProgress == 100) {

            progressBar.setVisibility(GONE);
        } else {
            if (progressBar.getVisibility() == GONE){
                progressBar.setVisibility(VISIBLE);
            }

            progressBar.setProgress(newProgress);
        }

    }

    /**
     * Changes visibility only and leaves the progress value as it is.
     */
    public void setProgressBarVisible(boolean visible) {

        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(VISIBLE);

            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }



    /**
     * Optional target for page titles; while it is null, titles are only logged.
     */
    private TextView titleView;


    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title){
        Logger.d("webview title:" + title);
        // Null views and empty titles are skipped. Example: a 14-character title is shown as its
        // first 10 characters followed by "...".
        if (titleView!=null && !TextUtils.isEmpty(title)) {

            if (title.length()>10){
                title = title.substring(0,10)+"...";
            }
            titleView.setText(title);
        }
    }

    /**
     * 设置文案承载TextView
     * @param titleTextView
     */
    public void setTitle(TextView titleTextView) {
        this.titleView = titleTextView;
    }

    /**
     * Same setup as the attribute constructor, except that the bar height is 6 dp converted to
     * pixels by UiUtils.dipToPx.
     */
    public ProgressWebView(Context context) {
        super(context);


        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(context, 6), 0, 0));

        addView(progressBar);
        setWebViewClient(new PageWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        // Only the url reaches the intent; the other download details are not passed on.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 下载

                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                context.startActivity(intent);


            }
        });
    }
}
