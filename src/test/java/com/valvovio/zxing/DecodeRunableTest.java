package com.valvovio.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The scan job's decoder: a coupon QR code inside the scan rectangle of a landscape NV21 frame, read
 * as the portrait screen shows it, reaches the screen's handler as what 0 with its "text".
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeRunableTest {

	@Test
	public void qrCodeInTheRectangleIsSentToTheHandler() throws Exception {
		int width = 320, height = 240;
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode("id=7|couponId=12", BarcodeFormat.QR_CODE, 120, 120);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++)
				if (qr.get(x, y))
					frame[(40 + y) * width + 60 + x] = 0;

		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		Camera camera = Camera.open();
		new DecodeRunable(handler, new DecodeData(frame, camera.new Size(width, height), new Rect(40, 30, 240, 190)),
				true).run();
		camera.release();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, got[0].what);
		assertEquals("id=7|couponId=12", got[0].getData().getString("text"));
	}
}
