/*
 * Bundles one decode's inputs (the frame bytes, the preview size and the crop rectangle) in
 * package-private final fields that DecodeRunable reads.
 */
package com.valvovio.zxing;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * One NV21 preview frame, its size, and the scan rectangle in the frame's own coordinates.
 */
public class DecodeData {
	final byte[] data;
	final Camera.Size size;
	final Rect rect;

	public DecodeData(byte[] data, Camera.Size size, Rect rect) {
		this.data = data;
		this.size = size;
		this.rect = rect;
	}
}
