/*
 * A read-only list of product reviews. Each row shows the reviewer's name, the review time, the
 * review text, and an image that ImageLoader fetches from the item's URL. Rows have no click
 * handling.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.bean.productReviewsBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class ReviewsAdapter extends BaseAdapter {

	private Context context;
	private List<productReviewsBean> list;

	public ReviewsAdapter(Context context, List<productReviewsBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_reviews_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);

			// Sized once at inflation. On a 1080-pixel-wide screen, 1080 / 11 truncates to a 98×98
			// image.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 11, width / 11);
			hoder.pic.setLayoutParams(params);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_Name.setText(list.get(position).getReviewUserName());
		hoder.tv_time.setText(list.get(position).getReviewTime());
		hoder.tv_content.setText(list.get(position).getProductReview());
		// Requested on every bind so a recycled row is pointed at the current review's image URL.
		ImageLoader.getInstance().displayImage(
				list.get(position).getImgUrl(), hoder.pic);
		return convertView;
	}

	/**
	 * Holds the four views found once per inflated row, reused through the view tag.
	 */
	private final class ViewHoder {

		private ImageView pic;
		private TextView tv_Name, tv_time, tv_content;

		public ViewHoder(View view) {
			tv_Name = (TextView) view.findViewById(R.id.reviews_item_tv_userName);
			tv_time = (TextView) view.findViewById(R.id.reviews_item_tv_time);
			tv_content = (TextView) view.findViewById(R.id.reviews_item_tv_content);
			pic = (ImageView) view.findViewById(R.id.reviews_item_pic);
		}
	}
}
