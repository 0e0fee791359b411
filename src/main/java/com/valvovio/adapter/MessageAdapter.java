/*
 * Shows one row per MessageBean with its title, creation time and content, each copied into a text
 * view on every bind. The row layout is inflated only when no recycled view is offered, and its
 * three text views are cached in a holder stored as the view's tag, so later binds skip the
 * lookups.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.MessageBean;

import java.util.List;

/**
 *	消息ListView适配器   
 */
public class MessageAdapter extends BaseAdapter{
	
	private Context context;
	private List<MessageBean> list;
	
	
	
	public MessageAdapter(Context context,
			List<MessageBean> list) {
		super();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		}else {
			hoder=(ViewHoder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row never keeps text from the message it
		// showed before.
		hoder.tv_title.setText(list.get(position).getMsgTitle());
		hoder.tv_time.setText(list.get(position).getCreatedTime());
		hoder.tv_content.setText(list.get(position).getMsgContent());
		
		return convertView;
	}
	
	
	private final class ViewHoder{
		//文本
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content; 
		
		
		//初始化控件
		public ViewHoder(View view) {
			tv_title=(TextView) view.findViewById(R.id.message_item_tv_title);
			tv_time=(TextView) view.findViewById(R.id.message_item_tv_time);
			tv_content=(TextView) view.findViewById(R.id.message_item_tv_content);
			
		}
		
	}
	

}
