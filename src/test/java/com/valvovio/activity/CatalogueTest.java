/*
 * Tests the product lists: a label's list with its sort tabs and paging, categories with their
 * pop-up of sub-categories, and search. name() renders a row through the adapter, so it also works
 * for rows that are off screen. The failure cases point UrlsConfig.server at port 1, where nothing
 * answers. The shared static helpers assertLoadFails, loadMore and assertRefreshFails then check
 * that the footer and the pull-to-refresh header recover, and that the rows already shown are
 * kept. Each test gets a new ShopServer.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Jobs 4, 5 and 6: a label's products in four orders, the catalogue by category and sub-category,
 * and search.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * This is the toast text the app shows when a request fails; other tests use it too.
	 */
	static final String URL_ERROR = "网络连接失败，请检查网络后重试";

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	/** The product name the list shows in this row. */
	static String name(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row, so the text comes from the data
		// and not from a reused view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.commodityList_item_tv_Name))
				.getText().toString();
	}

	@Test
	public void eachSortTabOrdersTheLabelsProductsAndTappingItAgainFlipsTheDirection() {
		CommodityList screen = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityList.class)
				.putExtra("labelId", "1"));
		ListView list = (ListView) screen.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// This is the first product in the list's default order.
		assertEquals("原木抽纸", name(list, 0));

		// A second tap on the same tab reverses its order; the good tab is tapped once.
		int[] tabs = { R.id.commodityList_btn_hot, R.id.commodityList_btn_hot, R.id.commodityList_btn_price,
				R.id.commodityList_btn_price, R.id.commodityList_btn_good, R.id.commodityList_btn_new,
				R.id.commodityList_btn_new };
		// most sold, least sold, dearest, cheapest, most reviewed, newest, oldest
		String[] firsts = { "武夷红茶", "原木抽纸", "日本纸尿裤", "东北小米", "有机大米", "西湖龙井", "赣南脐橙" };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			// This copy is final for the lambda, while i keeps changing.
			int tab = i;
			Shop.waitFor(() -> name(list, 0).equals(firsts[tab]));
		}

		// The next page goes on in the same order: the eleventh oldest is the newest.
		assertEquals(10 + 1, list.getCount());
		HomeTest.scrollToEnd(list);
		Shop.waitFor(() -> list.getCount() == 11 + 1);
		assertEquals("西湖龙井", name(list, 10));
		// Position 10 is the eleventh product, and its tap must start the detail screen with
		// productId 19.
		list.performItemClick(null, 10, 0);
		assertEquals("19", HomeTest.started().getStringExtra("productId"));
	}

	@Test
	public void aLabelsListThatFailsToLoadEndsItsIndicatorsAndLoadsTheSamePageLater() {
		CommodityList screen = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityList.class)
				.putExtra("labelId", "1"));
		ListView list = (ListView) screen.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// The first page is already loaded when the server goes away, so only the next page fails.
		UrlsConfig.server = "http://localhost:1";
		assertLoadFails(list);
		UrlsConfig.server = server.url();
		// server.url() is live again, and the footer tap asks for the same page that failed.
		loadMore(list);
		Shop.waitFor(() -> list.getCount() == 11 + 1);
		// the least sold of the eleven, not skipped
		assertEquals("武夷红茶", name(list, 10));

		UrlsConfig.server = "http://localhost:1";
		// Changing the order refreshes the list from the first page, and with the server gone that
		// refresh must fail.
		screen.findViewById(R.id.commodityList_btn_price).performClick();
		assertRefreshFails(screen);
	}

	/** Asks the next page of a list whose server does not answer; its footer offers more again. */
	static void assertLoadFails(ListView list) {
		HomeTest.scrollToEnd(list);
		TextView state = (TextView) list.findViewById(R.id.loadstate_tv);
		// The footer shows the loading state at once, and after the failure it offers more again.
		assertEquals("正在加载…", state.getText().toString());
		Shop.waitFor(() -> state.getText().toString().equals("加载更多"));
	}

	/** Scrolls to the list's end again and taps its footer, as the user does after a failed load. */
	static void loadMore(ListView list) {
		HomeTest.scrollToEnd(list);
		((View) list.findViewById(R.id.loadstate_tv).getParent()).performClick();
	}

	/** Waits for a refresh that got no answer to end, saying so. */
	static void assertRefreshFails(android.app.Activity screen) {
		PullToRefreshLayout layout = (PullToRefreshLayout) screen.findViewById(R.id.pulltoRefresh_view);
		TextView state = (TextView) layout.findViewById(R.id.state_tv);
		// Both conditions are required, so the wait ends only once the layout has returned to INIT
		// while the failure text is still showing.
		Shop.waitFor(() -> layout.getState() == PullToRefreshLayout.INIT && state.getText().toString().equals("刷新失败"));
	}

	@Test
	public void aCategoryShowsItsSubCategoriesAndOneOpensItsProducts() {
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_btn_commodity).performClick();
		HomeTest.idle(10);
		ListView types = (ListView) main.findViewById(R.id.mainCommodity_listView);
		Shop.waitFor(() -> types.getAdapter() != null);
		// Tapping a category opens a pop-up of its sub-categories instead of a new screen.
		types.performItemClick(null, 0, 0);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView subtypes = (ListView) popup.getContentView().findViewById(R.id.commoditylist_listView);
		assertEquals(3, subtypes.getCount());
		// The third sub-category starts the list with both category ids and closes the pop-up.
		subtypes.performItemClick(null, 2, 0);
		assertFalse(popup.isShowing());

		Intent intent = HomeTest.started();
		assertEquals("1", intent.getStringExtra("firsttypeId"));
		assertEquals("13", intent.getStringExtra("secondtypeId"));
		CommodityListNoTitle products = Shop.open(intent);
		ListView list = (ListView) products.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// 五香牛肉干, 坚果礼盒, 新西兰蜂蜜, 赣南脐橙, 烟台苹果, 海南芒果, 新疆红枣, and the footer
		assertEquals(7 + 1, list.getCount());
		assertEquals("新疆红枣", name(list, 6));

		UrlsConfig.server = "http://localhost:1";
		HomeTest.pullDown(list);
		assertRefreshFails(products);
		// A failed pull-down keeps the seven products already shown.
		assertEquals(7 + 1, list.getCount());
	}

	@Test
	public void categoriesThatFailAfterTheirTabIsGoneOnlyTellTheUser() {
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The server goes away before the tab is opened, so the tab's request fails; the fragment,
		// found by its tag, is removed before that answer arrives.
		UrlsConfig.server = "http://localhost:1";
		main.findViewById(R.id.main_btn_commodity).performClick();
		FragmentManager fragments = main.getSupportFragmentManager();
		fragments.executePendingTransactions();
		fragments.beginTransaction().remove(fragments.findFragmentByTag("mainCommodity")).commit();
		fragments.executePendingTransactions();
		// The failure must still end in the toast, with no fragment left to update.
		Shop.waitFor(() -> URL_ERROR.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchFindsProductsByNameAndTheButtonClosesTheScreenWhenTheBoxIsEmpty() {
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.mainHome_btn_search).performClick();
		SearchActivity search = Shop.next();
		ListView list = (ListView) search.findViewById(R.id.pulltoRefresh_listview);
		EditText box = (EditText) search.findViewById(R.id.search_et_content);
		TextView button = (TextView) search.findViewById(R.id.search_btn_cancel);
		HomeTest.idle(1000);
		// Nothing is asked for until the button is pressed.
		assertNull(list.getAdapter());

		box.setText("红");
		// The button's label follows the box: "搜索" while it has text, "取消" when it is empty, and
		// the label decides the action.
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		Shop.waitFor(() -> list.getAdapter() != null);
		// 法国红葡萄酒, 新疆红枣, 武夷红茶, and the footer
		assertEquals(3 + 1, list.getCount());
		list.performItemClick(null, 2, 0);
		// Row 2 is the third match, and its tap passes productId 22.
		assertEquals("22", HomeTest.started().getStringExtra("productId"));
		assertFalse(search.isFinishing());

		UrlsConfig.server = "http://localhost:1";
		button.performClick();
		assertRefreshFails(search);
		// A failed search refresh keeps the earlier results.
		assertEquals(3 + 1, list.getCount());

		box.setText("");
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertTrue(search.isFinishing());
	}
}
