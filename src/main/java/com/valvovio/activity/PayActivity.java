/*
 * Order confirmation screen. It loads the valid cart groups, fetches postage thresholds from the
 * server, appends a postage row and, for two group types, a coupon row to each group, then shows
 * the list and the total. Address and coupon choices come back through onActivityResult. A coupon
 * choice rewrites that group's coupon row, records the id and amount, and shows the total minus
 * all coupons again. The go-pay button passes the old price, the discounted price and both coupon
 * ids to PaymentActivity. The static instance holds the most recently created screen.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.PayCommodityGroupsAdapter;
import com.valvovio.bean.AddressBean;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MyListView;
import com.valvovio.utils.UrlsConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends BaseAactivity implements View.OnClickListener {
	private TextView tv_address_Name, tv_address_Phone, tv_address_address,
			tv_Price, tv_DiscountCoupon, tv_banlanceSetting;
	private Button btn_Packaging;
	private MyListView listView;
	private PayCommodityGroupsAdapter adapter;
	private String isPackaging = "1";// 0不打包，1打包
	private SharedPreferences preferences;
	private List<ShopCarGroupsDb> list;
	/**
	 * Set in initView, so it refers to the latest instance even after that screen is finished.
	 */
	public static PayActivity instance;
	/**
	 * The sum of the coupon amounts of both groups. It is parsed with Integer.parseInt, so a
	 * value such as "12.5" throws NumberFormatException.
	 */
	private String allCouponPrice = "0";
	/**
	 * Coupon ids and amounts per group. The id "" means no coupon is chosen.
	 */
	private String haiwaiID="",ziyingID="",haiwaiPrice="0",ziyingPrice="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
		initTitle("确认订单");
		getPostage();
	}

	public void initView() {
		context = this;
		instance = this;
		tv_Price = (TextView) findViewById(R.id.pay_tv_Price);
		btn_Packaging = (Button) findViewById(R.id.pay_btn_Packaging);
		tv_banlanceSetting = (TextView) findViewById(R.id.pay_tv_banlanceSetting);
		tv_DiscountCoupon = (TextView) findViewById(R.id.pay_tv_DiscountCoupon);
		tv_address_address = (TextView) findViewById(R.id.pay_tv_address_address);
		tv_address_Phone = (TextView) findViewById(R.id.pay_tv_address_Phone);
		tv_address_Name = (TextView) findViewById(R.id.pay_tv_address_Name);
		listView = (MyListView) findViewById(R.id.pay_listView);
		btn_Packaging.setOnClickListener(this);
		findViewById(R.id.pay_btn_goPay).setOnClickListener(this);
		findViewById(R.id.pay_btn_selectAddress).setOnClickListener(this);
		findViewById(R.id.pay_btn_DiscountCoupon).setOnClickListener(this);
		findViewById(R.id.pay_btn_banlanceSetting).setOnClickListener(this);
		preferences = getSharedPreferences("userSetting", MODE_PRIVATE);
		list = new ArrayList<ShopCarGroupsDb>();
		list = ShopCarDbUtils.getValidShopCarGroupsDbList();
		loading = new DialogLoading(context);
		tv_address_address.setFocusable(true);  
		tv_address_address.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The price sent on is the cart total minus the coupon sum, rounded half-up to two
		// decimals. For example, 100.456 - 5 gives 95.46. Both prices are put as doubles, not
		// strings.
		case R.id.pay_btn_goPay:
			intent = new Intent(context, PaymentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("oldPrice", ShopCarDbUtils.getShopCarGroupsDoubleOldAllPrice());
			intent.putExtra("nowPrice", new BigDecimal(ShopCarDbUtils.getShopCarGroupsDoubleAllPrice()-Integer.parseInt(allCouponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			intent.putExtra("haiwaiID",haiwaiID);
			intent.putExtra("ziyingID",ziyingID);
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.pay_btn_selectAddress:
			intent = new Intent(context, SelectAddress.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
			openActivityAnim();
			break;
		case R.id.pay_btn_DiscountCoupon:
			intent = new Intent(context, DiscountCouponUsable.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("productIdStr", ShopCarDbUtils.getProductIdStr());
			// The manufacturers extra is "自营" whenever getZiyingProductIdStr returns non-null, and
			// "海外购" otherwise.
			intent.putExtra("manufacturers", ShopCarDbUtils.getZiyingProductIdStr() != null ? "自营" : "海外购");
			startActivityForResult(intent, 0);
			openActivityAnim();
			break;
		case R.id.pay_btn_banlanceSetting:
			intent = new Intent(context, MyBalanceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.pay_btn_Packaging:
			if (isPackaging.equals("1")) {
				isPackaging = "0";
				btn_Packaging.setBackgroundResource(R.drawable.icon_switch_off);
			} else {
				isPackaging = "1";
				btn_Packaging.setBackgroundResource(R.drawable.icon_switch_on);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		tv_address_Name.setText(MyApplication.getInstance().getLoginBean().getAddresses().getUserName());
		tv_address_Phone.setText(MyApplication.getInstance().getLoginBean().getAddresses().getUserMobile());
		tv_address_address.setText(MyApplication.getInstance().getLoginBean().getAddresses().getAddressName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Both launches use request code 0, so the result code tells them apart: 0 carries an
			// AddressBean, and 1 carries a coupon choice.
			switch (resultCode) {
			case 0:
				AddressBean bean = (AddressBean) data
						.getSerializableExtra("bean");
				tv_address_Name.setText(bean.getUserName());
				tv_address_Phone.setText(bean.getUserMobile());
				tv_address_address.setText(bean.getAddressName());
				break;
			case 1:
				// An empty amount means no coupon, stored as amount "0" and id "".
				if (data.getStringExtra("coupon_amount").equals("")) {
					disposeDiscount(data.getStringExtra("manufacturers"), "0","");

				} else {
					disposeDiscount(data.getStringExtra("manufacturers"),data.getStringExtra("coupon_amount"),data.getStringExtra("couponId"));
				}
				break;
			default:
				break;
			}

		}
	}

	private String getoldPrice() {
		return null;
	}

	/**
	 * Must run once per list, because each call appends rows again. For each group it sums price ×
	 * quantity over rows that have a price. "自营" and "海外购" groups are compared with selfPostage:
	 * at or above it postage is ￥0, below it ￥6 (for example, a total of 58 against 59 gives ￥6).
	 * Other groups use thirdPostage and ￥10.
	 */
	private void addPostage() {
		for (ShopCarGroupsDb i : list) {
			float groupPrice = 0;
			for (ShopCarDb j : i.getList()) {
				if (j.getProductPrice() != null) {
					groupPrice += Float.parseFloat(j.getProductPrice())
							* Integer.parseInt(j.getProductNum());
				}
			}
			ShopCarDb postageRow = new ShopCarDb();
			if (i.getManufacturers().equals("自营")
					|| i.getManufacturers().equals("海外购")) {
				if (groupPrice >= MyApplication.selfPostage) {
					postageRow.setPostage("￥0");
				} else {
					postageRow.setPostage("￥6");
				}
				postageRow.setProductName("运费");
				postageRow.setManufacturers(i.getManufacturers());
				i.getList().add(postageRow);
				ShopCarDb couponRow = new ShopCarDb();
				couponRow.setProductPrice("￥0");
				couponRow.setProductName("优惠券");
				couponRow.setManufacturers(i.getManufacturers());
				// The coupon row is appended last, which is where disposeDiscount looks for it.
				// Other groups get no coupon row, so their last row is postage.
				i.getList().add(couponRow);
			} else {
				if (groupPrice >= MyApplication.thirdPostage) {
					postageRow.setPostage("￥0");
				} else {
					postageRow.setPostage("￥10");
				}
				postageRow.setProductName("运费");
				postageRow.setManufacturers(i.getManufacturers());
				i.getList().add(postageRow);
			}
		}
	}

	/**
	 * Posts with headers only, no body. On code "0" it stores both thresholds in MyApplication as
	 * integers, builds the rows, attaches the list and shows the undiscounted total. A non-integer
	 * threshold throws, and the catch below only logs it.
	 */
	private void getPostage() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/third/postage/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("code").equals("0")) {
								JSONObject dataJson = new JSONObject(
										object.getString("data"));
								MyApplication.selfPostage = Integer
										.parseInt(dataJson
												.getString("selfPostage"));
								MyApplication.thirdPostage = Integer
										.parseInt(dataJson
												.getString("thirdPostage"));
								addPostage();
								// The adapter is created once and reuses the same list, so later
								// row edits show after notifyDataSetChanged.
								if (adapter == null) {
									adapter = new PayCommodityGroupsAdapter(
											context, list);
								}
								listView.setAdapter(adapter);
								tv_Price.setText(ShopCarDbUtils.getShopCarGroupsDoubleAllPrice()+"");
							} else {
								Toast_Show(context, object.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance()
						.getLoginBean().getId());
				headers.put("token", MyApplication.getInstance().getLoginBean()
						.getToken());
				return headers;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Writes the amount, without a currency sign, into the last row of each group whose
	 * manufacturers matches. Any value other than "自营" is stored as the 海外购 coupon. The total is
	 * then recomputed from both stored amounts, not just the new one.
	 */
	private void disposeDiscount(String manufacturers, String amount,String id) {
		for (ShopCarGroupsDb i : list) {
			if (i.getManufacturers().equals(manufacturers)) {
				i.getList().get(i.getList().size() - 1)
						.setProductPrice(amount);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if(manufacturers.equals("自营")){
			ziyingID=id;
			ziyingPrice=amount;
		}else {
			haiwaiID=id;
			haiwaiPrice=amount;
		}
		// Example: total 100.0 with "5" for 自营 and "20" for 海外购 displays "75.0".
		allCouponPrice = Integer.parseInt(ziyingPrice) + Integer.parseInt(haiwaiPrice) + "";
		tv_Price.setText(new BigDecimal(ShopCarDbUtils.getShopCarGroupsDoubleAllPrice()-Integer.parseInt(allCouponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
	}

}
