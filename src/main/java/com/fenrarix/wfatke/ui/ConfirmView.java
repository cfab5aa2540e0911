/*
 * Builds a confirmation panel: a title and message inside a fixed-height scroll view, then a thin
 * divider, then a tappable OK label. buildUi creates the views and keeps the title, message and
 * button in fields. setContent later fills the texts and stores a ConfirmListener, and onClick
 * forwards taps on the OK label to that listener. setContent relies on buildUi having already
 * created the text views.
 */
package com.fenrarix.wfatke.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrarix.wfatke.ui.base.BaseContainerView;
import com.fenrarix.wfatke.utils.ResourceHelper;

class ConfirmView extends BaseContainerView implements View.OnClickListener {
    TextView okButton;
    TextView titleView, messageView;
    ConfirmListener listener;

    public ConfirmView(Context context) {
        super(context);
    }

    @Override
    protected void buildUi() {

        // The scroll height is fixed at 260dp, so long messages scroll instead of growing the
        // panel.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setId(nextId());
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(260));
        RelativeLayout scrollViewContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //标题
        titleView = new TextView(getContext());
        titleView.setText("标题");
        titleView.setTextSize(18);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The message is placed below the title through this id, so the id must exist before that
        // rule is added.
        titleView.setId(nextId());
        RelativeLayout.LayoutParams textParamsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewContainer.addView(titleView, textParamsTitle);
        //内容
        messageView = new TextView(getContext());
        messageView.setTextSize(16);
        // These placeholder texts stay visible if setContent gets an empty or null title or
        // message.
        messageView.setText("------------内容-----------\n==========================================================================================");
        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams2.addRule(RelativeLayout.BELOW, titleView.getId());
        textParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollViewContainer.addView(messageView, textParams2);
        //滚动视图
        scrollView.addView(scrollViewContainer, textParams);
        getContainer().addView(scrollView, scrollViewParams);
        //分割线
        View lineView = new View(getContext());
        // The scroll view, divider and button are chained with BELOW rules on ids, so each view
        // needs its id before the next rule reads it.
        lineView.setId(nextId());
        lineView.setBackgroundColor(Color.parseColor("#55555555"));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        params2.addRule(RelativeLayout.BELOW, scrollView.getId());
        getContainer().addView(lineView, params2);
        //确认按钮
        okButton = new TextView(getContext());
        okButton.setText(ResourceHelper.getInstance().getStringByName("awaken_string_ok"));
        // The size is given in raw pixels converted from 6dp, rather than in scaled text units.
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6));
        okButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        okButton.setTextColor(Color.parseColor("#88008800"));
        okButton.setOnClickListener(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(25));
        params3.addRule(RelativeLayout.BELOW, lineView.getId());
        getContainer().addView(okButton, params3);
    }


    /**
     * A null or empty title or message leaves the current text in place. The listener is always
     * replaced, so passing null clears it.
     */
    public void setContent(String title, String msg, ConfirmListener listener) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            this.messageView.setText(msg);
        }
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the OK label registers this class as click listener, and taps do nothing until
        // setContent supplies a listener.
        if (v == okButton) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    interface ConfirmListener {
        void onConfirm();
    }
}
