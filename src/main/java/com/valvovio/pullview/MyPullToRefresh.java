package com.valvovio.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose three constructors all chain to the three-argument one, which only stores
 * the context; it adds no layout, drawing or touch behaviour of its own.
 */
public class MyPullToRefresh extends FrameLayout {
	private Context context;

	public MyPullToRefresh(Context context) {
		this(context, null);
	}

	public MyPullToRefresh(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		this.context = context;
	}
}
