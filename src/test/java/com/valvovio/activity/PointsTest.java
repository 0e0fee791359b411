/*
 * Checks the points mall and member level screens, opened from the My tab through
 * BalanceTest.fromMyTab, against the points and coupons that the ShopServer holds for the user.
 * exchange builds a fresh row view from the adapter and clicks its exchange button, so the row
 * need not be on screen, then waits for the given toast.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;

/**
 * Jobs 31 and 32: the points mall, where exchanging a coupon costs its points, and the member level.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	private static void exchange(ListView list, int position, String toast) {
		// getView with a null convertView creates a new row bound to that position's item, and its
		// button acts on that item.
		list.getAdapter().getView(position, null, list).findViewById(R.id.integralmall_item_btn_conversion).performClick();
		Shop.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exchangingACouponDeductsItsPoints() {
		IntegralMall mall = BalanceTest.fromMyTab(R.id.mainMy_btn_integral);
		TextView points = (TextView) mall.findViewById(R.id.integralmall_tv_integral);
		ListView list = (ListView) mall.findViewById(R.id.integralmall_listView);
		Shop.waitFor(() -> list.getAdapter() != null);
		assertEquals("1200", points.getText().toString());
		assertEquals("积分兑换5元券 300分", CouponTest.row(list, 0, R.id.integralmall_item_tv_title, R.id.integralmall_item_tv_integral));
		assertEquals("积分兑换10元券 800分", CouponTest.row(list, 1, R.id.integralmall_item_tv_title, R.id.integralmall_item_tv_integral));

		// The arithmetic: 1200 minus 800 leaves 400, a second 800 exchange is refused, and 400
		// minus 300 leaves 100.
		exchange(list, 1, "兑换成功");
		assertEquals("400", points.getText().toString());
		// Too few points left: refused, nothing deducted.
		exchange(list, 1, "积分不足");
		assertEquals("400", points.getText().toString());
		exchange(list, 0, "兑换成功");
		assertEquals("100", points.getText().toString());

		// The server's record agrees with the screen. The new coupons follow the user's two
		// existing ones in exchange order: id 6 from the second row, then id 5 from the first.
		Map<String, Object> user = server.user("13800000000");
		assertEquals("100", user.get("userIntegral"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> held = (List<Map<String, Object>>) user.get("coupons");
		assertEquals("6", held.get(2).get("couponId"));
		assertEquals("5", held.get(3).get("couponId"));
	}

	@Test
	public void memberLevelIsShownWithItsIcon() {
		MemberLV level = BalanceTest.fromMyTab(R.id.mainMy_btn_grade);
		TextView name = (TextView) level.findViewById(R.id.memberLv_tv_userLevelName);
		assertEquals("高级会员", name.getText().toString());
		// The icon is checked through the resource id that the left compound drawable was created
		// from.
		assertEquals(R.drawable.icon_memberlv_lv3, shadowOf(name.getCompoundDrawables()[0]).getCreatedFromResId());
	}
}
