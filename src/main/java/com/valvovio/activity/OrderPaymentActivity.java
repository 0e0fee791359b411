/*
 * Lets the user choose how to pay for an existing order and then submits that choice. The order id
 * and prices come from the launching intent, and the chosen method is kept in payWay. Pressing pay
 * posts the order and method to the server. Depending on the method, a successful answer returns
 * to the main screen, sends a second balance-payment request, or starts the in-app payment screen,
 * whose outcome is handled in onActivityResult. The loading dialog opens before each request and
 * closes when its answer or error arrives.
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderPaymentActivity extends BaseAactivity implements View.OnClickListener {
	private ImageView img_COD, img_alipay, img_wechat, img_balance;
	private TextView tv_oldPrice, tv_nowPrice;
	/**
	 * Method code sent as payType: 1 wechat, 2 alipay, 3 the COD row (no online payment), 4
	 * balance. It starts at 2, the value the alipay row sets.
	 */
	private int payWay = 2;
	private String nowPrice,oldPrice,orderId;
	/**
	 * Tags the payment screen launch so onActivityResult can tell its result apart.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		initView();
		initTitle("付款");
	}

	/**
	 * Sets context and loading first, because pushData, pushBlancePay and their callbacks all use
	 * them. The prices are shown exactly as the caller passed them, as strings, with no
	 * formatting.
	 */
	private void initView() {
		context=this;
		loading=new DialogLoading(context);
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
		nowPrice=getIntent().getStringExtra("nowPrice");
		oldPrice=getIntent().getStringExtra("oldPrice");
		orderId=getIntent().getStringExtra("orderId");
		tv_oldPrice.setText(oldPrice+"元");
		tv_nowPrice.setText("￥"+nowPrice);
	}

	@Override
	public void onClick(View v) {
		// Each method row sets payWay, puts the check icon on its own image and clears the other
		// three, so only one choice looks selected. The pay button submits whichever code is
		// current.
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
			pushData();
			break;

		default:
			break;
		}

	}
	

	/**
	 * Posts a JSON body of createdUserId, id and payType, with the user id and token as headers.
	 * The body is built when the request is sent, so it uses the payWay current at that moment.
	 */
	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/again/pay"), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject object=new JSONObject(response);
							// A code of "0" means the server accepted the order. Any other code
							// shows the server's msg text and leaves the user on this screen.
							if (object.getString("code").equals("0")) {
								if(payWay==3){
									goHome();									
								}else if(payWay==4){
									// pushBlancePay's answer closes the dialog.
									pushBlancePay(orderId);
									return;
								}else {
									// Methods 1 and 2 reach this branch. The reply's data string
									// is passed as the charge extra to WXPayEntryActivity in this
									// app's own package, and the answer comes back through
									// onActivityResult.
									Intent intent = new Intent();        
								    String packageName = getPackageName();
								    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
								    intent.setComponent(componentName);
								    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", object.getString("data"));
								    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
								}
							}else {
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
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
				headers.put("token",MyApplication.getInstance().getLoginBean().getToken());
				return headers;
			}
			@Override
			public byte[] getBody() {
				byte[] data = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());
					params.put("id",orderId);
					params.put("payType", payWay + "");
					JSONObject jsonObject = new JSONObject(params);
					// If encoding fails, data stays null and the request is sent with no body.
					data = jsonObject.toString().getBytes("utf-8");
				} catch (Exception e) {
				}
				return data;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, a pay_result of "success" goes home and any other value goes to the order
		// list. A cancel or result code 2 only shows a toast, so the user stays here and can try
		// again.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				if(result.equals("success")){
					goHome();					
				}else {
					goMyOrder();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 2) {
				Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The toast depends on payWay: 3 gets the order-placed text and every other method gets the
	 * paid text. MainActivity is opened with SINGLE_TOP and CLEAR_TOP, so an existing instance is
	 * reused with the screens above it removed, and position 0 selects its first page.
	 */
	private void goHome() {
		if(payWay==3){
			Toast_Show(context, "下单成功");
		}else {
			Toast_Show(context, "支付成功");
		}
		finish();
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", 0);
		startActivity(intent);
		openActivityAnim();
	}
	
	/**
	 * Requires OrderPayActivity.instance to be non-null. It finishes that screen and this one,
	 * then opens MyOrder.
	 */
	private void goMyOrder() {
		Toast_Show(context, "支付失败了~");
		OrderPayActivity.instance.finish();
		finish();
		Intent intent = new Intent();
		intent.setClass(context, MyOrder.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		openActivityAnim();
	}
	/**
	 * Called after /user/again/pay succeeds with payWay 4. It posts id and createdUserId to the
	 * balance endpoint, and a code "0" answer goes home. The parameter is final so the anonymous
	 * getBody can read it; it shadows the field of the same name.
	 */
	private void pushBlancePay(final String  orderId) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/blance/order"), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject object=new JSONObject(response);
							if (object.getString("code").equals("0")) {
								goHome();
							}else {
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
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
				headers.put("token",MyApplication.getInstance().getLoginBean().getToken());
				return headers;
			}
			@Override
			public byte[] getBody() {
				byte[] data = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id",orderId);
					params.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());
					JSONObject jsonObject = new JSONObject(params);
					Log.d("test", jsonObject.toString());
					data = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return data;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
