/*
 * Builds a full-size web view with a close icon in its top-right corner inside the container
 * supplied by BaseContainerView. Taps on that icon are reported to an optional CloseListener, and
 * callers reach the web view through getWebView to load content.
 */
package com.fenrarix.wfatke.liagzb;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.utils.UiUtils;

class WebDialog extends BaseContainerView implements View.OnClickListener {
    WebView webView;
    ImageView closeButton;

    /**
     * Returns null until buildUi has created the view.
     */
    public WebView getWebView() {
        return webView;
    }

    interface CloseListener {
        void onClose();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private CloseListener closeListener;

    public WebDialog(Context context) {
        super(context);

    }

    /**
     * The web view is added first and the close button after it, so the button is drawn above the
     * page. The button is 30 dp square with 8 dp top and right margins, converted through dpToPx.
     */
    @Override
    protected void buildUi() {
        UiUtils.isPortrait(getContext());
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getContext());
        {
            RelativeLayout.LayoutParams webViewLop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addView(webView, webViewLop);
        }
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        closeLayoutParams.topMargin = dpToPx(8);
        closeLayoutParams.rightMargin = dpToPx(8);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeButton, closeLayoutParams);

        this.getContainer().addView(layout, layoutParams);
    }


    @Override
    public void onClick(View view) {
        // Only the close button triggers the listener; without a listener the tap is ignored.
        if (view == closeButton) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

}
