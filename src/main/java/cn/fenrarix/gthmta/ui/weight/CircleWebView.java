/*
 * A WebView whose drawing is clipped to a rounded rectangle. All corners default to a radius of
 * 20, and they can be changed per corner or all at once; each change triggers a redraw.
 */
package cn.fenrarix.gthmta.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class CircleWebView extends WebView {

    private float defaultRadius = 20.0f;  //默认圆角

    private Path clipPath = new Path(); //剪切路径
    private RectF clipBounds = new RectF();
    /**
     * Eight values: an x and a y radius for each corner, ordered top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private float cornerRadii[] = new float[]{0, 0, 0, 0, 0, 0, 0, 0};  //四个圆角

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context, attrs);
    }

    //初始化圆角
    private void initRadius(@NonNull Context context, AttributeSet attrs) {
        // The radii start at defaultRadius whatever attributes were supplied.
        final float r = defaultRadius;
        setCornerRadii(r, r, r, r);
    }


    //设置圆角弧度
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Negative radii are clamped to 0, and each corner gets equal x and y radii, so the
        // corners are circular. Example: (-5, 10, 10, 10) gives a square top-left corner and
        // rounded others.
        cornerRadii[0] = topLeft > 0 ? topLeft : 0;
        cornerRadii[1] = topLeft > 0 ? topLeft : 0;
        cornerRadii[2] = topRight > 0 ? topRight : 0;
        cornerRadii[3] = topRight > 0 ? topRight : 0;
        cornerRadii[4] = bottomRight > 0 ? bottomRight : 0;
        cornerRadii[5] = bottomRight > 0 ? bottomRight : 0;
        cornerRadii[6] = bottomLeft > 0 ? bottomLeft : 0;
        cornerRadii[7] = bottomLeft > 0 ? bottomLeft : 0;
        invalidate();
    }


    @Override
    public void onDraw(@NonNull Canvas canvas) {
        final int scrollX = this.getScrollX();
        final int scrollY = this.getScrollY();
        clipPath.reset();
        // The canvas uses content coordinates, so the edges follow scrollX and scrollY to keep the rounded
        // corners on the visible area while scrolling. Clipping before super.onDraw cuts the page
        // content too.
        clipBounds.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    /**
     * Clamps first, so setCornerRadii receives a non-negative value for every corner.
     */
    public void setRoundRadius(float radius) {
        radius = radius > 0 ? radius : 0;
        setCornerRadii(radius, radius, radius, radius);
    }


}
