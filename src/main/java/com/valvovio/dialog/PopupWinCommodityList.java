/*
 * Builds a focusable PopupWindow holding a ListView of CommodityChildBean items. When an item is
 * tapped, it closes the popup and sends that item's id through OnBackStringListener. The
 * constructor inflates, sizes and wires everything, so showPopUp only has to position the popup
 * beside an anchor view.
 */
package com.valvovio.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valvovio.R;
import com.valvovio.adapter.PopupWinCommodityListAdapter;
import com.valvovio.bean.CommodityChildBean;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

/**
 * 左边商品列表PopupWindow
 * 
 */
public class PopupWinCommodityList extends PopupWindow {
	private ListView listView;
	private View view;
	private Context context;
	private List<CommodityChildBean> list;
	private int width;
	private OnBackStringListener listener;

	public PopupWinCommodityList(Context context, List<CommodityChildBean> list, OnBackStringListener listener) {
		super(context);
		this.list = list;
		this.context = context;
		this.listener = listener;
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwin_commoditylist, null);
		setContentView(view);
		// Measuring with 0 for both specs (unspecified) records the content's natural width, which
		// showPopUp uses to compute its x offset.
		view.measure(0, 0);
		width = ScreenUtil.getScreenWidth((Activity) context);
		// Sizes use integer division: a 1080-pixel screen gives 1080/5 = 216, so the popup is 432
		// wide and 1296 tall.
		setWidth(width / 5 * 2);
		setHeight(width / 5 * 6);
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		listView = (ListView) view.findViewById(R.id.commoditylist_listView);
		listView.setAdapter(new PopupWinCommodityListAdapter(context, list));
		this.setAnimationStyle(R.style.popupAnimation_left);
		listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 *  显示弹出窗口
	 */
	public void showPopUp(View view) {
		// The x offset is the screen width minus the measured content width, so 1080 minus 300
		// gives 780.
		showAsDropDown(view, width - getContentView().getMeasuredWidth(), 0);
	}

	private class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
			dismiss();
			// The popup is dismissed first, so the listener runs after it has already closed.
			listener.onBackString(list.get(position).getId());
		}
	}
}
