/*
 * Checks the coupon screens reached from the 我的 tab: the list of coupons the user holds, and the
 * add screen, which sends a code and answers with a toast. The helper row turns an adapter row
 * into its joined texts and is static so other tests can reuse it. enter types a code and waits
 * for one exact toast. held reads the server's own record of the test user's coupons, so refused
 * codes can be shown to leave it unchanged.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;

/**
 * Job 29: my coupons from the 我的 tab and adding one by code, with the checks on the code.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	/**
	 * The title and validity views of a held-coupon row, in the order row joins them.
	 */
	private static final int[] MINE = { R.id.mydiscountcoupon_item_title, R.id.mydiscountcoupon_item_content3 };
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		// Stops Shop's timers after each test, so none keeps running into the next test.
		Shop.stopTimers();
	}

	/** The texts of these views in a list row, as the adapter draws it. */
	static String row(ListView list, int position, int... ids) {
		// Asks the adapter for a fresh view, so rows off screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		String texts = "";
		for (int id : ids)
			texts += " " + ((TextView) row.findViewById(id)).getText();
		// Each text is prefixed with a space and the ends are trimmed, so "A" and "B" give "A B";
		// no ids give an empty string.
		return texts.trim();
	}

	private static void enter(AddDiscountCoupon add, String code, String toast) {
		((EditText) add.findViewById(R.id.adddiscountcoupon_et_code)).setText(code);
		add.findViewById(R.id.adddiscountcoupon_btn_next).performClick();
		// Waits for that exact toast, since answers from the server arrive asynchronously; a
		// different message keeps it waiting.
		Shop.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	private int held() {
		return ((List<Map<String, Object>>) server.user("13800000000").get("coupons")).size();
	}

	@Test
	public void myCouponsAreListedAndOneIsAddedByCode() {
		MyDiscountCoupon mine = BalanceTest.fromMyTab(R.id.mainMy_btn_coupon);
		ListView list = (ListView) mine.findViewById(R.id.myDiscountCoupon_listView);
		Shop.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("自营满50减5 有效期2030-12-31", row(list, 0, MINE));
		assertEquals("春节券 已过期", row(list, 1, MINE));

		mine.findViewById(R.id.layout_back_title_right).performClick();
		AddDiscountCoupon add = Shop.next();
		enter(add, "", "优惠码不能为空");
		enter(add, "NOPE", "优惠码不存在");
		// Refused codes leave the add screen open; only a successful code finishes it.
		assertFalse(add.isFinishing());
		enter(add, "RICE10", "领取成功");
		assertTrue(add.isFinishing());

		// Once the add screen finishes, the next screen is the coupon list, where the new coupon
		// appears in row 2 after the two already held.
		DiscountCoupon coupons = Shop.next();
		ListView chosen = (ListView) coupons.findViewById(R.id.dailyspecials_listView);
		Shop.waitFor(() -> chosen.getAdapter() != null);
		assertEquals("大米专享券 有效期2030-12-31", row(chosen, 2, R.id.discountcoupon_item_title, R.id.discountcoupon_item_content3));
	}

	@Test
	public void heldAndExpiredCodesAreRefused() {
		MyDiscountCoupon mine = BalanceTest.fromMyTab(R.id.mainMy_btn_coupon);
		mine.findViewById(R.id.layout_back_title_right).performClick();
		AddDiscountCoupon add = Shop.next();
		enter(add, "VV5", "您已领取过该优惠券");
		enter(add, "OLD8", "优惠券已过期");
		assertFalse(add.isFinishing());
		// Both refusals leave the server's list at the two coupons the user started with.
		assertEquals(2, held());
	}
}
