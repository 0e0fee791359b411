/*
 * Fills the left-hand list with one text row per CommodityChildBean, showing its sub-category
 * name. Recycled rows are reused through a view holder kept in the row's tag.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.CommodityChildBean;

import java.util.List;

/**
 * 左边商品列表: one sub-category name a row.
 */
public class PopupWinCommodityListAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityChildBean> list;

	public PopupWinCommodityListAdapter(Context context, List<CommodityChildBean> list) {
		// The list is held by reference, so changes to the caller's list appear after
		// notifyDataSetChanged; an empty list shows no rows.
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popupcommoditylist_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Set on every call, so a recycled row takes the name for its new position instead of
		// keeping the old one.
		hoder.tv_title.setText(list.get(position).getSubTypeName());
		return convertView;
	}

	private final class ViewHoder {
		private TextView tv_title;

		public ViewHoder(View view) {
			tv_title = (TextView) view.findViewById(R.id.popupCommoditylist_item_title);
		}
	}
}
