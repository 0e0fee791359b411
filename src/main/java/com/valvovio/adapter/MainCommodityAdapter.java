/*
 * Renders product category rows with a name, a summary line and an image. The image is sized to a
 * quarter of the screen width, and the row height is set to match. This sizing runs only when a
 * row is inflated. Recycled rows reuse the holder kept in the view tag and only have their text
 * and image rebound.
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
import com.valvovio.bean.CommodityGroupsBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class MainCommodityAdapter extends BaseAdapter {
	
	private Context context;
	private List<CommodityGroupsBean> list;
	public MainCommodityAdapter(Context context,List<CommodityGroupsBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_maincommodity_listview, null);
			hoder  = new ViewHoder(convertView);
			convertView.setTag(hoder);
			
			// The context must be an Activity for this cast; a 1080-pixel screen gives a 270 by
			// 270 image and a 270-pixel row height.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/4, width/4);
			hoder.img.setLayoutParams(params);
			
			// Only the height is replaced, so the layout keeps its other inflated params.
			RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) hoder.layout.getLayoutParams();
			layParams.height = width/4;
			hoder.layout.setLayoutParams(layParams);
			
		}else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_Name.setText(list.get(position).getTypeName());
		
		
		// The summary joins the count and lowest discount into fixed text; a count of 12 and a
		// rebate of 8.5 give "共12个商品，最低8.5折".
		StringBuffer num  = new StringBuffer("共").append(list.get(position).getNum()).append("个商品，最低").append(list.get(position).getRebate()).append("折") ;
		hoder.tv_Num.setText(num);
		
		// Loaded on every bind so a recycled row does not keep the previous category's image.
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), hoder.img);
		
		return convertView;
	}
	
	
	private class ViewHoder  {
		private ImageView img;
		private TextView tv_Name,tv_Num;
		private RelativeLayout layout;
		public ViewHoder(View view) {
			img = (ImageView) view.findViewById(R.id.maincommodity_item_Img);
			tv_Name = (TextView) view.findViewById(R.id.maincommodity_item_Name);
			tv_Num = (TextView) view.findViewById(R.id.maincommodity_item_Num);
			layout = (RelativeLayout) view.findViewById(R.id.maincommodity_item_layout);
		}
	}
}
