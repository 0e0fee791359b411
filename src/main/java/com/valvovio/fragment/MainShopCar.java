/*
 * Shows the cart stored in the local LitePal database, with a total price, an edit toggle and a
 * checkout button. The list is read when the view is built and read again each time the fragment
 * becomes visible. Each read installs a new MainShopCarAdapter whose callback refreshes the total.
 * Edit mode is kept per item in its isDelect flag, which the toggle flips on every item. Checkout
 * runs a fixed chain of checks before it opens PayActivity.
 */
package com.valvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.activity.CommodityDetails;
import com.valvovio.activity.LoginActivity;
import com.valvovio.activity.MyApplication;
import com.valvovio.activity.NewAddress;
import com.valvovio.activity.PayActivity;
import com.valvovio.adapter.MainShopCarAdapter;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.interfaceclass.OnBackStringListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 购物车页面
 * 
 */
public class MainShopCar extends BaseFragment implements View.OnClickListener {
	private TextView tv_Price, btn_right;// 总价,右上角
	/**
	 * Backs the adapter. The item-click listener and the edit toggle read this field, so they
	 * follow whichever list was loaded last.
	 */
	private List<ShopCarDb> list;
	private MainShopCarAdapter adapter;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mainshopcar, null);
		initView();
		return view;
	}

	/**
	 * Reloads only when the fragment becomes visible, which picks up cart changes made on other
	 * screens while it was hidden. An empty cart shows "0" instead of asking ShopCarDbUtils for a
	 * total.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (list == null) {
				list = new ArrayList<ShopCarDb>();
			}
			list.removeAll(list);
			list = DataSupport.findAll(ShopCarDb.class);
			adapter = new MainShopCarAdapter(context, list,
					new myOnBackStringListener());
			listView.setAdapter(adapter);
			if (list.size() == 0) {
				tv_Price.setText("0");
			} else {
				tv_Price.setText(ShopCarDbUtils.getShopCarStringAllPrice());
			}
		}
	}

	public void initView() {
		context = getActivity();
		tv_Price = (TextView) view.findViewById(R.id.mainshopCar_tv_allPrice);
		listView = (ListView) view.findViewById(R.id.mainshopCar_Listview);
		btn_right = (TextView) view.findViewById(R.id.layout_back_title_right);

		list = ShopCarDbUtils.getShopCarDbList();
		adapter = new MainShopCarAdapter(context, list,
				new myOnBackStringListener());
		listView.setAdapter(adapter);

		if (list.size() == 0) {
			tv_Price.setText("0");
		} else {
			tv_Price.setText(ShopCarDbUtils.getShopCarStringAllPrice());
		}

		btn_right.setOnClickListener(this);
		view.findViewById(R.id.mainshopCar_btn_pay).setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(context, CommodityDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productId", list.get(position).getProductId());
				startActivity(intent);
				openActivityAnim();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑
		case R.id.layout_back_title_right:
			// The label follows the first item's flag before the flip. If that flag is "1" (edit
			// mode on), the label goes back to 编辑; otherwise it becomes 完成. An empty cart always
			// shows 编辑.
			if (list.size() == 0) {
				btn_right.setText("编辑");
			} else if (list.size() != 0 && list.get(0).getIsDelect() != null
					&& list.get(0).getIsDelect().equals("1")) {
				btn_right.setText("编辑");
			} else {
				btn_right.setText("完成");
			}

			// Flips each item on its own, with null counting as not "1". For example, flags [null,
			// "0"] become ["1", "1"], and a second press turns them into ["0", "0"].
			for (ShopCarDb i : list) {
				if (i.getIsDelect() != null && i.getIsDelect().equals("1")) {
					i.setIsDelect("0");
				} else {
					i.setIsDelect("1");
				}
			}
			adapter.notifyDataSetChanged();
			break;

		// 去支付
		case R.id.mainshopCar_btn_pay:
			// The checks run in this order: something valid is selected, then the user is logged
			// in, then an address exists. The first check that fails decides what happens.
			if (ShopCarDbUtils.getValidShopCarDbList().size() == 0) {
				Toast_Show(context, "请选择需要购买的商品~");
			} else if (MyApplication.getInstance().getLoginBean().getId() == null) {
				goToLogin();
			} else if (MyApplication.getInstance().getLoginBean().getAddresses() == null) {
				Toast_Show(context, "请先创建收货地址~");
				// Opens NewAddress with type "1" when checkout finds no address.
				startActivity(new Intent(context, NewAddress.class)
						.putExtra("type", "1"));
				openActivityAnim();
			} else {
				Intent intent = new Intent(context, PayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				openActivityAnim();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives strings from the adapter. Only "1" makes it recompute the total; any other string
	 * is ignored.
	 */
	private class myOnBackStringListener implements OnBackStringListener {
		@Override
		public void onBackString(String string) {
			if (string.equals("1")) {
				tv_Price.setText(ShopCarDbUtils.getShopCarStringAllPrice());
			}
		}
	}

	/**
	 * 活动跳转登录页面
	 */
	private void goToLogin(){
		Intent intent =new Intent(context,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		openActivityAnim();
	}
}
