/*
 * Base for root views that host a fragment container: subclasses supply the container id and their
 * own layout params.
 */
package cn.fenrarix.gthmta.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class AbstractView extends RelativeLayout {
    public AbstractView(Context context) {
        super(context);
    }

    public abstract int getFragmentContainerId();

    public abstract LayoutParams createLayoutParams();

}
