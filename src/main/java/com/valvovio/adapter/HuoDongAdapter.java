/*
 * Reuses MainHomeListViewAdapter unchanged for the activity list and only passes the context and
 * list through.
 */
package com.valvovio.adapter;

import android.content.Context;

import com.valvovio.bean.MainListViewBean;

import java.util.List;

/**
 * 活动商品: the same big picture rows as the home page's recommended products.
 */
public class HuoDongAdapter extends MainHomeListViewAdapter {

	public HuoDongAdapter(Context context, List<MainListViewBean> list) {
		super(context, list);
	}
}
