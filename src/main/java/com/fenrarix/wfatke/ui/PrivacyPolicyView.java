/*
 * Shows a privacy policy page in a WebView, with cancel and agree buttons beneath it and a red
 * hint line between them. The base class constructor runs buildUi, which stacks a hidden title
 * bar, the WebView, the hint and a button row using RelativeLayout BELOW rules. show then loads
 * the page and stores the hint and listener. Pressing cancel reveals the stored hint and reports
 * onCancel, while agree reports onAgree.
 */
package com.fenrarix.wfatke.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.ui.base.UiStrings;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.wfatke.utils.UiUtils;

class PrivacyPolicyView extends BaseContainerView implements View.OnClickListener {
    private Button cancelButton;
    /**
     * buildUi runs inside the superclass constructor, before this initializer runs, so the field
     * is still null while the views are built and only gets its initial value afterwards; show
     * overwrites it.
     */
    private String hintText = "";
    private TextView hintView;
    PrivacyListener listener;
    private Button agreeButton;
    private WebView policyWebView;
    private LinearLayout privacyTitleLayout;

    public PrivacyPolicyView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void buildUi() {
        privacyTitleLayout = new LinearLayout(getContext());
        // A GONE bar takes no space, and nothing in this class makes it visible, so the WebView
        // sits at the top of the card.
        privacyTitleLayout.setVisibility(View.GONE);
        privacyTitleLayout.setId(nextId());
        TextView t = new TextView(getContext());
        t.setText(UiStrings.PRIVACY_POLICY_TITLE);
        // setTextSize reads this pixel count as sp, so on a 3.0-density screen the text is 18 sp.
        t.setTextSize(dpToPx(6));
        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        privacyTitleLayout.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(36));
        getContainer().addView(privacyTitleLayout, titleParams);
        policyWebView = new WebView(getContext());

        // Returning true claims the navigation, so every link clicked in the page loads inside
        // this same WebView instead of being handed to another app.
        policyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        policyWebView.setId(nextId());
        RelativeLayout.LayoutParams wevViewParams;
        // Portrait gives the page a height of 300 dp and landscape gives it 260 dp.
        if (UiUtils.isPortrait(getContext())) {
            wevViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(300));
        } else {
            wevViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(260));
        }
        wevViewParams.setMargins(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(4));
        wevViewParams.addRule(RelativeLayout.BELOW, privacyTitleLayout.getId());
        getContainer().addView(policyWebView, wevViewParams);
        hintView = new TextView(getContext());
        hintView.setId(nextId());
        hintView.setTextSize(dpToPx(6));
        hintView.setText(hintText);
        hintView.setTextColor(Color.RED);
        hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintParams.addRule(RelativeLayout.BELOW, policyWebView.getId());
        getContainer().addView(hintView, hintParams);

        LinearLayout layout = new LinearLayout(getContext());
        cancelButton = new Button(getContext());
        cancelButton.setTextColor(Color.parseColor("#ffffff"));
        // Eight-digit colors are read as alpha first, then red, green and blue.
        cancelButton.setBackgroundColor(Color.parseColor("#ddcf4231"));
        cancelButton.setText(ResourceHelper.getInstance().getStringByName("awaken_string_cancle"));
        cancelButton.setOnClickListener(this);
        layout.addView(cancelButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        agreeButton = new Button(getContext());
        agreeButton.setTextColor(Color.parseColor("#ffffff"));
        agreeButton.setText(ResourceHelper.getInstance().getStringByName("awaken_string_agree"));
        agreeButton.setOnClickListener(this);
        agreeButton.setBackgroundColor(Color.parseColor("#dd23b260"));
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agreeParams.leftMargin = dpToPx(30);
        layout.addView(agreeButton, agreeParams);
        // The row is a fixed 36 dp tall and centered under the hint; each button wraps its label,
        // and agree sits 30 dp to the right of cancel.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(36));
        buttonParams.addRule(RelativeLayout.BELOW, hintView.getId());
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        getContainer().addView(layout, buttonParams);
    }

    /**
     * Must be called after construction, because policyWebView is created by buildUi. The hint
     * text is only stored here: it appears when cancel is pressed, not when the page loads.
     */
    protected void show(String url, String text, PrivacyListener callback) {
        hintText = text;
        listener = callback;
        policyWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, so a click from any other view falls through both
        // branches.
        if (v == cancelButton) {
            // The hint is refreshed on every cancel, so a later show call with new text takes
            // effect at the next cancel.
            hintView.setText(hintText);
            hintView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == agreeButton) {
            if (listener != null) {
                listener.onAgree();
            }
        }
    }

    interface PrivacyListener {

        void onAgree();

        void onCancel();

    }

}
