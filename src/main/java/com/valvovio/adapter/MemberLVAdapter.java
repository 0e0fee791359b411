/*
 * Shows one row per MemberLVBean with a level icon, the level name, the points it needs and its
 * privilege text. Each row's views are looked up once on inflation and cached in a holder kept as
 * the view's tag. The icon comes from the row's position, not from the bean, so the list order
 * must match the level order.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.MemberLVBean;

import java.util.List;

/**
 *	会员等级ListView适配器   
 */
public class MemberLVAdapter extends BaseAdapter{
	
	private Context context;
	private List<MemberLVBean> list;
	
	
	
	public MemberLVAdapter(Context context,
			List<MemberLVBean> list) {
		super();
		this.context = context;
		this.list = list;
		
	}

	@Override
	public int getCount() {
		return  list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_memberlv_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		}else {
			hoder=(ViewHoder) convertView.getTag();
		}
		//根据位置设置等级图标
		switch (position) {
		case 0:
			hoder.img.setBackgroundResource(R.drawable.icon_memberlv_lv1);
			break;
		case 1:
			hoder.img.setBackgroundResource(R.drawable.icon_memberlv_lv2);
			break;
		case 2:
			hoder.img.setBackgroundResource(R.drawable.icon_memberlv_lv3);
			break;
		case 3:
			hoder.img.setBackgroundResource(R.drawable.icon_memberlv_lv4);
			break;

		// Positions 4 and above reuse the fourth level icon, so a fifth or later level looks like
		// the fourth.
		default:
			hoder.img.setBackgroundResource(R.drawable.icon_memberlv_lv4);
			break;
		}
		hoder.tv_name.setText(list.get(position).getLevel());
		// An integral of 500 gives the text "所需积分", a tab, then "500分".
		hoder.tv_integral.setText(new StringBuffer("所需积分\t").append(list.get(position).getIntegral()).append("分"));
		// The privilege label and the description are joined by a tab with nothing after them.
		hoder.tv_content.setText(new StringBuffer("特权\t").append(list.get(position).getDescription()));
		
		return convertView;
	}
	
	
	
	
	private final class ViewHoder{
		private ImageView img;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_integral;
		
		//初始化控件
		public ViewHoder(View view) {
			img=(ImageView) view.findViewById(R.id.memberlv_item_img);
			tv_name=(TextView) view.findViewById(R.id.memberlv_item_tv_name);
			tv_content=(TextView) view.findViewById(R.id.memberlv_item_tv_content);
			tv_integral=(TextView) view.findViewById(R.id.memberlv_item_tv_integral);
		}
		
	}
	

}
