/*
 * Rebuilds every child from the adapter on the first layout after the data or the adapter changes,
 * then lines the children up left to right, each measured with unbounded width and at most the
 * view's height. The observer and setAdapter only flag dataChanged and request a layout; onLayout
 * does the rebuild and sets maxX. A drag moves the view's scroll offset, clamped between 0 and
 * maxX, and a tap is matched against the children after adding that offset.
 */
package com.valvovio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valvovio.R;

/**
 * A row of the adapter's views side by side, dividerWidth apart, scrolled sideways by the finger;
 * a tap on a view reports its position to the OnItemClickListener. All views are made at once,
 * so it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int dividerWidth;
	/**
	 * The largest scroll offset: the width of the content less the view's width, never below 0.
	 */
	private int maxX;
	/**
	 * When set, the next onLayout throws away all children and makes new ones.
	 */
	private boolean dataChanged;
	private GestureDetector gesture;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once any drag starts here, the parent no longer takes the gesture away.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the old x minus the new x, so a left swipe is positive and moves
				// further into the content. Example: maxX 70, scrollX 60, distanceX 25 gives 70.
				scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The children are laid out in content coordinates, hence the added offset. Child
				// index equals adapter position, because onLayout adds one child per position, in
				// order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
						return performItemClick(child, i, adapter.getItemId(i));
				}
				// A tap on a divider gap matches no child.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops flagging this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		dataChanged = true;
		// New data starts at the left edge.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept: this returns nothing, and setSelection ignores its argument.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, and its answer decides whether this view keeps the
		// gesture.
		return gesture.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// convertView is always null, so every change makes all views anew and none are
				// reused.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null)
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured here rather than in onMeasure, and they may be as wide as they
			// like.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
		}
		// Example: three children 100 wide with divider 10 end with x at 330; the content is 320,
		// so a 250-wide view gets maxX 70.
		maxX = Math.max(0, x - dividerWidth - (right - left));
		// The scroll position is kept unless the content has become too short for it.
		scrollTo(Math.min(getScrollX(), maxX), 0);
	}
}
