/*
 * Base for card-like panels that are not Views themselves but own a RelativeLayout container,
 * which the caller adds to a window. The constructor calls init, which first builds the rounded,
 * bordered container and then the subclass's buildUi. Subclasses add children through getContainer
 * and dpToPx and give them ids from nextId.
 */
package com.fenrarix.wfatke.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.Serializable;

public abstract class BaseContainerView implements ContainerHost, Serializable {
    public static String TAG = "BaseLinearLayoutView";
    private Context context;
    private RelativeLayout container;
    /**
     * Field initializers of this class run before its constructor body, so the counter is ready
     * when buildUi calls nextId.
     */
    private Integer idCounter = 0x8000;

    public BaseContainerView(Context context) {
        this.context = context;
        // Subclass field initializers have not run yet when buildUi executes from here. Any
        // subclass field that buildUi assigns must not carry an initializer, or the initializer
        // overwrites it afterwards.
        init();
    }

    private Drawable createBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(20);
        bg.setColor(Color.parseColor("#FAFAFA"));
        bg.setStroke(1, Color.parseColor("#dadada"));
        return bg;
    }

    @Override
    public void setupContainer() {
        container = new RelativeLayout(context);
        container.setBackground(createBackground());
        // The card is 300 dp wide, with 20 dp side margins and 10 dp padding, and it is never
        // narrower than 256 dp.
        container.setMinimumWidth(dpToPx(256));
        container.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dpToPx(20);
        lp.rightMargin = dpToPx(20);
        lp.addRule(RelativeLayout.ALIGN_BASELINE);
        container.setLayoutParams(lp);
        container.setPaddingRelative(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
    }

    @Override
    public void init() {
        setupContainer();
        buildUi();
    }

    protected abstract void buildUi();

    protected int dpToPx(int dp) {
        // The cast truncates: 1 dp at density 2.75 gives 2 px, and 20 dp gives 55 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public Context getContext() {
        return context;
    }

    public RelativeLayout adjustToFullScreen() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_BASELINE);
        container.setLayoutParams(lp);
        lp.leftMargin = dpToPx(0);
        lp.rightMargin = dpToPx(0);
        // This replaces the rounded drawable, so later setBackgroundColorHex calls find no
        // GradientDrawable and leave the color unchanged.
        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(lp);
        container.setPaddingRelative(0, 0, 0, 0);
        return container;
    }

    protected void adjustLayoutParams(RelativeLayout.LayoutParams p) {
    }

    // Hands out view ids for the child views, counting up from 0x8000
    protected synchronized int nextId() {
        // The counter is incremented before it is returned, so the first id handed out is 0x8001;
        // synchronized stops concurrent callers from getting the same id.
        idCounter = (int) idCounter + 1;
        return idCounter;
    }

    @Override
    public RelativeLayout getContainer() {
        return container;
    }

    protected final void setBackgroundColorHex(String hex) {
        Drawable bg = container.getBackground();
        if (bg instanceof GradientDrawable) {
            GradientDrawable d = (GradientDrawable) bg;
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, before
            // the drawable is changed.
            d.setColor(Color.parseColor(hex));
        }
        container.setBackground(bg);
    }

}
