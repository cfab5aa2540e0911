/*
 * Builds a tip panel: a title, a row with a TipImageView icon beside the message, and a red
 * confirm label at the bottom right. buildUi creates the views. setContent fills the title and
 * message and stores a TipListener, which onClick calls on a tap.
 */
package com.fenrarix.wfatke.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.ui.widget.TipImageView;

class TipView extends BaseContainerView implements View.OnClickListener {
    TextView titleView, messageView, confirmButton;
    TipListener listener;

    public TipView(Context context) {
        super(context);
    }

    @Override
    protected void buildUi() {
        titleView = new TextView(getContext());
        titleView.setText("title");
        // Text sizes are raw pixels converted from 8dp, not scaled text units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
        titleView.setId(nextId());
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        getContainer().addView(titleView, params1);

        LinearLayout tipsContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row sits below the title and the confirm label below the row, each through an id
        // rule. Each id is set before its rule is read.
        params2.addRule(RelativeLayout.BELOW, titleView.getId());
        tipsContainer.setId(nextId());

        TipImageView imageView = new TipImageView(getContext());
        imageView.setId(nextId());
        // The icon is a fixed 30dp square.
        tipsContainer.addView(imageView, new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30)));

        messageView = new TextView(getContext());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
        messageView.setId(nextId());
        messageView.setText("message");
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        int padding = dpToPx(4);
        // Top padding is zero; the other sides get 4dp.
        messageView.setPadding(padding, padding - padding, padding, padding);
        tipsContainer.addView(messageView);

        getContainer().addView(tipsContainer, params2);

        confirmButton = new TextView(getContext());
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.RED);
        confirmButton.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, tipsContainer.getId());
        // The same 4dp value spaces the confirm label from the row above and from the right edge.
        layoutParams.topMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getContainer().addView(confirmButton, layoutParams);
    }

    public void setContent(String title, String msg, TipListener listener) {
        this.listener = listener;
        // Both texts are set unconditionally, so unlike ConfirmView no placeholder survives. The
        // listener is replaced too.
        titleView.setText(title);
        messageView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm label registers this listener, so any click here is a confirm.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    interface TipListener {
        void onConfirm();
    }
}
