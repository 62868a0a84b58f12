/*
 * Clips the ImageView to a rounded rectangle covering the whole view, then lets ImageView draw
 * inside it.
 */
package com.gartetro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundConerImage extends ImageView {

	private Path path = new Path();

	public RoundConerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆角半径 6dp
		float radius = 6 * getResources().getDisplayMetrics().density;
		// The path is rebuilt on every draw, so a change of view size takes effect and old shapes
		// do not accumulate.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius,
				Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
