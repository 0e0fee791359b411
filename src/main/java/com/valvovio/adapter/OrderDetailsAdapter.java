/*
 * Binds order-detail item rows, showing each item's thumbnail, name, price, quantity and
 * specification. When a row is first inflated, the image is sized to a square one quarter of the
 * screen width and the row container's height is set to match. Recycled rows keep those sizes, so
 * only the text and image are rebound. The context must be an Activity for the screen-width
 * lookup.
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
import com.valvovio.bean.MyOrderChildBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

//订单详情
public class OrderDetailsAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyOrderChildBean> list;
			
	public OrderDetailsAdapter(Context context, List<MyOrderChildBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderdetails_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
			// For example, a 1080-pixel-wide screen gives a 270 by 270 image and a 270-pixel-tall
			// container.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/4, width/4);
			hoder.pic.setLayoutParams(params);
			
			// Changes the container's existing params instead of replacing them, which keeps its
			// width and rules. The cast needs its parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) hoder.layout.getLayoutParams();
			params2.height = width/4;
			hoder.layout.setLayoutParams(params2);
			
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// ImageLoader loads the thumbnail asynchronously into the recycled ImageView, replacing
		// the image of the row shown before.
		ImageLoader.getInstance().displayImage(list.get(position).getThumbnail(), hoder.pic);
		hoder.tv_title.setText(list.get(position).getProductName());
		hoder.tv_price.setText("￥"+list.get(position).getProductPrice());
		hoder.tv_num.setText("x"+list.get(position).getNum());
		hoder.tv_Specification.setText(list.get(position).getProductSpecification());
		return convertView;
	}
	
	private final class ViewHoder {
		private TextView tv_title;
		private TextView tv_price;
		private TextView tv_num;
		private TextView tv_Specification;
		private ImageView pic;
		private RelativeLayout layout;
		
		public ViewHoder(View view) {
			pic = (ImageView) view.findViewById(R.id.orderDetails_item_Img);
			tv_title = (TextView) view.findViewById(R.id.orderDetails_item_tv_title);
			tv_price = (TextView) view.findViewById(R.id.orderDetails_item_tv_price);
			tv_num = (TextView) view.findViewById(R.id.orderDetails_item_tv_num);
			tv_Specification = (TextView) view.findViewById(R.id.orderDetails_item_tv_Specification);
			layout = (RelativeLayout) view.findViewById(R.id.orderDetails_item_layout);
		}
	}
}
