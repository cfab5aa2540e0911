/*
 * Builds a fixed view tree for hosting fragments. A full-size RelativeLayout, centered in this
 * view, wraps a full-size FrameLayout that carries the container id and a class-name tag. Fragment
 * transactions can target the FrameLayout through getFragmentContainerId.
 */
package cn.fenrarix.gthmta.ui.fragment.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FragmentBaseView extends AbstractView {
    public static final String VIEW_TAG = FragmentBaseView.class.getName();
    /**
     * Id assigned in code to the inner FrameLayout; lookups by this id find the container only if
     * no other view in the same hierarchy uses it.
     */
    private static final int CONTAINER_ID = 0x1111;
    private boolean fullScreen;
    private Context hostContext;
    private boolean showBorder;

    public FragmentBaseView(Context context, boolean isFull, boolean showBorder) {
        super(context);
        this.fullScreen = isFull;
        this.hostContext = context;
        this.showBorder = showBorder;
        initialize();
    }

    private void initialize() {
        RelativeLayout wrapperLayout = new RelativeLayout(getContext());
        LayoutParams rlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rlp.addRule(CENTER_IN_PARENT);
        wrapperLayout.setLayoutParams(rlp);

        FrameLayout container = new FrameLayout(getContext());
        // The tag is the class name, so the container can also be found with
        // findViewWithTag(VIEW_TAG).
        container.setTag(VIEW_TAG);
        container.setId(CONTAINER_ID);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        wrapperLayout.addView(container, flp);

        addView(wrapperLayout);

    }

    @Override
    public int getFragmentContainerId() {
        return CONTAINER_ID;
    }

    /**
     * Params for placing this view inside a RelativeLayout parent: wrap content on both axes,
     * centered.
     */
    @Override
    public LayoutParams createLayoutParams() {
        LayoutParams rlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_IN_PARENT);
        return rlp;
    }
}
