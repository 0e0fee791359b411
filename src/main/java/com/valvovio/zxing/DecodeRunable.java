/*
 * Copies the Y bytes inside rect out of the frame, turns them a quarter turn when asked, and runs
 * ZXing's MultiFormatReader on a hybrid-binarized luminance source. It does the work on whatever
 * thread runs it; only the result goes back through the handler.
 */
package com.valvovio.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes the scan rectangle of one preview frame. A found code is sent to the handler as what 0
 * with its text under "text" in the data Bundle; a frame without a code sends nothing.
 */
public class DecodeRunable implements Runnable {
	private Handler handler;
	private DecodeData data;
	private boolean rotate90;

	public DecodeRunable(Handler handler, DecodeData data, boolean rotate90) {
		this.handler = handler;
		this.data = data;
		this.rotate90 = rotate90;
	}

	@Override
	public void run() {
		Rect rect = data.rect;
		int width = rect.width();
		int height = rect.height();
		// The luminance (Y) plane comes first in NV21, one byte a pixel, row after row.
		byte[] crop = new byte[width * height];
		for (int y = 0; y < height; y++) {
			// A row starts at (rect.top + y) times the frame width, plus rect.left. rect must lie
			// inside the frame, or arraycopy throws.
			System.arraycopy(data.data, (rect.top + y) * data.size.width + rect.left, crop, y * width, width);
		}
		if (rotate90) {
			// Turned 90° clockwise, as the portrait preview shows it.
			byte[] turned = new byte[crop.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Example: width 3, height 2. Pixel (x 0, y 0) goes to index 0 * 2 + 2 - 1 - 0
					// = 1, the end of the new first row, which is 2 wide.
					turned[x * height + height - 1 - y] = crop[y * width + x];
				}
			}
			crop = turned;
			// After the turn, the new width is the old height and the new height is the old width.
			width = height;
			height = turned.length / width;
		}
		// Offsets 0, 0 and the full size, because crop already holds only the scan area; false
		// means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(crop, width, height, 0, 0, width,
				height, false);
		Result result;
		try {
			// A new reader on each run, so runs on several threads share no decoder state.
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// A frame with no code just ends the run, and the next frame is tried.
			return;
		}
		// Message what 0, handled on the handler's own thread.
		Message msg = handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("text", result.getText());
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
