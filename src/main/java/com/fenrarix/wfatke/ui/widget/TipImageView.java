/*
 * An ImageView whose picture is looked up by name through ResourceHelper when it is constructed.
 */
package com.fenrarix.wfatke.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.fenrarix.wfatke.utils.ResourceHelper;

/**
 * The tip's icon, the picture awaken_tip_icon.
 */
public class TipImageView extends ImageView {

    public TipImageView(Context context) {
        super(context);
        setImageResource(ResourceHelper.getInstance().getDrawableId("awaken_tip_icon"));
    }
}
