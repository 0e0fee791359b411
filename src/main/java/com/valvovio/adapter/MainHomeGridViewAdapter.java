/*
 * Fills a grid with labels, each showing a name and an image loaded from a URL. The image is
 * square, and its size is computed from the screen width only when a cell is inflated. Recycled
 * cells reuse the holder kept in the view tag and only have their name and image rebound.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.bean.MainLabelBean;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class MainHomeGridViewAdapter extends BaseAdapter{

	private Context context;
	private List<MainLabelBean> list;
	
	public MainHomeGridViewAdapter(Context context,List<MainLabelBean> list) {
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHoder hoder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_mainhome_gridview, null);
			hoder = new ViewHoder(view);
			view.setTag(hoder);
			
			// The context must be an Activity for this cast.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			// The division happens before the multiply, so a 1080-pixel screen gives 54 times 3,
			// or 162; 1010 gives 50 times 3, or 150, dropping the remainder first.
			LinearLayout.LayoutParams  params = new  LinearLayout.LayoutParams(width/20*3, width/20*3);
			hoder.img.setLayoutParams(params );
			
		}else {
			hoder = (ViewHoder) view.getTag();
		}
		hoder.tv_Name.setText(list.get(position).getLabelName());
		// Set on every bind so recycled cells show the current label's image.
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), hoder.img);
		return view;
	}
	
	/**
	 * Caches the cell's image and name views once per inflated cell.
	 */
	private final class ViewHoder{
		private ImageView img;
		private TextView tv_Name;
		public ViewHoder(View view) {
			img = (ImageView) view.findViewById(R.id.mainHome_gridview_item_img);
			tv_Name = (TextView) view.findViewById(R.id.mainHome_gridview_item_tv_Name);
		}
	}
}
