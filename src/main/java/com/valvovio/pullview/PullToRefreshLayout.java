/*
 * Lays out a header above one pullable child and shifts both down by pullDownY, which grows by
 * half the finger's travel. dispatchTouchEvent takes over downward drags and switches between INIT
 * and RELEASE_TO_REFRESH at refreshDist, the header's height. A release past that point calls
 * manualRefresh, which enters REFRESHING and calls the listener, and the listener must end with
 * refreshFinish. refreshFinish shows the result and posts hideHead, which clears pullDownY 800 ms
 * later. onLayout places both views from pullDownY on every pass.
 */
package com.valvovio.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovio.R;

/**
 * Pull-down-to-refresh layout. Its one child from XML is the Pullable list; the header
 * (refresh_head) sits above it and is pulled into sight. Unless setisOpenManualRefresh(false) is
 * called first, it starts one refresh by itself when it is first laid out, which loads the
 * list's first page.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	/**
	 * The codes refreshFinish takes; they are not states, even though SUCCEED equals INIT and FAIL
	 * equals RELEASE_TO_REFRESH.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private int state = INIT;
	private OnRefreshListener mListener;
	private boolean isOpenManualRefresh = true;
	/**
	 * True from the first move this layout takes over until the finger lifts; hideHead waits while
	 * it is set, so the header does not snap away under the finger.
	 */
	private boolean isPulling;
	/**
	 * The y of the previous event, so each move adds only its own step.
	 */
	private float lastY;
	/**
	 * How far, in pixels, the header and the list are shifted down; never below 0, and equal to
	 * refreshDist while refreshing.
	 */
	private float pullDownY;
	/**
	 * The header's measured height, read again on every layout; a pull this far arms a refresh.
	 */
	private int refreshDist;

	private View headView, pullView, refreshingView, pullableView;
	private ImageView stateImageView;
	private TextView stateTextView;
	private Animation rotateAnimation, refreshingAnimation;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added before the XML child exists, so the header is child 0 and the XML child becomes
		// child 1.
		headView = LayoutInflater.from(context).inflate(R.layout.refresh_head, this, false);
		addView(headView);
		pullView = headView.findViewById(R.id.pull_icon);
		refreshingView = headView.findViewById(R.id.refreshing_icon);
		stateImageView = (ImageView) headView.findViewById(R.id.state_iv);
		stateTextView = (TextView) headView.findViewById(R.id.state_tv);
		// Played on the pull arrow when the state becomes RELEASE_TO_REFRESH; INIT clears it.
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
		refreshingAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects exactly one XML child, which must implement Pullable, because dispatchTouchEvent
		// casts it.
		pullableView = getChildAt(1);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Takes effect only if it is called before the first layout posts the automatic refresh.
	 */
	public void setisOpenManualRefresh(boolean isOpenManualRefresh) {
		this.isOpenManualRefresh = isOpenManualRefresh;
	}

	public int getState() {
		return state;
	}

	/**
	 * Shows the refreshing header and calls onRefresh; the listener ends it with refreshFinish.
	 */
	public void manualRefresh() {
		// After any refresh the automatic first one is no longer needed.
		isOpenManualRefresh = false;
		// Drops a hideHead still pending from the last refreshFinish. If this refresh ended
		// quickly, that older hideHead would otherwise hide the new result before its 800 ms were
		// up.
		removeCallbacks(hideHead);
		changeState(REFRESHING);
		// onLayout then sets pullDownY to refreshDist, which holds the header fully open.
		requestLayout();
		// The listener runs right away, inside the touch or layout callback that led here.
		if (mListener != null)
			mListener.onRefresh(this);
	}

	/**
	 * @param refreshResult SUCCEED or FAIL
	 */
	public void refreshFinish(int refreshResult) {
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		stateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			stateTextView.setText(R.string.refresh_succeed);
			stateImageView.setImageResource(R.drawable.refresh_succeed);
		} else {
			stateTextView.setText(R.string.refresh_fail);
			stateImageView.setImageResource(R.drawable.refresh_failed);
		}
		// Idle at once, so the list may load more; the result stays in sight a moment longer.
		state = INIT;
		// When it runs, hideHead does nothing if a new pull or refresh has begun. A pull that ends
		// in INIT resets pullDownY itself.
		postDelayed(hideHead, 800);
	}

	private Runnable hideHead = new Runnable() {
		@Override
		public void run() {
			if (state == INIT && !isPulling) {
				// Setting pullDownY to 0 and laying out again snaps the header out of sight; there
				// is no animation.
				pullDownY = 0;
				changeState(INIT);
				requestLayout();
			}
		}
	};

	/**
	 * Sets state and makes the header's icons and text match it. It moves nothing, so a caller
	 * that changes pullDownY must call requestLayout. RELEASE_TO_REFRESH keeps the visibilities
	 * INIT set.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			stateImageView.setVisibility(View.GONE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			stateTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			pullView.startAnimation(rotateAnimation);
			stateTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			stateImageView.setVisibility(View.GONE);
			pullView.clearAnimation();
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			stateTextView.setText(R.string.refreshing);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// A move is taken over when the header is already out (pullDownY > 0, so upward moves
			// can push it back) or when it goes down while the list is at its top; never while
			// refreshing.
			if (state != REFRESHING
					&& (pullDownY > 0 || (dy > 0 && ((Pullable) pullableView).canPullDown()))) {
				isPulling = true;
				// Half the finger's travel, so the pull feels heavy.
				pullDownY = Math.max(0, pullDownY + dy / 2);
				// Example: with refreshDist 120, each 40 px downward move adds 20, so the sixth
				// move reaches 120 and arms the refresh. Moving back up below 120 disarms it.
				if (pullDownY >= refreshDist && state == INIT)
					changeState(RELEASE_TO_REFRESH);
				else if (pullDownY < refreshDist && state == RELEASE_TO_REFRESH)
					changeState(INIT);
				requestLayout();
				// The list gets a cancel instead of scrolling or clicking along.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a gesture this layout took over ends here; a plain tap or a list scroll passes
			// straight through.
			if (isPulling) {
				isPulling = false;
				if (state == RELEASE_TO_REFRESH) {
					manualRefresh();
				} else if (state == INIT) {
					pullDownY = 0;
					requestLayout();
				}
			}
			break;
		}
		// Every event goes on to the children, including moves turned into cancels. Returning true
		// keeps the rest of the gesture coming here even when no child wanted it.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		refreshDist = headView.getMeasuredHeight();
		// While refreshing, the header is pinned fully open, whatever pullDownY was at release.
		if (state == REFRESHING)
			pullDownY = refreshDist;
		// The header's bottom edge sits at pullDownY. Example: with refreshDist 120 and pullDownY
		// 60, the header spans -60 to 60 and the list starts at 60; at 0 the header sits just
		// above the top.
		headView.layout(0, (int) pullDownY - refreshDist, headView.getMeasuredWidth(), (int) pullDownY);
		// The list keeps its measured height and is only shifted, so its lower part goes past this
		// layout's bottom edge.
		pullableView.layout(0, (int) pullDownY, pullableView.getMeasuredWidth(),
				(int) pullDownY + pullableView.getMeasuredHeight());
		// Layout runs many times, so several of these posts may queue. The check inside the post,
		// and manualRefresh clearing the flag, mean only the first one refreshes.
		if (isOpenManualRefresh) {
			post(new Runnable() {
				@Override
				public void run() {
					if (isOpenManualRefresh)
						manualRefresh();
				}
			});
		}
	}
}
