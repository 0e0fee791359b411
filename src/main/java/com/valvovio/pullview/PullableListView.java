/*
 * A ListView with a load-more footer, made of a spinner icon and a status text, plus the
 * canPullDown check used by its parent PullToRefreshLayout. Scroll changes and footer taps both
 * run checkLoad, which calls the OnLoadListener once and then stays LOADING until finishLoading.
 * setAutoLoad switches this on or off, and when off it shows "-End-" and hides the footer for an
 * empty list. The parent must be a PullToRefreshLayout, because getParent is cast to it.
 */
package com.valvovio.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;

public class PullableListView extends ListView implements Pullable {
	public static final int INIT = 0;
	public static final int LOADING = 1;
	public static final int REFRESHING = 2;

	/**
	 * Totals of absolute finger movement since ACTION_DOWN, used to tell horizontal gestures from
	 * vertical ones.
	 */
	private float xDistance, yDistance, xLast, yLast;

	private View footLoadView;

	private ImageView mLoadingView;
	private TextView mStateTextView;
	/**
	 * Only LOADING blocks further loads and pull-down; finishLoading returns the footer to INIT.
	 */
	private int state = INIT;

	private OnLoadListener mOnLoadListener;
	/**
	 * canLoad becomes true on the first scroll change; isCanLoad is the caller's switch from
	 * setAutoLoad. Both must be true before a load can start.
	 */
	private boolean canLoad = false;
	private boolean isCanLoad = false;
	private RotateAnimation refreshingAnimation;

	public PullableListView(Context context) {
		super(context);
		init(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footLoadView = LayoutInflater.from(context).inflate(
				R.layout.load_more, null);
		mLoadingView = (ImageView) footLoadView.findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.refreshing);
		mStateTextView = (TextView) footLoadView
				.findViewById(R.id.loadstate_tv);
		// The footer is added here, before any adapter is set, as older Android versions require,
		// and it is not selectable, so item clicks never land on it.
		addFooterView(footLoadView, null, false);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);
		// A linear interpolator keeps the spinner turning at a constant speed.
		refreshingAnimation.setInterpolator(new LinearInterpolator());
		footLoadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A footer tap retries only when nothing is loading, the parent is idle and
				// auto-load is on; checkLoad still checks the remaining conditions.
				if(state != LOADING){
					if (((PullToRefreshLayout) getParent()).getState() == PullToRefreshLayout.INIT) {
						if (isCanLoad)
							checkLoad();
					}
				}

			}
		});
	}

	public interface OnLoadListener {
		public void onLoad(PullableListView listView);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		canLoad = true;
		checkLoad();
	}

	private void checkLoad() {
		// changeState(LOADING) runs after onLoad returns, so the listener must call finishLoading
		// later, for example when its request completes, and not inside onLoad.
		if (reachBottom() && mOnLoadListener != null && state != LOADING
				&& canLoad && isCanLoad) {
			mLoadingView.setVisibility(View.VISIBLE);
			mOnLoadListener.onLoad(this);
			changeState(LOADING);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void setAutoLoad(boolean isCanLoad) {
		this.isCanLoad = isCanLoad;
		if (!isCanLoad) {
			mLoadingView.setVisibility(View.INVISIBLE);
			mStateTextView.setText("-End-");
			mLoadingView.clearAnimation();
			// Counts data rows only. With an empty adapter, getCount is 1 (the footer), and 1 - 0
			// - 1 = 0, so the whole footer is hidden.
			if (getCount() - this.getHeaderViewsCount()
					- this.getFooterViewsCount() == 0) {
				footLoadView.setVisibility(GONE);
			}
		} else {
			// Re-enabling shows the footer again, but its text stays "-End-" until changeState
			// runs.
			if (footLoadView.getVisibility() == GONE)
				footLoadView.setVisibility(VISIBLE);
		}
	}

	public void setLoadmoreVisible(boolean visible) {
		if (visible) {
			addFooterView(footLoadView, null, false);
		} else {
			// Removing the footer also clears both flags, so no scroll or tap can start a load
			// afterwards.
			removeFooterView(footLoadView);
			this.isCanLoad = false;
			this.canLoad = false;
		}
	}

	private void changeState(int state) {
		this.state = state;
		switch (state) {
		case INIT:
			mLoadingView.setVisibility(View.INVISIBLE);
			mStateTextView.setText(R.string.more);
			mLoadingView.clearAnimation();
			break;
		case LOADING:
			mLoadingView.startAnimation(refreshingAnimation);
			mLoadingView.setVisibility(View.VISIBLE);
			mStateTextView.setText(R.string.loading);
			break;
		}
	}

	public void finishLoading() {
		changeState(INIT);
	}

	@Override
	public boolean canPullDown() {
		// Pull-down is refused while loading, so a refresh and a load never run together.
		if (state == LOADING)
			return false;
		// getCount includes the footer, so this branch is reached only after
		// setLoadmoreVisible(false) has removed it.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0)
				 {// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		mOnLoadListener = onLoadListener;
	}

	public boolean reachBottom() {
		if (!isCanLoad)
			return false;
		// The footer counts toward getCount, so 9 data rows plus the footer make 10 and pass this
		// check, while 8 data rows never trigger a load.
		if (getCount()<10) {
			return false;
		}else{
			// The last position is the footer row; its child index is last minus first visible,
			// for example 14 - 5 = 9, and a top above the measured height means it is on screen.
			if(getLastVisiblePosition() == (getCount() - 1)
					&& ((PullToRefreshLayout) getParent()).getState() == PullToRefreshLayout.INIT
					&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
					&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())
							.getTop() < getMeasuredHeight()){
				return true;
			}else{
				return false;
			}
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts its totals from zero.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Absolute steps are summed, so moving 10 px right and then 10 px left gives an
			// xDistance of 20 even though the net movement is zero.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// leave mostly horizontal gestures to the children
			if (xDistance > yDistance) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
