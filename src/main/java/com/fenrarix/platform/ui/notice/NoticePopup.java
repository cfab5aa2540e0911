/*
 * A container view holding a WebView that fills it and a 30 dp close button at its top right. A
 * click on that button is forwarded to the OnCloseListener when one is set.
 */
package com.fenrarix.platform.ui.notice;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrarix.wfatke.ui.CircleWebView;
import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.utils.UiUtils;

class NoticePopup extends BaseContainerView implements View.OnClickListener {
    private CircleWebView webView;
    private ImageView closeButton;

    private OnCloseListener closeListener;

    public NoticePopup(Context context) {
        super(context);
    }

    @Override
    protected void buildUi() {
        RelativeLayout rl = getContainer();
        if (UiUtils.isPortrait(getContext())) {
            // Portrait insets 40 dp at the sides and 140 dp at top and bottom. Landscape swaps
            // these, so the page is always inset more along the long axis.
            rl.setPaddingRelative(dpToPx(40), dpToPx(140), dpToPx(40), dpToPx(140));
        } else {
            rl.setPaddingRelative(dpToPx(140), dpToPx(40), dpToPx(140), dpToPx(40));
        }
        // An alpha byte of 00 makes this background fully transparent.
        setBackgroundColorHex("#00FAFAFA");

        webView = new CircleWebView(getContext());
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addView(webView, webViewParams);

        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        parms.setMargins(0, dpToPx(16), dpToPx(16), 0);
        parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(closeButton, parms);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a close click does nothing.
        if(view == closeButton && closeListener != null){
            closeListener.onClose();
        }
    }

    interface OnCloseListener {
        void onClose();
    }
}
