/*
 * Exercises the main screen's home tab and the screens it leads to: self-scrolling banners that
 * open one of three activity screens by type, label tiles, info pages shown in a WebView, and a
 * recommended list that pages in ten at a time. Every test starts a server and opens MainActivity
 * first. started and idle are shared with the other test classes. started pops the next activity
 * the app asked to start, and idle advances the main looper's clock so timers and posted work run.
 * Several tests point UrlsConfig.server at a port nothing answers to drive the failure paths.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.bean.MainBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.server.ShopServer;
import com.valvovio.utils.UrlsConfig;
import com.valvovio.viewpager.InfiniteLoopViewPager;

/**
 * Jobs 3, 7, 11 and 37: the home page's banners, labels and recommended products, the activity
 * screens, the info pages and the daily specials screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ShopServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
		main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Each call consumes one recorded start and returns null once none are left, so a test reads
	 * it once per click.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Runs everything posted to the main looper that falls due within ms, including delayed tasks
	 * such as the banner timer.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void bannersScrollByThemselvesAndOpenTheActivityTheirTypeNames() throws Exception {
		InfiniteLoopViewPager pager = (InfiniteLoopViewPager) main.findViewById(R.id.mainHome_viewpager);
		Shop.waitFor(() -> pager.getAdapter() != null);
		int first = pager.getCurrentItem();
		// 3500 ms lets the banner timer move the pager by exactly one page.
		idle(3500);
		assertEquals(first + 1, pager.getCurrentItem());

		Map<String, Intent> opened = new HashMap<>();
		// Each banner click is read with started() right away, keyed by screen name; three keys
		// means the three banners open three different screens.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent intent = started();
			opened.put(intent.getComponent().getShortClassName(), intent);
		}
		assertEquals(3, opened.size());

		// Type 1: the activity's product.
		CommodityDetails details = Shop.open(opened.get(".activity.CommodityDetails"));
		assertEquals(1, opened.get(".activity.CommodityDetails").getIntExtra("type", 0));
		TextView name = (TextView) details.findViewById(R.id.commodityDetails_tv_name);
		Shop.waitFor(() -> name.getText().length() > 0);
		assertEquals("坚果礼盒", name.getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.commodityDetails_tv_specialOffer).getVisibility());

		// Type 2: the activity's products under its picture, each opening its details.
		HuoDongActivity huodong = Shop.open(opened.get(".activity.HuoDongActivity"));
		ListView rows = (ListView) huodong.findViewById(R.id.huodong_listView);
		Shop.waitFor(() -> rows.getAdapter() != null);
		// One row for the activity's picture plus six products, so position 2 is the second
		// product.
		assertEquals(1 + 6, rows.getAdapter().getCount());
		rows.performItemClick(null, 2, 0);
		assertEquals("10", started().getStringExtra("productId"));

		// Type 3: the big picture, as high as its aspect asks.
		HuoDong2Activity huodong2 = Shop.open(opened.get(".activity.HuoDong2Activity"));
		ImageView pic = (ImageView) huodong2.findViewById(R.id.huodong2_pic);
		Shop.waitFor(() -> pic.getDrawable() != null);
		// Equal width and height is what the square picture's aspect gives once the screen sizes
		// the view.
		assertEquals(pic.getLayoutParams().width, pic.getLayoutParams().height);

		// Banners of a type this app has no screen for open nothing, where Android would refuse the
		// intent.
		Object home = main.getSupportFragmentManager().findFragmentByTag("mainHome");
		// The fragment's banner data is changed through reflection, so the same pager children now
		// carry an unknown type.
		Field beans = home.getClass().getDeclaredField("imageBeans");
		beans.setAccessible(true);
		for (MainBean bean : (MainBean[]) beans.get(home))
			bean.setActivityType("4");
		// With activity checking on, Robolectric throws when an intent has no matching activity,
		// so each click must neither throw nor start anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			assertNull(started());
		}
	}

	@Test
	public void labelsOpenTheirProductsAndTheInfoPagesLoadTheServersPages() {
		GridView grid = (GridView) main.findViewById(R.id.mainHome_gridView);
		Shop.waitFor(() -> grid.getAdapter() != null);
		// Tile 0 opens the product list for label 1, and tile 4 opens an info page.
		grid.performItemClick(null, 0, 0);
		Intent label = started();
		assertEquals(CommodityList.class.getName(), label.getComponent().getClassName());
		assertEquals("1", label.getStringExtra("labelId"));

		grid.performItemClick(null, 4, 0);
		assertPage(Shop.open(started()), "企业客户", "/home/qiye/get");

		SettingActivity settings = Shop.open(new Intent(main, SettingActivity.class));
		settings.findViewById(R.id.setting_btn_salesReturn).performClick();
		assertPage(Shop.open(started()), "退换货政策", "/home/th/get");
		settings.findViewById(R.id.setting_btn_ps).performClick();
		assertPage(Shop.open(started()), "配送指南", "/home/ps/get");
	}

	/**
	 * An info page is judged by its title and by the server address its WebView last loaded.
	 */
	private void assertPage(Activity page, String title, String path) {
		assertEquals(title, ((TextView) page.findViewById(R.id.layout_back_title_center)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.imageDetails_webView);
		assertEquals(server.url() + path, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void recommendedProductsLoadTenAPageUntilAShortPageAndAPullStartsOver() {
		PullableListView list = (PullableListView) main.getSupportFragmentManager().findFragmentByTag("mainHome")
				.getView().findViewById(R.id.pulltoRefresh_listview);
		// header + rows + load-more footer
		Shop.waitFor(() -> list.getCount() == 1 + 10 + 1);
		list.performItemClick(null, 1, 0);
		assertEquals("7", started().getStringExtra("productId"));

		scrollToEnd(list);
		Shop.waitFor(() -> list.getCount() == 1 + 20 + 1);
		// Pages of 10, 10, then 2: the short third page ends paging, the footer shows -End-, and
		// one more scroll loads nothing.
		scrollToEnd(list);
		Shop.waitFor(() -> list.getCount() == 1 + 22 + 1);
		TextView state = (TextView) list.findViewById(R.id.loadstate_tv);
		assertEquals("-End-", state.getText().toString());
		scrollToEnd(list);
		idle(1000);
		assertEquals(1 + 22 + 1, list.getCount());

		// A pull reloads from the first page, so the list drops back to 10 rows.
		pullDown(list);
		Shop.waitFor(() -> list.getCount() == 1 + 10 + 1);
	}

	/** Scrolls the list back to its top (its header in sight) and pulls it down far enough to refresh. */
	static void pullDown(ListView list) {
		// Jumps to the top, then scrolls up in half-screen steps (at most 50) until the header's
		// top edge is in view, since the layout only refreshes from the top.
		list.setSelection(0);
		idle(1000);
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++)
			list.scrollListBy(-list.getHeight() / 2);
		View layout = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 100 and moves in steps of 10 up to 590, then lifts at 600: a
		// 500-pixel pull sent to the list's parent layout.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y < 600; y += 10)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void recommendedProductsThatFailToLoadEndTheirIndicatorsAndTheSamePageLoadsLater() {
		PullableListView list = (PullableListView) main.getSupportFragmentManager().findFragmentByTag("mainHome")
				.getView().findViewById(R.id.pulltoRefresh_listview);
		Shop.waitFor(() -> list.getCount() == 1 + 10 + 1);
		UrlsConfig.server = "http://localhost:1";
		// A load-more against the dead port must fail without adding rows. The real address is
		// then restored so the same page can load.
		CatalogueTest.assertLoadFails(list);
		UrlsConfig.server = server.url();
		CatalogueTest.loadMore(list);
		Shop.waitFor(() -> list.getCount() == 1 + 20 + 1);
		// the eleventh most sold, not skipped
		list.performItemClick(null, 1 + 10, 0);
		assertEquals("9", started().getStringExtra("productId"));

		UrlsConfig.server = "http://localhost:1";
		pullDown(list);
		CatalogueTest.assertRefreshFails(main);
		// A refresh that fails keeps the 20 rows already shown.
		assertEquals(1 + 20 + 1, list.getCount());
	}

	/** Scrolls the list as a finger would, until its last row is in sight. */
	static void scrollToEnd(ListView list) {
		// Stops once the last row is in view, or after 50 half-screen steps.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2);
	}

	@Test
	public void homeRequestsThatFailAfterTheHomeTabIsGoneOnlyTellTheUser() {
		FragmentManager fragments = main.getSupportFragmentManager();
		View home = fragments.findFragmentByTag("mainHome").getView();
		Shop.waitFor(() -> ((ListView) home.findViewById(R.id.pulltoRefresh_listview)).getCount() > 2);
		// The refresh is started against the dead port, and the fragment is removed before it
		// answers.
		UrlsConfig.server = "http://localhost:1";
		((PullToRefreshLayout) home.findViewById(R.id.pulltoRefresh_view)).manualRefresh();
		fragments.beginTransaction().remove(fragments.findFragmentByTag("mainHome")).commit();
		fragments.executePendingTransactions();
		// The failure must still end in the network-error toast, even though the home tab's views
		// are gone.
		Shop.waitFor(() -> CatalogueTest.URL_ERROR.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dailySpecialsOpens() {
		DailySpecials daily = Shop.open(new Intent(main, DailySpecials.class));
		// Only the screen's title is checked.
		assertEquals("每日特价", ((TextView) daily.findViewById(R.id.layout_back_title_center)).getText().toString());
	}
}
