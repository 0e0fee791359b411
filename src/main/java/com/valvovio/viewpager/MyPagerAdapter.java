package com.valvovio.viewpager;

import android.support.v4.view.PagerAdapter;

/**
 * The page adapters of the looping pagers; InfiniteLoopViewPagerAdapter wraps one.
 */
public abstract class MyPagerAdapter extends PagerAdapter {
}
