/*
 * Clips the image to a circle inscribed in the view and inset by the border width, then strokes a
 * ring over that edge when border_width is above 0. The paint and the path are made once and
 * reused on every draw.
 */
package com.valvovio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvovio.R;

/**
 * ImageView drawn as a circle, with a border of border_width in border_color (none by default).
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// The width defaults to 0, and onDraw then draws no ring, whatever border_color holds.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		path.reset();
		// The clip stops at the ring's inner edge, so the image and the ring never overlap.
		path.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// The save and restore keep the clip from cutting into the ring drawn after it.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0)
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
	}
}
