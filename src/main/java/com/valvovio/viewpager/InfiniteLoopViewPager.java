/*
 * Pairs a looping adapter with an owner's Handler. setInfinateAdapter keeps the handler and starts
 * in the middle of the loop. dispatchTouchEvent sets MyApplication.isDown and drops or sends the
 * handler's messages as a finger goes down and up, then passes every event on to ViewPager.
 */
package com.valvovio.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valvovio.activity.MyApplication;

/**
 * Pager that loops its pages. The owner's handler drives the auto-scroll (what 0 moves one page);
 * while a finger is down MyApplication.isDown pauses it, and what 1 tells the handler to go on.
 */
public class InfiniteLoopViewPager extends MyViewPager {
	private Handler handler;

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(Handler handler, InfiniteLoopViewPagerAdapter adapter) {
		this.handler = handler;
		// The adapter must be in place before setCurrentItem, which would otherwise have no pages
		// to go to.
		setAdapter(adapter);
		// The middle of the loop is a whole number of rounds, so the first page shown is page 0.
		setCurrentItem(adapter.getCount() / 2, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before setInfinateAdapter the handler is null, and only isDown changes.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MyApplication.getInstance().isDown = true;
			// A tick already queued would move the page under the finger and, once the finger is
			// up, run a second chain of ticks beside the one what 1 starts.
			if (handler != null)
				handler.removeMessages(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			MyApplication.getInstance().isDown = false;
			if (handler != null)
				handler.sendEmptyMessage(1);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
