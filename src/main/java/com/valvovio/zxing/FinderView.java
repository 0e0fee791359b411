/*
 * Draws the scan frame, a centred square two thirds of the shorter side, and masks the rest of the
 * view with four rectangles. getScanImageRect maps the same square into preview-frame pixels, so
 * decoding looks at what the user sees inside the frame.
 */
package com.valvovio.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.valvovio.R;

/**
 * The scan frame over the camera preview: a centred square, the rest of the view masked.
 */
public class FinderView extends View {
	private Paint paint = new Paint();

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Rect getFrame() {
		// Example: a 1080 x 1920 view gives side 720, left 180, top 600.
		int side = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.finder_mask));
		// The top and bottom strips span the full width, the side strips only the frame's height,
		// so no area is covered twice.
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		// One paint is shared, so its style, width and colour are set anew for each shape.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.green));
		canvas.drawRect(frame, paint);
	}

	/**
	 * The frame in the coordinates of a preview frame of the given size, which fills this view.
	 * A portrait view over a landscape frame shows the frame turned 90° clockwise.
	 */
	public Rect getScanImageRect(Camera.Size size) {
		Rect frame = getFrame();
		// A portrait view over a landscape preview. A clockwise turn maps view y to frame x, and
		// view x to frame y counted back from the bottom.
		if (getWidth() < getHeight() && size.width > size.height) {
			float sx = (float) size.height / getWidth();
			float sy = (float) size.width / getHeight();
			// Example: view 1080 x 1920, preview 1920 x 1080: both scales are 1, and the frame
			// (180, 600, 900, 1320) becomes (600, 180, 1320, 900), the area DecodeRunable then
			// turns back upright.
			return new Rect((int) (frame.top * sy), (int) (size.height - frame.right * sx),
					(int) (frame.bottom * sy), (int) (size.height - frame.left * sx));
		}
		// Otherwise the frame scales straight across, each axis by its own ratio.
		float sx = (float) size.width / getWidth();
		float sy = (float) size.height / getHeight();
		return new Rect((int) (frame.left * sx), (int) (frame.top * sy), (int) (frame.right * sx),
				(int) (frame.bottom * sy));
	}
}
