/*
 * Checks the paging of the message list in MessageActivity, opened from the My tab through
 * BalanceTest.fromMyTab, with row and failure helpers shared from CouponTest and CatalogueTest.
 * Counts subtract the footer views because getCount() includes the list's load-state footer.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;

/**
 * Job 33: messages, ten a page, the next page loaded when the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	@Test
	public void messagesLoadPageByPage() {
		MessageActivity messages = BalanceTest.fromMyTab(R.id.mainMy_btn_news);
		ListView list = (ListView) messages.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// The first page holds ten messages; the second, fetched by scrolling, adds two more for
		// twelve.
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		assertEquals("服务升级", CouponTest.row(list, 0, R.id.message_item_tv_title));

		// Scrolling one list height at a time until the last position is visible triggers the load
		// of the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1)
			list.scrollListBy(list.getHeight());
		Shop.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 12);
		assertEquals("欢迎加入", CouponTest.row(list, 11, R.id.message_item_tv_title));
		// A short page ends the list.
		assertEquals("-End-", ((TextView) messages.findViewById(R.id.loadstate_tv)).getText().toString());
	}

	@Test
	public void aFailedRequestEndsItsIndicatorAndTheNextLoadAsksForTheSamePage() {
		MessageActivity messages = BalanceTest.fromMyTab(R.id.mainMy_btn_news);
		ListView list = (ListView) messages.findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getAdapter() != null);
		// Nothing listens on port 1 of localhost, so every request fails until the server URL is
		// restored.
		UrlsConfig.server = "http://localhost:1";
		CatalogueTest.assertLoadFails(list);

		UrlsConfig.server = server.url();
		// After the failure, the next load must ask for page two again, so the two remaining
		// messages arrive and the count reaches twelve.
		CatalogueTest.loadMore(list);
		Shop.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 12);
		assertEquals("欢迎加入", CouponTest.row(list, 11, R.id.message_item_tv_title));

		UrlsConfig.server = "http://localhost:1";
		((PullToRefreshLayout) messages.findViewById(R.id.pulltoRefresh_view)).manualRefresh();
		CatalogueTest.assertRefreshFails(messages);
	}
}
