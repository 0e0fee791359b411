/*
 * Shows the sub-order items passed in the "list" extra in a ListView, with ReviewListAdapter
 * drawing each row and its review button.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.valvovio.R;
import com.valvovio.adapter.ReviewListAdapter;
import com.valvovio.bean.MyOrderChildBean;

import java.util.List;

/**
 * 评价晒单: the items of a sub-order, each with its review button.
 */
public class ReviewActivity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		initView();
		initTitle("评价晒单");
	}

	@SuppressWarnings("unchecked")
	public void initView() {
		context = this;
		// The unchecked cast relies on the caller putting a serializable list of MyOrderChildBean
		// under "list".
		List<MyOrderChildBean> list = (List<MyOrderChildBean>) getIntent().getSerializableExtra("list");
		((ListView) findViewById(R.id.review_listView)).setAdapter(new ReviewListAdapter(context, list));
	}
}
