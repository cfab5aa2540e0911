/*
 * Adds an initially invisible line image to a RelativeLayout and shows it while any direct
 * EditText child has focus. The line is added in the attribute constructor, so it becomes the
 * first child. Being drawn first, it sits beneath later children instead of pushing them aside.
 */
package cn.fenrarix.gthmta.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrarix.wfatke.utils.ResourceHelper;

public class CustomRelativeLayout extends RelativeLayout {



    private ImageView lineView;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Runs after the XML children are added, so it can wire them. Only direct EditText children
     * are wired, and the listener replaces any focus listener set on them earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof EditText) {
                ((EditText) childView).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            lineView.setVisibility(VISIBLE);
                        } else {
                            lineView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * The drawable is looked up by name through ResourceHelper. lineView is created only in this
     * constructor, and onFinishInflate's listeners depend on it being set.
     */
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        lineView = new ImageView(context);
        lineView.setBackgroundResource(ResourceHelper.getInstance().getDrawableId("awaken_login_register_org_line"));
        lineView.setVisibility(INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no horizontal rule, the line sits at the left edge, vertically centered.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(lineView, layoutParams);

    }


}
