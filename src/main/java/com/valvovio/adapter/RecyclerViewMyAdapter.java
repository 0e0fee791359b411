/*
 * Supplies square product thumbnails for a horizontal strip. Each ProductBean becomes one image,
 * loaded by ImageLoader from its thumbnail URL. Recycled views are reused through a view holder
 * kept in the view's tag.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.bean.ProductBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

/**
 * 待付款订单的商品图片: one square thumbnail a product, for the HorizontalListView of an order row.
 */
public class RecyclerViewMyAdapter extends BaseAdapter {

	private Context context;
	private List<ProductBean> list;

	/**
	 * The context must be an Activity, because getView casts it to measure the screen. The list is
	 * kept by reference and drawn in order.
	 */
	public RecyclerViewMyAdapter(Context context, List<ProductBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
			// As tall as the strip, which MyorderPayAdapter makes a third of the screen width.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			// Example: a 720 px wide screen gives 720/3 = 240 px on both sides. This is set only
			// on first inflation, because reused views keep their params.
			hoder.pic.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width / 3));
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Called for reused views as well, so each view shows the thumbnail for its current
		// position rather than the old one.
		ImageLoader.getInstance().displayImage(list.get(position).getThumbnail(), hoder.pic);
		return convertView;
	}

	private final class ViewHoder {
		private ImageView pic;

		public ViewHoder(View view) {
			pic = (ImageView) view.findViewById(R.id.recyclerview_item_pic);
		}
	}
}
