/*
 * Draws each MainListViewBean as one image row, loaded by ImageLoader from its productBPic URL.
 * Recycled rows are reused through a view holder kept in the row's tag.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.bean.MainListViewBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

/**
 * 首页推荐商品: one big picture a row, as wide as the screen.
 */
public class MainHomeListViewAdapter extends BaseAdapter {

	private Context context;
	private List<MainListViewBean> list;

	/**
	 * The context must be an Activity, because getView casts it to read the screen width. The list
	 * is kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	public MainHomeListViewAdapter(Context context, List<MainListViewBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mainhome_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
			// Screen width by width*35/54, the size of the other big product pictures.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			// The size is set only when a row is first inflated, since recycled rows keep these
			// params. Example: a 1080 px wide screen gives 1080*35/54 = 700 px of height, with
			// integer division dropping any remainder.
			hoder.img.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 35 / 54));
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// This also runs for reused rows, so a recycled image view is given the picture for its
		// new position.
		ImageLoader.getInstance().displayImage(list.get(position).getProductBPic(), hoder.img);
		return convertView;
	}

	private final class ViewHoder {
		private ImageView img;

		public ViewHoder(View view) {
			img = (ImageView) view.findViewById(R.id.mainHome_item_img);
		}
	}
}
