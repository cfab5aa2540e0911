/*
 * Builds a card-style dialog body that tells the user a permission is denied, with a title, an
 * explanatory message and one button. The base class constructor calls buildUi, so all three views
 * exist once construction returns. configure can then swap in custom texts and set the callback
 * that the button's click forwards to.
 */
package com.fenrarix.wfatke.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.ui.base.ButtonStyles;
import com.fenrarix.wfatke.ui.base.UiStrings;

class PermissionDeniedView extends BaseContainerView implements View.OnClickListener {
    private ConfirmListener listener;
    private TextView messageView;
    private TextView titleView;

    public PermissionDeniedView(Context ctx) {
        super(ctx);
    }

    private void styleButton(Button b) {
        b.setTextColor(Color.WHITE);
        b.setBackground(ButtonStyles.defaultButtonBackground());
    }

    @Override
    protected void buildUi() {
        titleView = new TextView(getContext());
        titleView.setId(nextId());
        titleView.setText(UiStrings.MSG_PERMISSION_DENIED);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));
        getContainer().addView(titleView, p);
        messageView = new TextView(getContext());
        messageView.setId(nextId());
        messageView.setTextColor(Color.BLACK);
        messageView.setText(UiStrings.MSG_STORAGE_PERMISSION_DENIED);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the title, these margins are raw pixels rather than dp, so they look smaller on
        // denser screens.
        mParams.setMargins(30, 20, 30, 20);
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Stacking relies on the ids from nextId, so the title's id must be set before this rule
        // refers to it.
        mParams.addRule(RelativeLayout.BELOW, titleView.getId());
        getContainer().addView(messageView, mParams);

        Button b = new Button(getContext());
        styleButton(b);
        b.setOnClickListener(this);
        b.setText(UiStrings.BUTTON_GO_SETTING);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, messageView.getId());
        // Spacing scales with the button's minimum height: a minimum of 144 px gives 72 px above
        // and 48 px below, using integer division.
        buttonParams.topMargin = b.getMinimumHeight() / 2;
        buttonParams.bottomMargin = b.getMinimumHeight() / 3;
        getContainer().addView(b, buttonParams);
    }

    /**
     * Null or empty arguments keep the defaults from buildUi, so passing null for the title leaves
     * the built-in title in place. The callback is always replaced, even by null, and a null
     * callback makes the button do nothing.
     */
    public void configure(String title, String message, ConfirmListener callback) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        listener = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback set yet, the click is silently ignored.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    interface ConfirmListener {
        void onConfirm();
    }

}
