/*
 * Tests the cart, the checkout and payment, with a new ShopServer per test and timers stopped
 * after each. The static helpers are shared with other tests. add writes a named cart line to the
 * local database, checkout() opens PayActivity and waits for its price, and shown, text and toast
 * read the screens. For WeChat and Alipay, payStandIn runs the started activity and feeds its
 * result back. The usual path is: cart lines, checkout, goPay to the payment screen, then its pay
 * button. The assertions then read the account's orders and sub-orders on the server through order
 * and subOrders, with the newest order first.
 */
package com.valvovio.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.valvovio.Shop;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarDbUtilsTest;
import com.valvovio.server.ShopServer;

/**
 * Jobs 13, 14 and 18: the cart, the checkout's checks, postage and coupons, and paying from the
 * balance, cash on delivery and WeChat or Alipay through the payment stand-in, then paying or
 * cancelling the unpaid order from my orders.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * This is the seeded account, which has a balance of 500.00 and an address.
	 */
	static final String ME = "13800000000";
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/** A cart line as the product screens add it, with its name. */
	static void add(String id, String seller, String price) {
		ShopCarDbUtilsTest.add(id, seller, price);
		ContentValues name = new ContentValues();
		name.put("productName", "商品" + id);
		// Every line with this productId gets the name "商品" + id; for example, id "2" becomes
		// "商品2", which is what the shown() strings expect.
		DataSupport.updateAll(ShopCarDb.class, name, "productId = ?", id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The texts on the screen, in order, each followed by "|". */
	static String shown(Activity screen) {
		// Runs pending main-thread work first, so rows and prices posted by earlier steps are on
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder b = new StringBuilder();
		collect(screen.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View view, StringBuilder b) {
		// A hidden view is skipped together with its subtree, and empty texts add nothing; for
		// example, a checkout starts "返回|确认订单|".
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			b.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup && view.isShown())
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), b);
	}

	/** Clicks and returns the toast the click leads to. */
	static String toast(View button) {
		// Cleared first so that a toast from an earlier step cannot end the wait at once.
		ShadowToast.reset();
		button.performClick();
		Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the payment stand-in on the charge the screen handed it and gives back its answer. */
	static void payStandIn(Activity screen) {
		Intent[] charge = new Intent[1];
		// A one-element array lets the lambda keep the intent it took from the started list.
		Shop.waitFor(() -> (charge[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The WeChat and Alipay buttons both lead to this activity in these tests.
		assertEquals("com.valvovio.wxapi.WXPayEntryActivity", charge[0].getComponent().getClassName());
		Activity standIn = Shop.open(charge[0]);
		// The activity's result code and intent are passed to the screen's onActivityResult, as if
		// the payment had returned.
		shadowOf(screen).receiveResult(charge[0], shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
	}

	/** Pays from the balance; the loading dialog must cover the pay button until the balance answers. */
	static String payFromBalance(BaseAactivity payment) {
		boolean[] early = { false };
		// The flag is set if the dialog is dismissed while no toast exists yet. toast() below
		// clears the toasts before its click, so any early dismissal is caught, and |= keeps a
		// true value.
		payment.loading.setOnDismissListener(d -> early[0] |= ShadowToast.getTextOfLatestToast() == null);
		payment.findViewById(R.id.payment_btn_balance).performClick();
		String toast = toast(payment.findViewById(R.id.payment_btn_pay));
		assertFalse("the loading dialog went before the balance answered", early[0]);
		return toast;
	}

	static PayActivity checkout() {
		PayActivity pay = Shop.open(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
		// The price text stays empty until the checkout has loaded the cart and its fees.
		Shop.waitFor(() -> text(pay, R.id.pay_tv_Price).length() > 0);
		return pay;
	}

	/** The user's order on the server, the newest first. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> order(ShopServer server, int i) {
		// The server keeps orders as a list of maps; another shape would fail with
		// ClassCastException here.
		return ((List<Map<String, Object>>) server.user(ME).get("orders")).get(i);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> subOrders(ShopServer server, int i) {
		return (List<Map<String, Object>>) order(server, i).get("subOrders");
	}

	@Test
	public void cartChangesQuantityAndSelectionAndDeletesLinesInEditMode() {
		add("1", "自营", "49.90");
		add("15", "鲜果坊", "39.90");
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_btn_shopcar).performClick();
		// Called only for its idle, so that the list rows exist.
		shown(main);
		ListView list = (ListView) main.findViewById(R.id.mainshopCar_Listview);
		View line = list.getChildAt(0);
		line.findViewById(R.id.mainShopCar_item_btn_NumAdd).performClick();
		// Row 0 is product 1; one more makes 49.90 × 2 + 39.90 = 139.7.
		assertEquals("139.7", text(main, R.id.mainshopCar_tv_allPrice));
		line.findViewById(R.id.mainShopCar_item_btn_NumSubtract).performClick();
		line.findViewById(R.id.mainShopCar_item_btn_NumSubtract).performClick();
		shown(main);
		// The second subtract leaves 1: the quantity does not go below 1, and the total is back to
		// 49.9 + 39.9 = 89.8.
		assertEquals("1", text(list.getChildAt(0), R.id.mainShopCar_item_tv_Num));
		assertEquals("89.8", text(main, R.id.mainshopCar_tv_allPrice));
		list.getChildAt(0).findViewById(R.id.mainShopCar_item_btn_check).performClick();
		// Unchecking product 1 leaves only 39.9 in the total.
		assertEquals("39.9", text(main, R.id.mainshopCar_tv_allPrice));

		main.findViewById(R.id.layout_back_title_right).performClick();
		assertEquals("完成", text(main, R.id.layout_back_title_right));
		shown(main);
		// In edit mode this tap on row 1 removes product 15 from the list and the database,
		// leaving only the unchecked product 1. The total is then 0.0 and the cart count is 1.
		list.getChildAt(1).findViewById(R.id.mainShopCar_item_btn_check).performClick();
		assertEquals("0.0", text(main, R.id.mainshopCar_tv_allPrice));
		String cart = shown(main);
		assertTrue(cart.contains("商品1|") && !cart.contains("商品15"));
		assertEquals("1", text(main, R.id.main_btn_shopNum));
		assertTrue(ShopCarDbUtils.isExist("1") && !ShopCarDbUtils.isExist("15"));
	}

	@Test
	public void checkoutAsksForASelectionThenALoginThenAnAddress() {
		add("1", "自营", "49.90");
		// An unchecked line counts as nothing chosen, so the pay button refuses before it checks
		// the login.
		ShopCarDbUtils.setIsCheck("1", "0");
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_btn_shopcar).performClick();
		shown(main);
		View pay = main.findViewById(R.id.mainshopCar_btn_pay);
		assertEquals("请选择需要购买的商品~", toast(pay));
		assertNull(shadowOf(main).getNextStartedActivity());

		((ListView) main.findViewById(R.id.mainshopCar_Listview)).getChildAt(0)
				.findViewById(R.id.mainShopCar_item_btn_check).performClick();
		pay.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// This account has no address, so paying opens NewAddress with type "1".
		Shop.login("13900000000");
		assertEquals("请先创建收货地址~", toast(pay));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewAddress.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void postageFollowsTheServerThresholdsAndCashOnDeliveryPlacesTheOrder() {
		Shop.login(ME);
		MyApplication.selfPostage = 0;
		MyApplication.thirdPostage = 0;
		add("2", "自营", "25.80");
		add("9", "海外购", "218.00");
		add("15", "鲜果坊", "39.90");
		add("19", "好茶铺", "128.00");
		// Product 19 is unchecked, so its seller's group is left out of the checkout.
		ShopCarDbUtils.setIsCheck("19", "0");
		PayActivity pay = checkout();
		// Under 46 a 自营 group pays 6, under 96 another seller 10; a group with nothing chosen is left out.
		assertEquals("张三|13800000000|北京市朝阳区建国路88号|订单1\t\t自营|商品2|x1|￥25.8|运费|￥6|优惠券|抵扣￥0|"
				+ "订单2\t\t海外购|商品9|x1|￥218.0|运费|￥0|优惠券|抵扣￥0|订单3\t\t鲜果坊|商品15|x1|￥39.9|运费|￥10|",
				shown(pay).split("确认订单\\|")[1].split("优惠券\\|余额")[0]);
		// 25.8 + 6, plus 218 + 0, plus 39.9 + 10, gives 299.7; 218 is above 96, so the 海外购 group
		// pays no postage.
		assertEquals("299.7", text(pay, R.id.pay_tv_Price));

		pay.findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		assertEquals("￥299.7", text(payment, R.id.payment_tv_nowPrice));
		payment.findViewById(R.id.payment_btn_COD).performClick();
		assertEquals("下单成功", toast(payment.findViewById(R.id.payment_btn_pay)));
		assertTrue(payment.isFinishing());
		// Only the unchecked line for product 19 stays in the cart.
		assertEquals(1, ShopCarDbUtils.getShopCarNum());
		List<Map<String, Object>> subs = subOrders(server, 0);
		assertEquals(3, subs.size());
		// Each sub-order keeps its own postage, in the same group order as the checkout.
		assertEquals("6.00 0.00 10.00", subs.get(0).get("mailingCost") + " " + subs.get(1).get("mailingCost") + " "
				+ subs.get(2).get("mailingCost"));
		// A cash-on-delivery sub-order is stored with status "2"; the balance payments below give
		// "1".
		assertEquals("2", subs.get(0).get("subOrderStatus"));
	}

	/** Chooses the coupon of this name on the coupon screen the checkout opened last. */
	private void coupon(PayActivity pay, String name) {
		Activity usable = Shop.next();
		// The coupon rows appear only after the server answers, so the loop below runs once they
		// exist.
		ListView list = (ListView) usable.findViewById(R.id.discountcouponusable_listView);
		Shop.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(text(list.getChildAt(i), R.id.discountcoupon_item_title)))
				list.getChildAt(i).findViewById(R.id.discountcoupon_item_isSelect).performClick();
		// The right title button confirms the choice and sets the result that is handed to the
		// checkout next.
		usable.findViewById(R.id.layout_back_title_right_tv).performClick();
		shadowOf(pay).receiveResult(usable.getIntent(), shadowOf(usable).getResultCode(), shadowOf(usable).getResultIntent());
	}

	@Test
	public void couponsOfTheSelfAndOverseasGroupsComeOffAndTheBalancePays() {
		Shop.login(ME);
		AddDiscountCoupon code = Shop.open(new Intent(RuntimeEnvironment.getApplication(), AddDiscountCoupon.class));
		((EditText) code.findViewById(R.id.adddiscountcoupon_et_code)).setText("HW20");
		assertEquals("领取成功", toast(code.findViewById(R.id.adddiscountcoupon_btn_next)));
		// Takes the intent the claim started off the started list, so that later reads begin after
		// it.
		shadowOf(code).getNextStartedActivity();
		add("1", "自营", "49.90");
		ShopCarDbUtils.setProductNum("1", "2");
		add("10", "海外购", "139.00");
		PayActivity pay = checkout();
		// 49.90 × 2 + 139.00 = 238.8, with no postage in either group.
		assertEquals("238.8", text(pay, R.id.pay_tv_Price));
		pay.findViewById(R.id.pay_btn_DiscountCoupon).performClick();
		coupon(pay, "自营满50减5");
		ListView overseas = (ListView) ((ListView) pay.findViewById(R.id.pay_listView)).getChildAt(1)
				.findViewById(R.id.paycommoditygroups_item_listView);
		// Position 2 of the 海外购 group's inner list is its coupon row, after the product and
		// postage rows.
		overseas.performItemClick(null, 2, 0);
		coupon(pay, "海外购满100减20");
		assertTrue(shown(pay).contains("优惠券|抵扣5|订单2\t\t海外购|商品10|x1|￥139.0|运费|￥0|优惠券|抵扣20|"));
		// 238.8 − 5 − 20 = 213.8.
		assertEquals("213.8", text(pay, R.id.pay_tv_Price));

		pay.findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		assertEquals("支付成功", payFromBalance(payment));
		assertEquals(0, ShopCarDbUtils.getShopCarNum());
		assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
		// 500.00 − 213.80 leaves 286.20.
		assertEquals("286.20", server.user(ME).get("userBalance"));
		List<Map<String, Object>> subs = subOrders(server, 0);
		assertEquals("1 5.00 1 20.00", subs.get(0).get("subOrderStatus") + " " + subs.get(0).get("couponPrice") + " "
				+ subs.get(1).get("subOrderStatus") + " " + subs.get(1).get("couponPrice"));
	}

	@Test
	public void aBalanceTooSmallIsRefusedAndTheSameOrderIsThenPaidOnDelivery() {
		Shop.login(ME);
		add("9", "海外购", "218.00");
		// 218 × 3 = 654, which is more than the 500.00 balance.
		ShopCarDbUtils.setProductNum("9", "3");
		checkout().findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		payment.findViewById(R.id.payment_btn_balance).performClick();
		assertEquals("余额不足", toast(payment.findViewById(R.id.payment_btn_pay)));
		// The refusal keeps the cart line, so the same order can still be paid another way.
		assertEquals(1, ShopCarDbUtils.getShopCarNum());
		payment.findViewById(R.id.payment_btn_COD).performClick();
		assertEquals("下单成功", toast(payment.findViewById(R.id.payment_btn_pay)));
		assertEquals(1, ((List<?>) server.user(ME).get("orders")).size());
		// Cash on delivery is stored with payType "3", and the balance is untouched.
		assertEquals("3 500.00", order(server, 0).get("payType") + " " + server.user(ME).get("userBalance"));
	}

	@Test
	public void aCouponLeavesThePriceInCents() {
		Shop.login(ME);
		add("7", "自营", "29.90");
		add("6", "自营", "36.00");
		PayActivity pay = checkout();
		pay.findViewById(R.id.pay_btn_DiscountCoupon).performClick();
		coupon(pay, "自营满50减5");
		// 29.90 + 36.00 = 65.9, which reaches 50, so 5 comes off to give 60.9, and the payment
		// screen must show the same figure.
		assertEquals("60.9", text(pay, R.id.pay_tv_Price));
		pay.findViewById(R.id.pay_btn_goPay).performClick();
		assertEquals("￥60.9", text(Shop.next(), R.id.payment_tv_nowPrice));
	}

	@Test
	public void eachSubOrderIsSentWithItsAmountInCents() {
		Shop.login(ME);
		add("2", "自营", "25.80");
		ShopCarDbUtils.setProductNum("2", "3");
		add("15", "鲜果坊", "39.90");
		ShopCarDbUtils.setProductNum("15", "3");
		checkout().findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		// The queue holds the order unsent, so its body can be read.
		RequestQueue queue = MyApplication.getRequestQueue();
		// A stopped queue keeps the order request unsent.
		queue.stop();
		payment.findViewById(R.id.payment_btn_pay).performClick();
		String[] body = new String[1];
		// Every queued request is cancelled, so the order never reaches the server; if several
		// were queued, body[0] holds the last one read.
		queue.cancelAll(request -> {
			try {
				body[0] = new String(request.getBody(), UTF_8);
			} catch (AuthFailureError e) {
				throw new AssertionError(e);
			}
			return true;
		});
		// 25.80 × 3 = 77.4 and 39.90 × 3 = 119.7. Both are above their postage thresholds, so each
		// sub-order's price is its goods alone.
		assertTrue(body[0], body[0].contains("\"productSubOrderPrice\":\"77.4\"") && body[0].contains("\"productSubOrderPrice\":\"119.7\""));
	}

	/** Orders the cart with the pay way's button; the stand-in leaves it unpaid and MyOrder opens. */
	static MyOrder unpaid(int way) {
		PayActivity pay = checkout();
		pay.findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		payment.findViewById(way).performClick();
		// Cleared so that the asserted toast comes from the payment result.
		ShadowToast.reset();
		payment.findViewById(R.id.payment_btn_pay).performClick();
		payStandIn(payment);
		assertEquals("支付失败了~", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing() && payment.isFinishing());
		// The cart is emptied even though the order stays unpaid, and MyOrder opens next.
		assertEquals(0, ShopCarDbUtils.getShopCarNum());
		MyOrder orders = Shop.next();
		ListView list = (ListView) orders.findViewById(R.id.pulltoRefresh_listview);
		// More than one row, because the footer is counted in the adapter.
		Shop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return orders;
	}

	/** Opens the first unpaid order of MyOrder's list as its row does. */
	static OrderPayActivity openUnpaid(MyOrder orders) {
		ListView list = (ListView) orders.findViewById(R.id.pulltoRefresh_listview);
		// Row 0 is the newest order.
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderPayActivity order = Shop.next();
		// The address name fills in once the order's details have loaded.
		Shop.waitFor(() -> text(order, R.id.pay_tv_address_Name).length() > 0);
		return order;
	}

	@Test
	public void anUnpaidWeChatOrderWaitsInMyOrderAndIsPaidThereFromTheBalance() {
		Shop.login(ME);
		add("9", "海外购", "218.00");
		MyOrder orders = unpaid(R.id.payment_btn_wechat);
		assertTrue(shown(orders).contains("￥218.00|去支付|"));
		assertEquals("2", subOrders(server, 0).get(0).get("subOrderStatus"));

		OrderPayActivity order = openUnpaid(orders);
		assertTrue(shown(order).contains("海外购|澳洲婴儿奶粉|900g/罐|x1|￥218.00|运费|￥0.00|优惠券|抵扣￥0.00|"));
		order.findViewById(R.id.pay_btn_goPay).performClick();
		OrderPaymentActivity payment = Shop.next();
		assertEquals("支付成功", payFromBalance(payment));
		assertEquals("1", subOrders(server, 0).get(0).get("subOrderStatus"));
		// 500.00 − 218.00 leaves 282.00 once the unpaid order is paid from the balance.
		assertEquals("282.00", server.user(ME).get("userBalance"));
	}

	@Test
	public void anUnpaidAlipayOrderIsCancelledFromMyOrder() {
		Shop.login(ME);
		add("2", "自营", "25.80");
		OrderPayActivity order = openUnpaid(unpaid(R.id.payment_btn_alipay));
		assertEquals("订单已取消", toast(order.findViewById(R.id.pay_btn_cancelPay)));
		assertTrue(order.isFinishing());
		// Cancelling removes the order from the server entirely.
		assertTrue(((List<?>) server.user(ME).get("orders")).isEmpty());
	}
}
