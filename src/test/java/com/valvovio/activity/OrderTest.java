/*
 * Drives the order screens end to end. Carts are filled and paid from the balance through
 * CheckoutTest helpers, then MyOrder's tabs, OrderDetails and ReviewActivity are checked. The
 * checks use the texts that CheckoutTest.shown joins with '|' and the ShopServer's records. setUp
 * logs in as CheckoutTest.ME before each test, because ordering and the order lists need a user.
 * As the uses show, CheckoutTest.toast clicks the given view and returns the toast that follows.
 */
package com.valvovio.activity;

import static com.valvovio.activity.CheckoutTest.add;
import static com.valvovio.activity.CheckoutTest.shown;
import static com.valvovio.activity.CheckoutTest.text;
import static com.valvovio.activity.CheckoutTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Jobs 16, 17 and 19: my orders' lists, confirming receipt from the list and from the order's
 * details, and reviewing a received order's items.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Used to read the orders and sub-orders that the server recorded.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
		Shop.login(CheckoutTest.ME);
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/** Orders the cart and pays it from the balance. */
	private void paid() {
		// checkout leads from the cart to PayActivity. The pay button opens PaymentActivity, where
		// the balance option is chosen before paying.
		PayActivity pay = CheckoutTest.checkout();
		pay.findViewById(R.id.pay_btn_goPay).performClick();
		PaymentActivity payment = Shop.next();
		payment.findViewById(R.id.payment_btn_balance).performClick();
		assertEquals("支付成功", toast(payment.findViewById(R.id.payment_btn_pay)));
		// Takes the intent started after payment off the queue so that later Shop.next() calls see
		// only what the tests start.
		shadowOf(payment).getNextStartedActivity();
	}

	/** Opens the tab and waits for two orders in its list (with the list's footer). */
	private ListView tab(MyOrder orders, int button, String tag) {
		// The tab's fragment is added after the click, so it is awaited by tag before its list is
		// looked up.
		orders.findViewById(button).performClick();
		Shop.waitFor(() -> orders.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ListView list = (ListView) orders.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.pulltoRefresh_listview);
		// Counting children rather than adapter items waits until the rows are actually laid out.
		Shop.waitFor(() -> list.getChildCount() > 2);
		return list;
	}

	@Test
	public void ordersAreListedByStateAndReceiptIsConfirmedInTheListAndTheDetails() {
		// Two products from different shops are paid together; each shop's order appears on its
		// own in the waiting list.
		add("1", "自营", "49.90");
		add("15", "鲜果坊", "39.90");
		paid();
		MyOrder orders = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MyOrder.class));
		assertEquals("待收货", text(orders, R.id.myorder_btn_paid));
		ListView waiting = tab(orders, R.id.myorder_btn_paid, "myorderTab1");
		String list = shown(orders);
		assertTrue(list, list.contains("自营|有机大米|5kg/袋|x1|实付款:|￥ 49.90|确认收货|"));
		assertTrue(list, list.contains("鲜果坊|赣南脐橙|5kg/箱|x1|实付款:|￥ 49.90|确认收货|"));
		assertEquals("确认收货成功", toast(waiting.getChildAt(0).findViewById(R.id.myordertab1_groups_item_btn)));
		shown(orders);
		// getCount() includes the footer, so 2 means one order remains after the first was
		// confirmed.
		assertEquals(2, waiting.getCount());

		// Position 0 is now the other order, and clicking it opens that order's details.
		waiting.performItemClick(waiting.getChildAt(0), 0, 0);
		OrderDetails details = Shop.next();
		// The details load asynchronously; a non-empty state label marks their arrival.
		Shop.waitFor(() -> text(details, R.id.orderDetails_tv_state).length() > 0);
		String shown = shown(details);
		assertTrue(shown, shown.startsWith("返回|订单详情|已付款|订单号:" + CheckoutTest.order(server, 0).get("orderNum") + "|"));
		assertTrue(shown, shown.contains("北京市朝阳区建国路88号|￥39.90|x1|赣南脐橙|5kg/箱|支付方式|余额支付|"));
		// The totals add up: 39.90 for the goods plus 10.00 freight minus 0.00 coupon gives 49.90
		// paid.
		assertTrue(shown, shown.contains("商品金额|￥ 39.90|运费|￥ 10.00|优惠券|￥ 0.00|实付款|￥ 49.90|确认收货|"));
		assertEquals("确认收货成功", toast(details.findViewById(R.id.orderDetails_btn_next)));
		// Confirming from the details changes the state label in place, without leaving the
		// screen.
		assertEquals("待评价", text(details, R.id.orderDetails_tv_state));

		assertEquals("已完成", text(orders, R.id.myorder_btn_waitGet));
		// Both confirmed orders then appear in the second tab, each offering a review.
		tab(orders, R.id.myorder_btn_waitGet, "myorderTab2");
		list = shown(orders);
		assertTrue(list, list.contains("有机大米|5kg/袋|x1|实付款:|￥ 49.90|评价晒单|"));
		assertTrue(list, list.contains("赣南脐橙|5kg/箱|x1|实付款:|￥ 49.90|评价晒单|"));
	}

	@Test
	public void aFailedRefreshOfTheOrderListsEndsItsHeaderAlsoWhenTheScreenIsLeftFirst() {
		// A controller is kept so that the screen can be destroyed while requests are in flight.
		ActivityController<MyOrder> screen = Robolectric.buildActivity(MyOrder.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrder.class)).setup();
		MyOrder orders = screen.get();
		int[] buttons = { R.id.myorder_btn_paid, R.id.myorder_btn_waitGet };
		String[] tags = { "myorderTab1", "myorderTab2" };
		PullToRefreshLayout[] headers = new PullToRefreshLayout[2];
		for (int i = 0; i < 2; i++) {
			orders.findViewById(buttons[i]).performClick();
			String tag = tags[i];
			Shop.waitFor(() -> orders.getSupportFragmentManager().findFragmentByTag(tag) != null);
			View tab = orders.getSupportFragmentManager().findFragmentByTag(tag).getView();
			// Waiting for an adapter ensures the first load has finished before refreshes are
			// forced.
			Shop.waitFor(() -> ((ListView) tab.findViewById(R.id.pulltoRefresh_listview)).getAdapter() != null);
			headers[i] = (PullToRefreshLayout) tab.findViewById(R.id.pulltoRefresh_view);
		}
		UrlsConfig.server = "http://localhost:1";
		for (PullToRefreshLayout header : headers) {
			ShadowToast.reset();
			header.manualRefresh();
			Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(orders.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
			// After the failure toast, the header must be back at INIT, meaning its refresh
			// indicator has ended.
			assertEquals(PullToRefreshLayout.INIT, header.getState());
		}

		// Both lists refresh, the user leaves, then the requests fail.
		ShadowToast.reset();
		headers[0].manualRefresh();
		headers[1].manualRefresh();
		// The screen is destroyed before the failures arrive, yet both failure toasts must still
		// be shown, two in all.
		screen.pause().stop().destroy();
		Shop.waitFor(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void aReceivedItemIsReviewedAndTheReviewShowsOnTheProduct() {
		// Product 2 is ordered alone, so the first sub-order of order 0 is its line.
		add("2", "自营", "25.80");
		paid();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class)
				.putExtra("productSubOrderId", (String) CheckoutTest.subOrders(server, 0).get(0).get("productSubOrderId"));
		OrderDetails details = Shop.open(intent);
		Shop.waitFor(() -> text(details, R.id.orderDetails_tv_state).equals("已付款"));
		// The details button first confirms receipt; pressed again on the received order, it opens
		// the review screen.
		assertEquals("确认收货成功", toast(details.findViewById(R.id.orderDetails_btn_next)));
		details.findViewById(R.id.orderDetails_btn_next).performClick();
		ReviewActivity review = Shop.next();
		assertTrue(shown(review), shown(review).contains("评价晒单|评价|东北小米|25.80元|数量1|"));
		View button = ((ListView) review.findViewById(R.id.review_listView)).getChildAt(0).findViewById(R.id.reviewList_item_btn);
		button.performClick();
		// The review input is a dialog, taken as the latest one shown.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input_et_content)).setText("小米很新鲜");
		assertEquals("评价成功", toast(input.findViewById(R.id.input_btn_ok)));
		shown(review);
		// Once reviewed, the item's review button is hidden.
		assertEquals(View.INVISIBLE, button.getVisibility());

		CommodityDetails product = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetails.class)
				.putExtra("productId", "2"));
		// The review text must show on product 2's page, which means the server stored it against
		// that product.
		Shop.waitFor(() -> shown(product).contains("小米很新鲜"));
	}
}
