/*
 * Draws a speech-bubble shape. onResize rebuilds a stroke path and a fill path, each a rounded
 * rectangle with a triangular arrow unioned below it. draw then paints the fill and after it the
 * stroke, using the caller's paint. The kind string "awaken_float_view_icon_hide_right" mirrors
 * the bubble horizontally. onResize must run before draw, since both paths start empty.
 */
package cn.fenrarix.gthmta.ui.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Chat泡泡的shape
 *
 */
public class ChatShape extends Shape {

    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;
    private int arrowOffset;
    private int arrowHeight;
    private String shapeKind;
    /**
     * Right and bottom edges of the bubble box, recomputed by buildBubblePath.
     */
    float innerWidth, innerHeight;
    /**
     * Full size from the last onResize; its center is the mirror axis in draw.
     */
    float width, height;

    /**
     * The x and y insets are subtracted twice from the size, once in onResize and again in
     * buildBubblePath, and also offset the box's left and top edges.
     */
    final static float shadowInsetX = 3;
    final static float shadowInsetY = 3;
    final static float shadowInsetZ = 3;
    Path strokePath = new Path();
    Path fillPath = new Path();

    public ChatShape(int offset, int height, int strokeWidth, String shape, int radius, int strokeColor, int fillColor) {
        super();
        this.arrowOffset = offset;
        this.arrowHeight = height;
        this.strokeWidth = strokeWidth;
        this.shapeKind = shape;
        this.cornerRadius = radius;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    /**
     * Anti-alias and dither are set on the shared paint and stay set for drawStroke, because draw
     * passes the same paint to both methods.
     */
    private void drawFill(Canvas canvas, Paint paint) {
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(fillPath, paint);

    }

    private void drawStroke(Canvas canvas, Paint paint) {
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(strokePath, paint);

    }

    /**
     * Example with arrowHeight 10, cornerRadius 8 and arrowOffset 12: onResize(100, 60) passes 97
     * and 57, giving a box from (3,3) to (94,44). The arrow's points are then (23,43), (15,54) and
     * (35,43). The arrow's base starts 1 px above the box's bottom edge, so the triangle overlaps
     * the box before the union.
     */
    private void buildBubblePath(float w, float h, Path path) {
        innerWidth = w - shadowInsetX;
        innerHeight = h - shadowInsetY;

        final RectF roundedRect = new RectF();
        roundedRect.set(shadowInsetX, shadowInsetY, innerWidth,
                innerHeight - arrowHeight);
        path.reset();
        path.addRoundRect(roundedRect, cornerRadius, cornerRadius,
                Path.Direction.CCW);

        Path arrowPath = new Path();
        arrowPath.moveTo(shadowInsetX + arrowOffset + cornerRadius,
                innerHeight - arrowHeight - 1);
        arrowPath.lineTo(shadowInsetX + arrowOffset,
                innerHeight);
        arrowPath.lineTo(shadowInsetX + arrowOffset + cornerRadius
                + arrowOffset, innerHeight - arrowHeight - 1);
        arrowPath.close();

        // The union merges both outlines into one, so the stroke follows the combined contour
        // instead of outlining the box and the arrow separately.
        path.op(arrowPath, Path.Op.UNION);

    }


    /**
     * save and restore keep the mirror scale from affecting later drawing on the same canvas.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();

        if (shapeKind.equals("awaken_float_view_icon_hide_right")) {
            // Scaling x by -1 about the center flips the whole bubble, arrow included, to the
            // opposite side.
            canvas.scale(-1f, 1f, width / 2, height / 2);
        }


        // Form
        drawFill(canvas, paint);

        // Stroke
        drawStroke(canvas, paint);

        canvas.restore();
    }

    /**
     * Both paths get identical geometry; only the paint style applied in draw differs.
     */
    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);

        this.width = width;
        this.height = height;

        width -= shadowInsetX;
        height -= shadowInsetY;

        buildBubblePath(width, height, strokePath);
        buildBubblePath(width, height, fillPath);

    }
}
