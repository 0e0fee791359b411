/*
 * Lets the user choose how to pay for the valid shopping-cart groups and then submit the order.
 * Each method button sets payWay and moves the check mark. The pay button either creates the order
 * through pushData or, once an order id has come back, asks for payment again through
 * continuePushData. A successful reply branches on payWay: 3 finishes at once, 4 charges the
 * balance through pushBlancePay, and 1 or 2 start the in-app payment entry activity with the
 * server's charge data, whose result arrives in onActivityResult. goHome and goMyOrder both clear
 * the ordered cart rows and close this screen.
 */
package com.valvovio.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.bean.PayPushBean;
import com.valvovio.bean.PaymentChildBean;
import com.valvovio.bean.PaymentGroupsBean;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 付款界面
 * 
 */
public class PaymentActivity extends BaseAactivity implements View.OnClickListener {

	/**
	 * onClick gives the chosen method's image the check-mark background and clears the other
	 * three.
	 */
	private ImageView img_alipay, img_wechat, img_balance, img_COD;

	private TextView tv_oldPrice, tv_nowPrice;

	/**
	 * 支付方式
	 * 
	 * 微信支付:1 、支付宝支付:2、货到付款:3 余额支付:4
	 **/
	private int payWay = 2;

	/**
	 * Read from the intent in initView, defaulting to 0 when the extra is absent. It is shown on
	 * screen and sent as productTotalPrice in the order body.
	 */
	private Double nowPrice;// 实付款
	/**
	 * Only displayed; it is not part of any request body.
	 */
	private Double oldPrice;// 节省（原价原价 - 现在价格）
	/**
	 * Cart groups loaded in initView; getPayData turns each one into a single sub-order.
	 */
	private List<ShopCarGroupsDb> list;
	/**
	 * Stays null until the first order request answers with code "0". After that, the pay button
	 * calls continuePushData, so a second click does not create another order.
	 */
	private String productSubOrderId = null;
	/**
	 * Coupon ids for the 自营 and 海外购 sub-orders. initView overwrites these empty defaults with
	 * getStringExtra, which gives null when the caller passed nothing.
	 */
	private String haiwaiID = "", ziyingID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// initView must come after setContentView because it looks views up by id.
		initView();
		initTitle("付款");
	}

	private void initView() {
		// context and loading are inherited fields used by every callback below; loading is the
		// dialog that covers the screen during each request.
		context = PaymentActivity.this;
		loading = new DialogLoading(context);

		// ***初始化组件*** /
		img_COD = (ImageView) findViewById(R.id.payment_img_COD);
		img_alipay = (ImageView) findViewById(R.id.payment_img_alipay);
		img_wechat = (ImageView) findViewById(R.id.payment_img_wechat);
		img_balance = (ImageView) findViewById(R.id.payment_img_balance);

		tv_oldPrice = (TextView) findViewById(R.id.payment_tv_oldPrice);
		tv_nowPrice = (TextView) findViewById(R.id.payment_tv_nowPrice);

		findViewById(R.id.payment_btn_pay).setOnClickListener(this);
		findViewById(R.id.payment_btn_COD).setOnClickListener(this);
		findViewById(R.id.payment_btn_alipay).setOnClickListener(this);
		findViewById(R.id.payment_btn_wechat).setOnClickListener(this);
		findViewById(R.id.payment_btn_balance).setOnClickListener(this);

		// ***初始化数据*** / 传值过来的数据
		nowPrice = getIntent().getDoubleExtra("nowPrice", 0);
		oldPrice = getIntent().getDoubleExtra("oldPrice", 0);
		haiwaiID = getIntent().getStringExtra("haiwaiID");
		ziyingID = getIntent().getStringExtra("ziyingID");
		// ***赋值*** /
		tv_oldPrice.setText(oldPrice + "元");
		tv_nowPrice.setText("￥" + nowPrice);

		// ***初始化数据库*** /
		list = new ArrayList<ShopCarGroupsDb>();
		// Only the cart groups marked valid are ordered. goHome and goMyOrder remove these
		// same groups.
		list = ShopCarDbUtils.getValidShopCarGroupsDbList();

	}

	@Override
	public void onClick(View v) {
		// The four method buttons only change payWay and the images; nothing is sent until
		// payment_btn_pay is clicked.
		switch (v.getId()) {
		case R.id.payment_btn_COD:
			payWay = 3;
			img_COD.setBackgroundResource(R.drawable.icon_shopcar_yes);
			img_alipay.setBackgroundDrawable(null);
			img_wechat.setBackgroundDrawable(null);
			img_balance.setBackgroundDrawable(null);
			break;

		case R.id.payment_btn_alipay:
			payWay = 2;
			img_alipay.setBackgroundResource(R.drawable.icon_shopcar_yes);
			img_COD.setBackgroundDrawable(null);
			img_wechat.setBackgroundDrawable(null);
			img_balance.setBackgroundDrawable(null);
			break;

		case R.id.payment_btn_wechat:
			payWay = 1;
			img_wechat.setBackgroundResource(R.drawable.icon_shopcar_yes);
			img_alipay.setBackgroundDrawable(null);
			img_COD.setBackgroundDrawable(null);
			img_balance.setBackgroundDrawable(null);
			break;
		case R.id.payment_btn_balance:
			payWay = 4;
			img_wechat.setBackgroundDrawable(null);
			img_alipay.setBackgroundDrawable(null);
			img_COD.setBackgroundDrawable(null);
			img_balance.setBackgroundResource(R.drawable.icon_shopcar_yes);
			break;

		case R.id.payment_btn_pay:
			// The first click creates the order. Once an id exists, for example after the payment
			// screen was cancelled, later clicks reuse it.
			if (productSubOrderId == null) {
				pushData();

			} else {
				continuePushData(productSubOrderId);
			}
			break;
		}
	}

	/**
	 * 点击支付的网络请求
	 */
	private void pushData() {
		loading.show();
		// Posts the whole order. Headers carry the login id and token, and getBody builds the JSON
		// from payWay, nowPrice and the cart groups when Volley sends the request.
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("/user/product/order"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success is code "0". Any other code shows the server's msg and
							// leaves productSubOrderId null, so the next click posts a new order.
							if (jsonObject.getString("code").equals("0")) {

								// Saved before branching, so that any later pay click goes to
								// continuePushData with this id.
								productSubOrderId = jsonObject.getString("orderId");
								if (payWay == 3) {
									// Cash on delivery needs no payment step, so the order is
									// complete here.
									goHome();
								} else if (payWay == 4) {
									// pushBlancePay's answer closes the dialog, so the pay button
									// stays covered while the balance is charged.
									pushBlancePay(productSubOrderId);
									return;
								} else {
									// Methods 1 and 2 open the payment entry activity inside this
									// app's package and pass the server's data string as the
									// charge extra. The outcome returns to onActivityResult under
									// REQUEST_CODE_PAYMENT.
									Intent intent = new Intent();
									String packageName = getPackageName();
									ComponentName componentName = new ComponentName(packageName,
											packageName + ".wxapi.WXPayEntryActivity");
									intent.setComponent(componentName);
									intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
											jsonObject.getString("data"));
									startActivityForResult(intent, REQUEST_CODE_PAYMENT);
								}

							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This runs after the try block, so the dialog also closes when parsing
						// throws. Balance payment returns before it and leaves the dialog to
						// pushBlancePay.
						loading.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// productSubOrderId is unchanged here, so the next click calls the same
						// endpoint again.
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				// getLoginBean is dereferenced without a check, so a logged-in user is required.
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}

			@Override
			public byte[] getBody() {
				// Any exception while building the body is swallowed, and null is returned.
				byte[] body = null;
				try {
					PayPushBean bean = new PayPushBean();
					bean.setCreatedUserId(MyApplication.getInstance().getLoginBean().getId());
					bean.setOrderStatus("2");
					// payType is payWay as text, e.g. "4" for balance.
					bean.setPayType(payWay + "");
					bean.setProductSubOrders(getPayData());
					bean.setProductTotalPrice("" + nowPrice);
					// The delivery address is the login bean's current address id.
					bean.setUserAddressId(MyApplication.getInstance().getLoginBean().getAddresses().getId());

					// Serialized with the application's shared mapper, then encoded as UTF-8 to
					// match the Content-Type header.
					String strJson = MyApplication.getInstance().getMapper().writeValueAsString(bean);
					Log.d("test", strJson);
					body = strJson.getBytes("utf-8");
				} catch (Exception e) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 设置提交订单时的数据样式
	 * 
	 * @return
	 */
	private List<PaymentGroupsBean> getPayData() {
		// **** 订单数据 **** /
		List<PaymentGroupsBean> groupsList = new ArrayList<PaymentGroupsBean>();
		// Builds one PaymentGroupsBean per cart group. Each holds the seller name, the items with
		// product id and count, coupon ids, and the subtotal including postage.
		PaymentGroupsBean groupsBean = null;
		for (ShopCarGroupsDb d : list) {
			// **** 一个订单数据(上) **** /
			groupsBean = new PaymentGroupsBean();
			groupsBean.setProductSellerName(d.getManufacturers());
			List<PaymentChildBean> childList = new ArrayList<PaymentChildBean>();
			// **** 一个订单数据(中) **** /
			float groupPrice = 0;
			PaymentChildBean bean = null;
			for (ShopCarDb b : d.getList()) {
				// Summed in float as price × count. For example, "12.5" × "2" plus "3" × "1" gives
				// 28.0. A non-numeric price or count throws NumberFormatException, which reaches
				// getBody's catch.
				groupPrice += Float.parseFloat(b.getProductPrice()) * Integer.parseInt(b.getProductNum());
				// **** 一个订单数据产品 **** /
				bean = new PaymentChildBean();
				bean.setNum(b.getProductNum());
				bean.setProductId(b.getProductId());
				childList.add(bean);
			}

			// **** 一个订单的数据(下) **** /
			if (d.getManufacturers().equals("自营") || d.getManufacturers().equals("海外购")) {
				// The threshold comes from MyApplication, but the fee added comes from UrlsConfig.
				// Postage is added only when the subtotal is strictly below the threshold; a
				// subtotal equal to it gets none. 自营 and 海外购 use the self pair, and every other
				// seller uses the third pair.
				if (groupPrice < MyApplication.getInstance().selfPostage) {
					groupPrice += UrlsConfig.selfPostage;
				}
			} else {
				if (groupPrice < MyApplication.getInstance().thirdPostage) {
					groupPrice += UrlsConfig.thirdPostage;
				}
			}

			// Only 自营 and 海外购 sub-orders carry coupon ids; other sellers leave couponIds unset.
			if (d.getManufacturers().equals("自营")) {
				groupsBean.setCouponIds(ziyingID);
			} else if (d.getManufacturers().equals("海外购")) {
				groupsBean.setCouponIds(haiwaiID);
			}
			// The float is widened to double and rounded half-up to two places before being sent
			// as a string. For example, 28.35f is held as 28.3500003…, which rounds to 28.35 and
			// is sent as "28.35".
			groupsBean.setProductSubOrderPrice(new BigDecimal(groupPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
			groupsBean.setProductSubOrderItems(childList);
			groupsList.add(groupsBean);
		}
		return groupsList;
	}

	/**
	 * Matches the startActivityForResult calls in pushData and continuePushData.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of "success" goes to the success path. Any other pay_result goes to goMyOrder.
		// Result code 2 only shows a message.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// With RESULT_OK, data and its extras are read without a null check.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				if (result.equals("success")) {
					goHome();

				} else {
					goMyOrder();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// After a cancel, this screen and productSubOrderId stay, so pressing pay again
				// calls continuePushData for the same order.
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 2) {
				Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 跳转到首页
	 */
	private void goHome() {
	
		// Removes the ordered cart rows before leaving. A payWay of 3 means the order was placed
		// without payment, hence the different toast.
		ShopCarDbUtils.deleteAllValid();
		if (payWay == 3) {
			Toast_Show(context, "下单成功");	
		}else{
			Toast_Show(context, "支付成功");	
		}
		finish();
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity and drops the screens
		// above it. position 0 is passed for it to read.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", 0);
		startActivity(intent);
		openActivityAnim();
	}

	/** 支付失败跳转到我的订单界面 **/
	private void goMyOrder() {
		// The cart rows are cleared here as well, because the order was already created on the
		// server.
		ShopCarDbUtils.deleteAllValid();
		Toast_Show(context, "支付失败了~");		
		// PayActivity.instance is a static field used without a null check, so this path expects
		// that screen to have set it.
		PayActivity.instance.finish();
		finish();
		Intent intent = new Intent();
		intent.setClass(context, MyOrder.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		openActivityAnim();
	}

	/**
	 * 余额支付后台网络请求
	 * 
	 * @param orderId
	 */
	private void pushBlancePay(final String orderId) {
		// Charges the balance for an existing order. On code "0" it goes to goHome; any other code
		// shows the server's msg and keeps productSubOrderId for another attempt.
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("/user/blance/order"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								goHome();
							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					// The body is {"id": orderId, "createdUserId": userId}. Only
					// UnsupportedEncodingException is caught here.
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", orderId);
					map.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());

					JSONObject jsonObject = new JSONObject(map);
					Log.d("test", jsonObject.toString());
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * 点击立即付款品后续需求的网络请求
	 */
	private void continuePushData(final String orderId) {
		// Reuses the existing order id and sends the current payWay, so the user can switch
		// methods between attempts. The reply is handled like pushData's, but the order id is not
		// reassigned from it.
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("/user/again/pay"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								if (payWay == 3) {
									goHome();
								} else if (payWay == 4) {
									// The dialog stays up, and pushBlancePay's callbacks dismiss
									// it.
									pushBlancePay(orderId);
									return;
								} else {
									Intent intent = new Intent();
									String packageName = getPackageName();
									ComponentName componentName = new ComponentName(packageName,
											packageName + ".wxapi.WXPayEntryActivity");
									intent.setComponent(componentName);
									intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
											jsonObject.getString("data"));
									startActivityForResult(intent, REQUEST_CODE_PAYMENT);
								}
							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					// payWay is read when Volley builds the body, so the method selected at that
					// moment is sent.
					Map<String, String> map = new HashMap<String, String>();
					map.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());
					map.put("id", orderId);
					map.put("payType", payWay + "");

					JSONObject jsonObject = new JSONObject(map);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (Exception e) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
