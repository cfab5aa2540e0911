/*
 * Builds rounded button backgrounds from two hex color strings, one for the normal state and one
 * shown while the button is pressed.
 */
package com.fenrarix.wfatke.ui.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonStyles {
    /**
     * Read each time a drawable is built, so changing it affects only backgrounds created
     * afterwards; the value is in pixels.
     */
    public static int CORNER_RADIUS = 30;

    public static Drawable defaultButtonBackground() {
        return createStateBackground("#67AEF1", "#888888");
    }

    public static Drawable createStateBackground(String normal, String pressed) {
        // A negative attribute means the state must be absent, so this entry applies only while
        // enabled and not pressed. Entries are matched in order, so a disabled, unpressed button
        // matches neither entry and gets no background.
        int[] enabled = new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed};
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setCornerRadius(CORNER_RADIUS);
        normalBg.setColor(Color.parseColor(normal));
        int[] pressedState = new int[]{android.R.attr.state_pressed};
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setShape(GradientDrawable.RECTANGLE);
        pressedBg.setCornerRadius(CORNER_RADIUS);
        pressedBg.setColor(Color.parseColor(pressed));
        StateListDrawable state = new StateListDrawable();
        state.addState(enabled, normalBg);
        state.addState(pressedState, pressedBg);
        return state;
    }

}
