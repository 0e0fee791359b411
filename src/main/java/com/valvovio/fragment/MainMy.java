/*
 * Shows the signed-in user's account screen. When it resumes with a login id, it posts to
 * /user/get/info, parses the reply into a MyBean and fills in the avatar, balance, points, order
 * count and unread-message badge; without a login id it shows the login area instead. Every tile
 * click goes through one shared Intent whose target class is swapped per click, and most tiles
 * require a login id or else open LoginActivity. The loaded bean is attached to that shared
 * Intent, so screens opened after a successful load receive it as an extra. A reply code other
 * than "0" clears the stored user data and the in-memory login.
 */
package com.valvovio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.activity.IntegralMall;
import com.valvovio.activity.LoginActivity;
import com.valvovio.activity.MemberLV;
import com.valvovio.activity.MessageActivity;
import com.valvovio.activity.MyApplication;
import com.valvovio.activity.MyBalanceActivity;
import com.valvovio.activity.MyData;
import com.valvovio.activity.MyDiscountCoupon;
import com.valvovio.activity.MyOrder;
import com.valvovio.activity.RegisterActivity;
import com.valvovio.activity.SeeHistory;
import com.valvovio.activity.SettingActivity;
import com.valvovio.bean.MyBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.CircleImageView;
import com.valvovio.utils.SaveUserData;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的页面
 */
public class MainMy extends BaseFragment implements View.OnClickListener {
	private TextView tv_integral, tv_balance,tv_orderNum,tv_msgNum;
	private CircleImageView img_Icon;// 用户头像
	/**
	 * Reused for every navigation from onClick. FLAG_ACTIVITY_CLEAR_TOP is added once in initView,
	 * and any extras put on it (the bean, userLevelName) stay on it for all later launches.
	 */
	private Intent intent;// 意图对象
	/**
	 * Starts as an empty MyBean so the grade tile can call getUserLevelName before any load; it is
	 * replaced by the parsed server data on success.
	 */
	private MyBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mainmy, null);
		initView();
		return view;
	}

	/**
	 * Runs on every return to this screen, so a logged-in user's profile is fetched again each
	 * time. A non-null login id is the only login test used in this class.
	 */
	public void onResume() {
		super.onResume();
		if (MyApplication.getInstance().getLoginBean().getId() != null) {
			((TextView) view.findViewById(R.id.mainMy_tv_userName))
					.setText(MyApplication.getInstance().getLoginBean()
							.getUserName());
			// The name above is set at once from the cached login bean; getData fills the rest of
			// the header when the reply arrives.
			getData();
		} else {
			// Logged-out state shows the login/register area and hides the name; the success
			// branch in getData reverses both.
			view.findViewById(R.id.mainMy_layout_login).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.mainMy_tv_userName).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Must run after view is inflated, since every lookup goes through it. It also sets context,
	 * which onClick, getData and goToLogin use.
	 */
	public void initView() {
		context = getActivity();
		img_Icon = (CircleImageView) view.findViewById(R.id.mainMy_img_icon);
		tv_integral = (TextView) view.findViewById(R.id.mainMy_btn_integral);
		tv_balance = (TextView) view.findViewById(R.id.mainMy_btn_balance);
		tv_orderNum=(TextView) view.findViewById(R.id.mainMy_tv_orderNum);
		tv_msgNum = (TextView) view.findViewById(R.id.mainMy_tv_msgNum);

		img_Icon.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		tv_balance.setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_coupon).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_setting).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_login).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_register).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_myOrder).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_seeHistory).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_grade).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_myMsg).setOnClickListener(this);
		view.findViewById(R.id.mainMy_btn_news).setOnClickListener(this);

		int width = ScreenUtil.getScreenWidth((Activity) context);
		new LinearLayout.LayoutParams(width / 5, width / 5);

		intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bean = new MyBean();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置
		case R.id.mainMy_btn_setting:
			intent.setClass(context, SettingActivity.class);
			startActivity(intent);
			openActivityAnim();
			break;
		// The message button and the avatar share this branch, and both open MyData.
		case R.id.mainMy_btn_myMsg:
		case R.id.mainMy_img_icon:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MyData.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		case R.id.mainMy_btn_login:
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.mainMy_btn_register:
			intent.setClass(context, RegisterActivity.class);
			startActivity(intent);
			openActivityAnim();
			break;
		// 积分
		case R.id.mainMy_btn_integral:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, IntegralMall.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		// 余额
		case R.id.mainMy_btn_balance:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MyBalanceActivity.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		// 优惠券
		case R.id.mainMy_btn_coupon:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MyDiscountCoupon.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		// 我的订单
		case R.id.mainMy_btn_myOrder:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MyOrder.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;

		// 浏览记录
		case R.id.mainMy_btn_seeHistory:
			intent.setClass(context, SeeHistory.class);
			startActivity(intent);
			openActivityAnim();
			break;

		// 会员等级
		case R.id.mainMy_btn_grade:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MemberLV.class);
				// Takes the level name from the last successfully loaded bean, or from the empty
				// MyBean if no load has succeeded yet.
				intent.putExtra("userLevelName", bean.getUserLevelName());
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		// 消息中心
		case R.id.mainMy_btn_news:
			if (MyApplication.getInstance().getLoginBean().getId() != null) {
				intent.setClass(context, MessageActivity.class);
				startActivity(intent);
				openActivityAnim();
			} else {
				goToLogin();
			}
			break;
		}
	}

	/**
	 * 网络请求+解析数据
	 */
	private void getData() {
		// The dialog is created and shown only on the first call; later calls reuse that instance
		// without calling show. Both listeners dismiss it only if it is showing.
		if (loading == null) {
			loading = new DialogLoading(context);
			loading.show();
		}
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/get/info"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject json = new JSONObject(response);
							// Code "0" means success. Any other code shows the server's msg and
							// wipes the stored login through removeALL.
							if (json.getString("code").equals("0")) {
								bean = MyApplication.getInstance().getMapper()
										.readValue(json.getString("data"),
												MyBean.class);
								
								ImageLoader.getInstance().displayImage(bean.getUserIcon(), img_Icon);
								
								tv_balance.setText(new StringBuffer("余额:")
										.append(bean.getUserBalance()));
								tv_integral.setText(new StringBuffer("积分:")
										.append(bean.getUserIntegral()));
								Bundle bundle = new Bundle();
								bundle.putSerializable("bean", bean);
								// Puts the bean on the shared intent, so every later launch from
								// onClick carries it under the key "bean".
								intent.putExtras(bundle);
								
								view.findViewById(R.id.mainMy_layout_login).setVisibility(
										View.GONE);
								view.findViewById(R.id.mainMy_tv_userName).setVisibility(
										View.VISIBLE);
								
								// The order badge adds orders to pay and orders to receive:
								// tobePaid "2" and receipt "1" give "我的订单(3)", while a sum of 0
								// shows the plain label. A value that is not an integer string
								// throws NumberFormatException, which the catch below absorbs, and
								// the message badge is then left unchanged.
								int num=Integer.parseInt(bean.getTobePaid())+Integer.parseInt(bean.getReceipt());
								if(num!=0){
									tv_orderNum.setText("我的订单("+num+")");
								}else{
									tv_orderNum.setText("我的订单");
								}
								
								// The message count is shown as the raw text unless it is exactly
								// "0", in which case the badge is hidden.
								if(!bean.getMsgCount().equals("0")){
									tv_msgNum.setText(bean.getMsgCount());
									tv_msgNum.setVisibility(View.VISIBLE);
								}else{
									tv_msgNum.setVisibility(View.GONE);
								}
							} else {
								Toast_Show(context, json.getString("msg"));
								removeALL();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after the success branch, the failure-code branch and any parse
						// exception, so the dialog is closed once any reply arrives.
						if (loading.isShowing()) {
							loading.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Toast_Show(context,
								context.getResources().getString(R.string.url_error));
					}
				}) {
			// 请求头信息
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// 请求头
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				// Authentication travels in the headers: the login id and token from the
				// application's login bean.
				headers.put("userId", MyApplication.getInstance().getLoginBean()
						.getId());
				headers.put("token", MyApplication.getInstance().getLoginBean()
						.getToken());
				return headers;
			}

			// json参数
			@Override
			public byte[] getBody() {
				try {
					// 参数
					Map<String, String> map = new HashMap<String, String>();
					// The body is the JSON object {"id": login id} encoded as UTF-8; if that
					// encoding fails, the method returns null.
					map.put("id", MyApplication.getInstance().getLoginBean()
							.getId());

					JSONObject jsonobj = new JSONObject(map);
					Log.d("test", jsonobj.toString());
					// 返回拼接好的字符串
					return jsonobj.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					return null;
				}
			}
		};
		// Volley delivers both listeners on the main thread, which is why they update the views
		// directly.
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 活动跳转登录页面
	 */
	private void goToLogin(){
		// Builds a new Intent rather than using the shared one, so the login screen gets none of
		// the extras that have built up on it.
		Intent intent =new Intent(context,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		openActivityAnim();
	}

	/**
	 * 删除所有数据
	 */
	private void removeALL() {
		// Clears both saved user records and drops the login bean held statically by
		// MyApplication.
		new SaveUserData(context).delectData();
		new SaveUserData(context).delectUserData();
		MyApplication.loginBean=null;
	}
}
