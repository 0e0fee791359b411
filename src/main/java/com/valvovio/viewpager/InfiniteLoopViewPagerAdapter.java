/*
 * Hands page creation, removal and view matching on to a MyPagerAdapter after reducing each
 * position modulo that adapter's count. getCount multiplies the count, so the pager can swipe far
 * in both directions.
 */
package com.valvovio.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the wrapped adapter's pages LOOPS times; the wrapped adapter only ever sees positions
 * below its own count.
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {
	// Kept moderate: ViewPager scrolls to position * width in int pixels.
	private static final int LOOPS = 10000;
	private MyPagerAdapter adapter;

	public InfiniteLoopViewPagerAdapter(MyPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// With 0 wrapped pages this is 0, ViewPager makes no pages, and the modulo below never
		// divides by zero.
		return adapter.getCount() * LOOPS;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 4 pages, position 20003 becomes page 3.
		return adapter.instantiateItem(container, position % adapter.getCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same mapping as instantiateItem, so the wrapped adapter removes the same page
		// it made.
		adapter.destroyItem(container, position % adapter.getCount(), object);
	}
}
