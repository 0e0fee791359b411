/*
 * Signs a user in by phone number plus SMS code, or through QQ, WeChat or Sina Weibo, and on
 * success stores the profile and opens MainActivity. Phone login runs getCode, which starts a 60
 * second button countdown, then pushLogin with userType 4. Each third-party path collects an open
 * id, nickname and avatar and sends them to pushRegisterData, tagged userType 1 for WeChat, 2 for
 * QQ and 3 for Weibo. Every successful server reply ends in loginSucceed. Every failure clears
 * stored data through SaveUserData and dismisses the shared loading dialog. getWXToken continues
 * from a WeChat authorization code; nothing in this class calls it, so that code is supplied from
 * outside while the static instance is set.
 */
package com.valvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.bean.LoginBean;
import com.valvovio.bean.QQLoginBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MD5Utils;
import com.valvovio.utils.SaveUserData;
import com.valvovio.utils.UrlsConfig;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseAactivity implements View.OnClickListener {
	private EditText et_phone, et_pass;
	private Button btn_getCode;
	private Timer timer;
	private TimerTask timerTask;
	private Tencent tencent;
	private IWXAPI api;
	/**
	 * Set in initView and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static LoginActivity instance;

	/** 用于新浪微博登录的回调处理 **/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				/** 登陆出错 **/
				loading.dismiss();
				Toast_Show(context, "新浪微博登录失败了~");
				break;
			case 1:
				/** 取消登陆 **/
				loading.dismiss();
				Toast_Show(context, "新浪微博登录取消了~");
				break;
			}
		};
	};

	/** 用于验证码的倒计时 **/
	private int countdown = 60;
	/**
	 * Each tick arrives after countdown has already been decremented. So after the reset to 60 the
	 * first label reads 59, and the 59th tick sees 0. That tick restores the label, makes the
	 * button clickable and cancels the task, which leaves timer ready for the next round.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				/** 倒计时 **/
				if (countdown != 0) {
					/** 还在倒计时 **/
					btn_getCode.setText(countdown + "秒后重新获取");
					btn_getCode.setClickable(false);
				} else {
					/** 倒计时结束 **/
					btn_getCode.setText("重新获取");
					btn_getCode.setClickable(true);
					timerTask.cancel();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initTitle("登录");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// context must be set first, because SaveUserData, the dialog and the click handlers below
		// all use it.
		context = this;
		instance = this;

		// Opening the login screen wipes both saved records and the in-memory loginBean. The user
		// counts as logged out until one of the login paths succeeds.
		new SaveUserData(context).delectData();
		new SaveUserData(context).delectUserData();
		MyApplication.loginBean = null;
		
		et_pass = (EditText) findViewById(R.id.login_et_pass);
		et_phone = (EditText) findViewById(R.id.login_et_phone);
		btn_getCode = (Button) findViewById(R.id.login_btn_code);
		// One Timer lives for the whole activity. getCode schedules a fresh task on it each time,
		// and onDestroy cancels it.
		timer = new Timer();
		btn_getCode.setOnClickListener(this);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_btn_register).setOnClickListener(this);
		findViewById(R.id.login_btn_login_qq).setOnClickListener(this);
		findViewById(R.id.login_btn_login_wechat).setOnClickListener(this);
		findViewById(R.id.login_btn_login_sina).setOnClickListener(this);
		findViewById(R.id.login_btn_forgetPasswd).setOnClickListener(this);
		loading = new DialogLoading(context);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_code:
			/** 发送验证码 **/
			if (et_phone.getText().toString().length() == 11) {
				getCode();
			} else {
				Toast_Show(context, "请输入正确的手机号码~");
			}

			break;
		case R.id.login_btn_login:
			/** 登录 **/

			if (et_phone.getText().toString().length() == 11) {

				// Login needs an 11-character phone and at least 4 characters in the code field.
				// For example, a 3-character code only shows the toast and sends nothing.
				if (et_pass.getText().toString().length() >= 4) {
					/** 密码不能低于4位，然后执行登录操作 **/
					pushLogin();
				} else {
					Toast_Show(context, "验证码长度不能低于4位~");
					
				}
			} else {
				Toast_Show(context, "请输入正确的手机号码~");
			}

			break;
		case R.id.login_btn_forgetPasswd:
			// Forgot-password and register both finish this screen, so backing out of them does
			// not return here.
			startActivity(new Intent(context, ForgetPassword.class));
			finish();
			openActivityAnim();
			break;
		case R.id.login_btn_register:
			startActivity(new Intent(context, RegisterActivity.class));
			finish();
			openActivityAnim();
			break;
		case R.id.login_btn_login_qq:
			/** QQ登录 **/
			loading.show();
			// The Tencent client is created on the first tap and reused on later taps.
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			}
			tencent.login(this, "all", new BaseUiListener());
			break;
		case R.id.login_btn_login_wechat:
			/** 微信登录 **/
			if (api == null) {
				api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
			}
			// Without a WeChat app that supports the API, no request is sent. When one is sent,
			// the authorization result is delivered outside this class.
			if (api.isWXAppSupportAPI()) {
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for profile access, which getWXUserData relies on to read
				// the nickname and avatar. WeChat echoes the state string back with the result.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_valvovio";
				api.sendReq(req);
			} else {
				Toast_Show(context, "没有安装微信或者微信版本不支持");
			}
			break;
		case R.id.login_btn_login_sina:
			sinaLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the phone and the password run through MD5Utils.generatePassword to /user/login with
	 * userType 4. On code 0 the data object goes to loginSucceed, and the entered values are saved
	 * through savePW.
	 */
	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/login"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						/** 登录成功，保存用户让用户进入对应的页面，然后退出本页面 **/
						loginSucceed(jsonObject.getString("data"));
						/** 保存登录用户的用户名和密码 **/
						new SaveUserData(context).savePW("4", et_phone.getText().toString(), et_pass.getText()
								.toString());
					} else {
						/** 返回错误信息了 **/
						Toast_Show(context, jsonObject.getString("msg"));
						// A rejected login clears saved user data, just like the network error
						// path below.
						new SaveUserData(context).delectData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				new SaveUserData(context).delectData();
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			/** 设置headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			/** 设置body **/
			public byte[] getBody() {
				// The JSON body is built from a map of strings. The catch never runs in practice,
				// because every Java runtime must support UTF-8.
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userPw", MD5Utils.generatePassword(et_pass.getText().toString()));
					params.put("userMobile", et_phone.getText().toString());
					params.put("userType", "4");
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 第三方登录，需要注册账号
	 * 
	 * @param openId
	 * @param username
	 * @param userIcon
	 * @param userType
	 */
	private void pushRegisterData(final String openId, final String username, final String userIcon,
			final String userType) {
		// Registers a third-party identity on the server. The reply is read like a login reply:
		// code 0 means success and data holds the user. This method never calls loading.show
		// itself; it relies on the caller having shown the dialog, and it dismisses it in every
		// outcome.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/third/register"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						// saveThree stores the third-party identity before loginSucceed saves the
						// user data and navigates away.
						new SaveUserData(context).saveThree(userType, openId, username, userIcon);
						/** 登录成功，保存用户让用户进入对应的页面，然后退出本页面 **/
						loginSucceed(jsonObject.getString("data"));
					} else {
						/** 返回错误信息了 **/
						Toast_Show(context, jsonObject.getString("msg"));
						new SaveUserData(context).delectData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				new SaveUserData(context).delectData();
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			/** 设置headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			/** 设置body **/
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userIcon", userIcon);
					params.put("userName", username);
					params.put("openId", openId);
					params.put("userType", userType);
					JSONObject jsonObject = new JSONObject(params);
					Log.d("test", jsonObject.toString());
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 获取微信的userToken
	 * 
	 * @param code
	 */
	public void getWXToken(String code) {
		// Exchanges the WeChat code for an access token and openid, then goes straight to
		// getWXUserData. A reply missing either key throws inside the try, which ends the chain
		// with only the dialog dismissed.
		StringRequest request = new StringRequest(Request.Method.GET,
				"https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
						+ code + "&grant_type=authorization_code", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject object = new JSONObject(response);
							/** 获取用户信息 **/
							getWXUserData(object.getString("access_token"), object.getString("openid"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This dismisses the dialog even though the getWXUserData request is still
						// pending. That request dismisses it again when it ends.
						loading.dismiss();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				});
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 获取微信用户资料
	 * 
	 * @param token
	 */
	private void getWXUserData(String token, String openid) {
		StringRequest request = new StringRequest(Request.Method.GET, "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ token + "&openid=" + openid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject object = new JSONObject(response);
							// WeChat's openid, nickname and headimgurl fields map to openId,
							// userName and userIcon, with userType 1.
							pushRegisterData(object.getString("openid"), object.getString("nickname"),
									object.getString("headimgurl"), "1");
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				});
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 登录成功后进行的操作
	 * 
	 * @param json
	 *            传入的用户资料
	 */
	private void loginSucceed(String json) {
		Toast_Show(context, "登录成功");
		
		/** 把用户的信息存到bean中 **/
		try {
			// If parsing fails, the exception is only printed and loginBean keeps its previous
			// value (null after initView). The flow still saves and navigates.
			MyApplication.loginBean = MyApplication.getMapper().readValue(json, LoginBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SaveUserData(context).saveData();
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and drops
		// anything above it, instead of stacking a second copy. The value 3 is passed as the
		// position extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", 3);
		startActivity(intent);
		finish();
		openActivityAnim();
	}

	/**
	 * QQ登录监听器
	 * 
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			/** 拒绝授权或者取消授权 **/
			loading.dismiss();

		}

		@Override
		public void onComplete(Object response) {
			// The outer response is ignored. The token the SDK now holds supplies both the
			// user-info call and the open id sent to the server.
			final QQToken qqToken = tencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					try {
						// The user-info response is turned into a string with + "" and mapped to
						// QQLoginBean. ret "0" means success and anything else shows the SDK
						// message. A parse failure dismisses the dialog without a toast.
						QQLoginBean bean = MyApplication.getMapper().readValue(response + "", QQLoginBean.class);
						Log.d("test", "response" + response);
						if (bean.getRet().equals("0")) {
							/** 成功 **/
							pushRegisterData(qqToken.getOpenId() + "", bean.getNickname(), bean.getFigureurl_qq_2(),
									"2");
						} else {
							/** 失败 **/
							Toast_Show(context, bean.getMsg());
							loading.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
						loading.dismiss();
					}
				}

				@Override
				public void onCancel() {
					/** 取消了 **/
					loading.dismiss();
				}

				@Override
				public void onError(UiError arg0) {
					/** 失败了 **/
					loading.dismiss();
					Toast_Show(context, "失败了~");
				}
			});
		}

		@Override
		public void onError(UiError arg0) {
			/** 失败了 **/
			loading.dismiss();
			Toast_Show(context, "失败了~");
		}
	}

	/**
	 * 新浪微博登录
	 */
	private void sinaLogin() {
		loading.show();
		ShareSDK.initSDK(context);
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		ShareSDK.removeCookieOnAuthorize(true);
		// The connection timeout is given in milliseconds, so 20000 means 20 seconds.
		ShareSDK.setConnTimeout(20000);
		sina.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				/** 登陆分享错误 **/
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.sendToTarget();
			}

			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				/** 登录分享成功 **/
				pushRegisterData(platform.getDb().getUserId(), platform.getDb().getUserName(),
						platform.getDb().getUserIcon(), "3");

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				/** 取消分享 **/
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				msg.sendToTarget();
			}
		});
		sina.SSOSetting(false);
		// showUser(null) starts authorization and fetches the signed-in user's own profile. The
		// results arrive in the listener above.
		sina.showUser(null);
	}

	/**
	 * 获取注册验证码
	 */
	public void getCode() {
		loading.show();
		// Requests a code from /user/register with only userMobile. A code 0 reply starts the
		// countdown; any other reply shows msg and clears saved data.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/register"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						/** 发送成功 **/
						countdown = 60;
						// A new TimerTask is needed each time, because Java rejects scheduling a
						// task that was cancelled. The previous task was cancelled when its
						// countdown reached 0.
						timerTask = new TimerTask() {
							@Override
							public void run() {
								/** 倒计时 **/
								countdown--;
								Message msg = countdownHandler.obtainMessage();
								msg.arg1 = 0;
								msg.sendToTarget();
							}
						};
						/** 开始倒计时 , 每1000毫秒更新一次 **/
						timer.schedule(timerTask, 0, 1000);
					} else {
						/** 返回错误信息了 **/
						Toast_Show(context, jsonObject.getString("msg"));
						new SaveUserData(context).delectData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				new SaveUserData(context).delectData();
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			/** 设置headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			/** 设置body **/
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userMobile", et_phone.getText().toString());
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 手机号和验证码登录
	 */
	private void pushLogin() {
		loading.show();
		// Sends the code field as userPw without hashing, unlike pushData, with userType 4 for
		// phone login.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/login"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						/** 登录成功，保存用户让用户进入对应的页面，然后退出本页面 **/
						loginSucceed(jsonObject.getString("data"));
						/** 保存登录用户的用户名和密码 **/
						new SaveUserData(context).savePW("4", et_phone.getText().toString(), et_pass.getText()
								.toString());
					} else {
						/** 返回错误信息了 **/
						Toast_Show(context, jsonObject.getString("msg"));
						new SaveUserData(context).delectData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				new SaveUserData(context).delectData();
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			/** 设置headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			/** 设置body **/
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userPw", et_pass.getText().toString());
					params.put("userMobile", et_phone.getText().toString());
					params.put("userType", "4");
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/** 隐藏键盘 **/
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops any running countdown, so no further tick posts to this
		// screen. instance is cleared so outside code stops reaching it.
		timer.cancel();
		instance = null;
		// peekDecorView returns null if no window view exists yet, and then there is no keyboard
		// to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 传统的统计
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls form a pair that marks this page's session
		// for analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pending Weibo result messages are dropped when the screen pauses. Countdown messages go
		// to countdownHandler and are not affected.
		handler.removeCallbacksAndMessages(null);
	}
}
