/*
 * Drives the product details screen under Robolectric against a server started before every test.
 * It checks the fields the screen shows, the image page and review list it opens, the browsing
 * history it feeds, and the cart badge on each screen. The helper details opens the screen for a
 * product id and returns only once the name is filled, so later assertions see loaded data. Within
 * one test, history and cart state build up across calls, so the order in which products are
 * opened and added is part of what each test checks.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Jobs 8, 9, 10 and 12: a product's details, its details page and all its reviews, the browsing
 * history, and adding to the cart from the details, the lists and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsTest {
	/**
	 * Each test keeps its server so expected page addresses can be built from server.url() rather
	 * than written out.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	/**
	 * Returns only after the name view is non-empty, which is the sign the product request has
	 * answered. A product that never loads would leave this waiting, so the failure test opens the
	 * screen itself instead.
	 */
	static CommodityDetails details(String productId) {
		CommodityDetails details = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetails.class)
				.putExtra("productId", productId));
		Shop.waitFor(() -> text(details, R.id.commodityDetails_tv_name).length() > 0);
		return details;
	}

	/**
	 * An id missing from the screen gives a NullPointerException, and a view that is not a
	 * TextView gives a ClassCastException, rather than an empty string.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheProductAndOpenItsDetailsPageAndAllItsReviews() {
		CommodityDetails details = details("1");
		assertEquals("有机大米", text(details, R.id.commodityDetails_tv_name));
		assertEquals("49.90", text(details, R.id.commodityDetails_tv_nowPrice));
		// Unlike the current price, the old price carries the currency sign and a space.
		assertEquals("￥ 59.90", text(details, R.id.commodityDetails_tv_oldPrice));
		TextView oldPrice = (TextView) details.findViewById(R.id.commodityDetails_tv_oldPrice);
		// Masks the paint flags, so other flags set on the view do not matter, only that
		// strike-through is on.
		assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The rebate follows from the two prices: 49.90 / 59.90 is about 0.833, shown to one
		// decimal as 8.3.
		assertEquals("8.3折", text(details, R.id.commodityDetails_tv_productRebate));
		assertEquals("已售出320件", text(details, R.id.commodityDetails_tv_sellNum));
		assertEquals("黑龙江", text(details, R.id.commodityDetails_tv_productOrigin));
		assertEquals("自营", text(details, R.id.commodityDetails_tv_operator));
		assertEquals("5kg/袋", text(details, R.id.commodityDetails_tv_specification));
		assertEquals(View.VISIBLE, details.findViewById(R.id.commodityDetails_tv_mysell).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.commodityDetails_tv_specialOffer).getVisibility());
		// The pager starts on the first of the product's two images.
		assertEquals("1/2", text(details, R.id.commodityDetails_img_num));
		// The count label and the embedded review list must agree: two reviews, two rows.
		assertEquals("2", text(details, R.id.commodityDetails_tv_reviewsNum));
		assertEquals(2, ((ListView) details.findViewById(R.id.commodityDetails_reviewsListView)).getCount());

		details.findViewById(R.id.commodityDetails_btn_imageDetails).performClick();
		ImageDetails page = Shop.next();
		WebView web = (WebView) page.findViewById(R.id.imageDetails_webView);
		// The image page loads the address the server gives for the product's picture, so it is
		// compared against the live server address.
		assertEquals(server.url() + "/img/p1d.png", shadowOf(web).getLastLoadedUrl());

		details.findViewById(R.id.commodityDetails_btn_reviewsNum).performClick();
		UserAppraise reviews = Shop.next();
		ListView list = (ListView) reviews.findViewById(R.id.pulltoRefresh_listview);
		// The reviews arrive asynchronously; the adapter is set only once they have loaded.
		Shop.waitFor(() -> list.getAdapter() != null);
		// the two reviews, newest first, and the footer
		assertEquals(2 + 1, list.getCount());
		// Builds row 0 from the adapter rather than reading an on-screen child, so the check does
		// not depend on layout.
		assertEquals("阿明", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.reviews_item_tv_userName))
				.getText().toString());

		// Another seller's special offer.
		details = details("15");
		// Product 15 is the reverse of product 1: the own-shop label hides and the special-offer
		// label shows.
		assertEquals(View.GONE, details.findViewById(R.id.commodityDetails_tv_mysell).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.commodityDetails_tv_specialOffer).getVisibility());
	}

	@Test
	public void aProductThatDidNotLoadLeavesItsButtonsIdle() {
		// Covers both ways loading fails: a product the server does not know, and a server that
		// never answers.
		for (String productId : new String[] { "99", "1" }) {
			// 99 is no product; 1 asks a server that does not answer.
			if (productId.equals("1"))
				UrlsConfig.server = "http://localhost:1";
			CommodityDetails details = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetails.class)
					.putExtra("productId", productId));
			// The pager turning invisible is the screen's sign that loading has ended without a
			// product.
			Shop.waitFor(() -> details.findViewById(R.id.commodityDetails_viewpager).getVisibility() == View.INVISIBLE);
			// Every button is clicked while no product is held. The assertions below need none of
			// them to start a screen or change the badge.
			for (int button : new int[] { R.id.commodityDetails_btn_imageDetails, R.id.commodityDetails_btn_reviewsNum,
					R.id.commodityDetails_btn_addShopCar, R.id.commodityDetails_btn_share })
				details.findViewById(button).performClick();
			// started() returning null means no click started an activity.
			assertNull(HomeTest.started());
			// The badge staying invisible shows the cart button added nothing.
			assertEquals(View.INVISIBLE, details.findViewById(R.id.commodityDetails_btn_shopNum).getVisibility());
			// getLatestDialog must return a dialog here or the call throws. The assertion needs
			// that dialog closed, so neither the failed load nor the share button leaves one open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void reviewsThatFailToLoadEndTheirRefresh() {
		// The address is changed before the screen opens, so its very first load already fails.
		UrlsConfig.server = "http://localhost:1";
		UserAppraise reviews = Shop.open(new Intent(RuntimeEnvironment.getApplication(), UserAppraise.class)
				.putExtra("productId", "1"));
		CatalogueTest.assertRefreshFails(reviews);
	}

	@Test
	public void historyListsEachViewedProductOnceAndOpensIt() {
		// Viewing 2, then 1 twice, gives two history rows: the repeat of 1 adds none, and 2 stays
		// at row 0 with 1 at row 1.
		details("2");
		details("1");
		details("1");

		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_btn_my).performClick();
		// Lets the tab switch run before its button is clicked.
		HomeTest.idle(10);
		main.findViewById(R.id.mainMy_btn_seeHistory).performClick();
		SeeHistory history = Shop.next();
		ListView list = (ListView) history.findViewById(R.id.seeHisttory_listView);
		assertEquals(2, list.getCount());
		assertEquals("有机大米", CatalogueTest.name(list, 1));
		list.performItemClick(null, 0, 0);
		assertEquals("2", HomeTest.started().getStringExtra("productId"));
	}

	@Test
	public void detailsListsAndHistoryAddAProductOnceAndTheBadgesFollow() {
		CommodityDetails details = details("1");
		TextView badge = (TextView) details.findViewById(R.id.commodityDetails_btn_shopNum);
		// An empty cart hides the badge instead of showing 0.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		details.findViewById(R.id.commodityDetails_btn_addShopCar).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// A second add of the same product is refused with a toast, and the badge keeps 1.
		details.findViewById(R.id.commodityDetails_btn_addShopCar).performClick();
		assertEquals("购物车中已存在该商品", ShadowToast.getTextOfLatestToast());
		assertEquals("1", badge.getText().toString());

		// A label's list: 原木抽纸 is new, 有机大米 is there already.
		CommodityList screen = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityList.class)
				.putExtra("labelId", "1"));
		ListView list = (ListView) screen.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// Row 0 of label 1 is a product not yet in the cart, and row 4 is product 1, already added
		// above.
		addFromRow(list, 0);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		addFromRow(list, 4);
		assertEquals("购物车中已存在该商品", ShadowToast.getTextOfLatestToast());

		// The history holds 有机大米 (in the cart) and 东北小米 (not yet).
		details("2");
		SeeHistory history = Shop.open(new Intent(RuntimeEnvironment.getApplication(), SeeHistory.class));
		ListView rows = (ListView) history.findViewById(R.id.seeHisttory_listView);
		addFromRow(rows, 0);
		assertEquals("购物车中已存在该商品", ShadowToast.getTextOfLatestToast());
		addFromRow(rows, 1);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

		// Three distinct products were added: 1, the label list's row 0 and 2. A freshly opened
		// details screen and the main screen both show that total.
		assertEquals("3", text(details("3"), R.id.commodityDetails_btn_shopNum));
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		assertEquals("3", text(main, R.id.main_btn_shopNum));

		// Uses the first details screen, still held since the start of the test; its cart button
		// opens the main screen at tab position 2.
		details.findViewById(R.id.commodityDetails_btn_shopCar).performClick();
		Intent cart = HomeTest.started();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("position", 0));
	}

	/**
	 * Builds a fresh row view from the adapter, so a row that is not laid out on screen can still
	 * be clicked.
	 */
	private static void addFromRow(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.commodityList_item_btn_shopCar).performClick();
	}
}
