/*
 * Tests scanning by feeding ZxingBarCodeActivity a camera frame built in the test. ShadowPreview
 * gives the preview a holder with a surface. scan drives the surface callbacks, paints a QR code
 * into an NV21 frame and delivers it through the shadow camera's preview callback. The app's
 * handling of the decoded text is observed through toasts, started activities and the ShopServer's
 * coupon records. The last test checks the priorities that LogUtils logs at.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;
import com.valvovio.zxing.LogUtils;

/**
 * Job 30: a QR code held in the scan frame of the camera preview; a coupon code is added for the
 * logged-in user, other text is shown, and a logged-out user is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.ShadowPreview.class)
public class ScanTest {
	private ShopServer server;

	/** The preview's surface view, whose holder has a surface as on a device once it is shown. */
	@Implements(SurfaceView.class)
	public static class ShadowPreview extends ShadowSurfaceView {
		/**
		 * One holder per shadow means the activity and the test use the same instance, so surface
		 * callbacks emitted by the test reach the activity.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				// Returning a Surface lets the activity treat the preview as shown.
				return new Surface();
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/**
	 * Taps the QR icon, lets Android show the preview surface as the portrait screen lays it out,
	 * and has the camera hand a landscape NV21 frame with the text as a QR code in its middle.
	 */
	private static ZxingBarCodeActivity scan(Activity from, int qrIcon, String text) throws Exception {
		from.findViewById(qrIcon).performClick();
		ZxingBarCodeActivity scan = Shop.next();
		SurfaceView view = (SurfaceView) scan.findViewById(R.id.surface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
		// surfaceCreated is called before the size change, the order Android uses, so the camera
		// exists when the size arrives.
		scan.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());

		// mCamera is read by reflection to get the camera that the activity opened and the preview
		// size it chose.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width×height luminance bytes followed by half as many interleaved chroma
		// bytes. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The luminance plane is white (255) and the chroma neutral (128), so only the QR modules
		// drawn below are dark.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// The 160-pixel code is centred; in a 640×480 frame it starts at left 240 and top 160.
		int side = 160, left = (size.width - side) / 2, top = (size.height - side) / 2;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					frame[(top + y) * size.width + left + x] = 0;
		// The frame arrives as if the camera had produced it, so decoding and handling run from
		// the activity's own callback.
		shadowOf(camera).invokePreviewCallback(frame);
		return scan;
	}

	@Test
	public void aScannedCouponCodeIsAddedForTheUser() throws Exception {
		MyDiscountCoupon mine = BalanceTest.fromMyTab(R.id.mainMy_btn_coupon);
		mine.findViewById(R.id.layout_back_title_right).performClick();
		AddDiscountCoupon add = Shop.next();
		// The scanner is reached from the add-coupon screen, and the text names coupon id 3.
		ZxingBarCodeActivity scan = scan(add, R.id.layout_back_title_right, "id=HW20|couponId=3");
		Shop.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful scan finishes the scanner.
		assertTrue(scan.isFinishing());

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> held = (List<Map<String, Object>>) server.user("13800000000").get("coupons");
		// The coupon is appended after the user's two existing ones, at index 2.
		assertEquals("3", held.get(2).get("couponId"));
		// The app then opens the coupon list, where the new coupon is the third row.
		DiscountCoupon coupons = Shop.next();
		ListView list = (ListView) coupons.findViewById(R.id.dailyspecials_listView);
		Shop.waitFor(() -> list.getAdapter() != null);
		assertEquals("海外购满100减20", CouponTest.row(list, 2, R.id.discountcoupon_item_title));
	}

	@Test
	public void otherTextIsShownAndALoggedOutUserIsSentToLogin() throws Exception {
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Scanning a coupon code while logged out is refused and sends the user to LoginActivity.
		scan(main, R.id.mainHome_img_qrcode, "id=HW20|couponId=3");
		Shop.waitFor(() -> "请登录后再进行添加优惠券操作~".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Shop.next() instanceof LoginActivity);

		Shop.login("13800000000");
		// Text that is not a coupon code is only shown in a toast.
		ZxingBarCodeActivity scan = scan(main, R.id.mainHome_img_qrcode, "http://www.shop.example/app");
		Shop.waitFor(() -> "http://www.shop.example/app".equals(ShadowToast.getTextOfLatestToast()));
		scan(main, R.id.mainHome_img_qrcode, "id=NOPE|couponId=3");
		Shop.waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the URL nor the unknown id added a coupon, so the user still holds two.
		assertEquals(2, ((List<?>) server.user("13800000000").get("coupons")).size());
	}

	@Test
	public void errorsAreLoggedAtErrorPriorityEvenWithoutAMessage() {
		LogUtils.e("scan", "decode failed");
		// Logging a Throwable that has no message writes its class name at error priority.
		LogUtils.e("scan", new NullPointerException());
		LogUtils.i("scan", "started");
		List<LogItem> logs = ShadowLog.getLogsForTag("scan");
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals(Log.ERROR, logs.get(1).type);
		assertEquals("java.lang.NullPointerException", logs.get(1).msg);
		assertEquals(Log.INFO, logs.get(2).type);
	}
}
