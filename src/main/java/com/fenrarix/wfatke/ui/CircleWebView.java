/*
 * A WebView that keeps per-corner radii for rounded corners, starting every corner at 20 on
 * construction. The one- and two-argument constructors chain into the three-argument one, which
 * reaches setRadii through initAttributes. setRoundRadius and setRadii can later overwrite the
 * radii.
 */
package com.fenrarix.wfatke.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class CircleWebView extends WebView {
	private float roundRadius = 20;
	private Path clipPath = new Path();
	private RectF clipRect = new RectF();
	// 8个顺序：左上、右上、右下、左下；顺时针计算
	private float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	public CircleWebView(Context context) {
		this(context, null);
	}

	public CircleWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(@NonNull Context context, AttributeSet attrs) {

		setRadii(roundRadius, roundRadius, roundRadius, roundRadius);
	}

	/**
	 * Writes each corner's value into both of its slots and turns negative or NaN values into 0.
	 * For example, setRadii(10, -5, 0, 20) gives {10,10,0,0,0,0,20,20}.
	 */
	public void setRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
		radii[0] = leftTop > 0 ? leftTop : 0;
		radii[1] = leftTop > 0 ? leftTop : 0;
		radii[2] = rightTop > 0 ? rightTop : 0;
		radii[3] = rightTop > 0 ? rightTop : 0;
		radii[4] = rightBottom > 0 ? rightBottom : 0;
		radii[5] = rightBottom > 0 ? rightBottom : 0;
		radii[6] = leftBottom > 0 ? leftBottom : 0;
		radii[7] = leftBottom > 0 ? leftBottom : 0;
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setRoundRadius(float roundRadius) {
		if (!(roundRadius > 0)) {
			roundRadius = 0;
		}
		setRadii(roundRadius, roundRadius, roundRadius, roundRadius);
	}
}
