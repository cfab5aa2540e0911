/*
 * Draws into the shape's current size, reusing the Paint it is given and leaving it set to the
 * cross's stroke.
 */
package com.fenrarix.wfatke.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A close button: a round background with a cross on it.
 */
public class CloseShape extends Shape {
    private final int bgColor;
    private final int crossColor;

    public CloseShape(int bgColor, int crossColor) {
        this.bgColor = bgColor;
        this.crossColor = crossColor;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the shorter side, so the circle fits and stays centered in a box that
        // is not square. A 48 by 48 shape gives r = 24, a 4-pixel stroke, and arms reaching 10.8
        // from the center on each axis.
        float r = Math.min(w, h) / 2f;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        paint.setColor(crossColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 6f);
        float d = r * 0.45f;
        canvas.drawLine(w / 2f - d, h / 2f - d, w / 2f + d, h / 2f + d, paint);
        canvas.drawLine(w / 2f + d, h / 2f - d, w / 2f - d, h / 2f + d, paint);
    }
}
