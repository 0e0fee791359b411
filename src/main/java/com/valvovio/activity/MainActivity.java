/*
 * Hosts four tab fragments (home, commodity, shop car, my) in R.id.main_fragment. A tab is
 * switched by hiding every existing fragment and then showing the chosen one, or adding it the
 * first time; radio-button clicks, the "position" extra in onNewIntent and the back key all drive
 * this. A badge TextView shows the shop-car count from ShopCarDbUtils, refreshed in onResume and
 * whenever the "android.internet.shopNum" broadcast arrives. At start the activity also triggers
 * an update check. When the saved login type is present and not "4", it clears the stored login
 * and re-registers that third-party account with the server.
 */
package com.valvovio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.bean.LoginBean;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.fragment.MainCommodity;
import com.valvovio.fragment.MainHome;
import com.valvovio.fragment.MainMy;
import com.valvovio.fragment.MainShopCar;
import com.valvovio.utils.SaveUserData;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * onClick serves all four tab buttons, matching on their view ids.
 */
public class MainActivity extends BaseFragmentAactivity implements View.OnClickListener
{

	/**
	 * Replaced by a fresh transaction on every setTabSelection call and committed at its end;
	 * nothing else reads it.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	/**
	 * The four fragment references stay null until setTabSelection adds them or initView finds
	 * them by tag after a restore, and hideFragments skips the null ones.
	 */
	private MainHome mainHome;
	private MainCommodity mainCommodity;
	private MainShopCar mainShopCar;
	private MainMy mainMy;
	private RadioButton btn_home, btn_commodity, btn_shopCar, btn_my;
	private TextView tv_shopNum;
	/**
	 * Time in milliseconds of the last back press on the home tab that showed the exit toast.
	 * Starting at 0 means the first press always shows the toast.
	 */
	private long exitTime = 0;
	private int shopNum = 0;
	private String loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initView must run before initLogin because it sets context, which initLogin and the
		// request callbacks use. It must also run before registerShopNumReceiver, whose receiver
		// writes to tv_shopNum.
		initView(savedInstanceState);
		/** 检查版本更新 **/
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		initLogin();
		registerShopNumReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it Android reports the receiver as
		// leaked when the activity is destroyed.
		unregisterReceiver(shopNumReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The count is re-read from the database on every resume, so changes made in other screens
		// show up. A count of 0 hides the badge with INVISIBLE, which keeps its layout space.
		shopNum = ShopCarDbUtils.getShopCarNum();
		if (shopNum == 0)
			tv_shopNum.setVisibility(View.INVISIBLE);
		else
		{
			tv_shopNum.setVisibility(View.VISIBLE);
			tv_shopNum.setText(shopNum + "");

		}
		// Runs the shop-car fragment, once it exists, through its onHiddenChanged(false) path,
		// whether or not it is the visible tab.
		if (mainShopCar != null)
			mainShopCar.onHiddenChanged(false);

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A missing extra gives 0, the home tab. A value outside 0–3, such as 5, hides every
		// fragment and checks no button, because setTabSelection's default branch only commits the
		// hides.
		int position = intent.getIntExtra("position", 0);
		setTabSelection(position);
		switch (position)
		{
		case 0:
			btn_home.setChecked(true);
			break;
		case 1:
			btn_commodity.setChecked(true);
			break;
		case 2:
			btn_shopCar.setChecked(true);
			break;
		case 3:
			btn_my.setChecked(true);
			break;
		}
	}

	/** 初始化布局 **/
	public void initView(Bundle savedInstanceState)
	{
		// The inherited context field is used by initLogin, the request callbacks and the
		// ScreenUtil cast below.
		context = this;
		/** fragment设置 **/
		fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores the fragments. Looking
		// them up by the same tags setTabSelection adds them with reconnects the fields, so the
		// fragments are not added a second time.
		mainHome = (MainHome) fragmentManager.findFragmentByTag("mainHome");
		mainCommodity = (MainCommodity) fragmentManager.findFragmentByTag("mainCommodity");
		mainShopCar = (MainShopCar) fragmentManager.findFragmentByTag("mainShopCar");
		mainMy = (MainMy) fragmentManager.findFragmentByTag("mainMy");
		// Only a fresh start with no restored home fragment adds the home tab here; after a
		// restore, the restored visibility is kept.
		if (mainHome == null)
			setTabSelection(0);

		tv_shopNum = (TextView) findViewById(R.id.main_btn_shopNum);
		btn_home = (RadioButton) findViewById(R.id.main_btn_home);
		btn_commodity = (RadioButton) findViewById(R.id.main_btn_commodity);
		btn_shopCar = (RadioButton) findViewById(R.id.main_btn_shopcar);
		btn_my = (RadioButton) findViewById(R.id.main_btn_my);
		btn_home.setOnClickListener(this);
		btn_commodity.setOnClickListener(this);
		btn_shopCar.setOnClickListener(this);
		btn_my.setOnClickListener(this);

		int width = ScreenUtil.getScreenWidth((Activity) context);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_shopNum.getLayoutParams();
		// Integer division runs before the multiply. For a 1080-pixel screen, 1080 / 32 = 33
		// (truncated from 33.75), and 33 * 21 = 693 pixels of left margin.
		params.leftMargin = (width / 32) * 21;
		tv_shopNum.setLayoutParams(params);
	}

	/**
	 * 选择tab
	 * 
	 * @param index
	 */
	private void setTabSelection(int index)
	{
		fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the fragment picked below visible.
		this.hideFragments(fragmentTransaction);

		switch (index)
		{
		case 0:
			if (mainHome == null)
			{
				mainHome = new MainHome();
				// The tag must match the one initView looks up after recreation.
				fragmentTransaction.add(R.id.main_fragment, mainHome, "mainHome");
			} else
			{
				fragmentTransaction.show(mainHome);
			}
			break;
		case 1:
			if (mainCommodity == null)
			{
				mainCommodity = new MainCommodity();
				fragmentTransaction.add(R.id.main_fragment, mainCommodity, "mainCommodity");
			} else
			{
				fragmentTransaction.show(mainCommodity);
			}
			break;
		case 2:
			if (mainShopCar == null)
			{
				mainShopCar = new MainShopCar();
				fragmentTransaction.add(R.id.main_fragment, mainShopCar, "mainShopCar");
			} else
			{

				fragmentTransaction.show(mainShopCar);
			}
			break;
		case 3:
			if (mainMy == null)
			{
				mainMy = new MainMy();
				fragmentTransaction.add(R.id.main_fragment, mainMy, "mainMy");
			} else
			{
				fragmentTransaction.show(mainMy);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/** 隐藏所有fragment **/
	private void hideFragments(FragmentTransaction transaction)
	{
		// Each check is needed because the fragments are created lazily, the first time their tab
		// is chosen.
		if (mainHome != null)
			transaction.hide(mainHome);

		if (mainCommodity != null)
			transaction.hide(mainCommodity);

		if (mainShopCar != null)
			transaction.hide(mainShopCar);

		if (mainMy != null)
			transaction.hide(mainMy);
	}

	/** 点击事件 **/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_btn_home:
			btn_home.setChecked(true);
			setTabSelection(0);
			break;
		case R.id.main_btn_commodity:
			btn_commodity.setChecked(true);
			setTabSelection(1);
			break;
		case R.id.main_btn_shopcar:
			btn_shopCar.setChecked(true);
			setTabSelection(2);
			break;
		case R.id.main_btn_my:
			btn_my.setChecked(true);
			setTabSelection(3);
			break;
		default:
			break;
		}

	}

	/** 返回键关闭应用 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back presses are consumed here; every other key event goes to the default handling
		// below.
		boolean consumed = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// Back from any other tab returns to home. On home, two presses within 2000 ms exit.
			// For example, a press at 10000 shows the toast and stores 10000; a press at 11500 (a
			// gap of 1500) finishes, while one at 12500 shows the toast again.
			if (mainHome.isVisible())
			{
				if ((System.currentTimeMillis() - exitTime) > 2000)
				{
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else
				{
					finish();
					System.exit(0);
				}
			} else
			{
				setTabSelection(0);
				btn_home.setChecked(true);
			}

		} else
		{
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/** 登陆相关 **/
	private void initLogin()
	{
		// 得到数据偏好
		SharedPreferences sp = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
		// Reads the "userData" preferences. A null type means nothing is saved, and then no
		// request is made.
		loginType = sp.getString("type", null);
		String userMobile = sp.getString("id", null);
		sp.getString("pw", null);
		String userName = sp.getString("username", null);
		String userIcon = sp.getString("userIcon", null);
		// 第三方登陆时重新注册
		if (loginType != null && !loginType.equals("4"))
		{
			delectData();
			pushRegisterData(userMobile, userName, userIcon, loginType);
		}
	}

	// 使用账号重新登陆
	private void pushLogin(final String id, final String pw)
	{
		// POSTs the id and password as JSON with userType "4". On code "0" it parses data into
		// MyApplication.loginBean and saves it along with the credentials. Any other code only
		// shows the server's msg, and a network error only shows a toast.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/login"),
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							// A missing "code" or "data" field throws, and the catch below then
							// clears the stored login.
							if (jsonObject.getString("code").equals("0"))
							{
								// "data" holds a nested JSON object. It is parsed with the shared
								// mapper, which skips fields LoginBean lacks.
								MyApplication.loginBean = MyApplication.getMapper().readValue(jsonObject.getString("data"),
										LoginBean.class);
								new SaveUserData(context).saveData();
								new SaveUserData(context).savePW("4", id, pw);
							} else
							{
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							delectData();
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				// Declares a JSON body, matching what getBody builds.
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

			@SuppressWarnings("deprecation")
			@Override
			public byte[] getBody()
			{
				try
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("userPw", pw);
					params.put("userMobile", id);
					params.put("userType", "4");
					return new JSONObject(params).toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e)
				{
				}
				return null;
			}

		};
		MyApplication.getRequestQueue().add(stringRequest);

	}

	// 第三方登陆注册
	private void pushRegisterData(final String openId, final String username, final String userIcon, final String userType)
	{
		// Sends the stored id as openId, along with the stored name, icon and type. On code "0" it
		// saves the returned login and writes the third-party data back, which restores what
		// initLogin wiped. A server error code or a network error clears the store instead; a
		// parse failure only prints the trace.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/third/register"),
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0"))
							{
								MyApplication.loginBean = MyApplication.getMapper().readValue(jsonObject.getString("data"),
										LoginBean.class);
								new SaveUserData(context).saveData();
								new SaveUserData(context).saveThree(userType, openId, username, userIcon);
							} else
							{
								Toast_Show(context, jsonObject.getString("msg"));
								new SaveUserData(context).delectData();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						new SaveUserData(context).delectData();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

			@SuppressWarnings("deprecation")
			@Override
			public byte[] getBody()
			{
				JSONObject jsonObject = null;
				try
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("userIcon", userIcon);
					params.put("userName", username);
					params.put("openId", openId);
					params.put("userType", userType);
					jsonObject = new JSONObject(params);
					// Logs the outgoing JSON body under the inherited TAG.
					Log.d(TAG, jsonObject.toString());
					return jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e)
				{
				}
				return null;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);

	}

	// 删除登陆存储信息
	private void delectData()
	{
		// Runs both of SaveUserData's clearing methods, each on its own instance.
		new SaveUserData(context).delectUserData();
		new SaveUserData(context).delectData();
	}

	/********* 广播 **********/
	public void sendShopNumBroadcast()
	{
		// The action string must match the one added in registerShopNumReceiver and the one
		// checked in onReceive.
		Intent mIntent = new Intent("android.internet.shopNum");
		// 发送广播
		sendBroadcast(mIntent);
	}

	public BroadcastReceiver shopNumReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Refreshes the badge in the same way as onResume, including hiding it when the count
			// is 0.
			if (intent.getAction().equals("android.internet.shopNum"))
			{
				shopNum = ShopCarDbUtils.getShopCarNum();
				if (shopNum == 0)
					tv_shopNum.setVisibility(View.INVISIBLE);
				else
				{
					tv_shopNum.setVisibility(View.VISIBLE);
					tv_shopNum.setText(shopNum + "");

				}
			}
		}
	};

	private void registerShopNumReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.internet.shopNum");
		// Registered once in onCreate for the action sent by sendShopNumBroadcast.
		registerReceiver(shopNumReceiver, myIntentFilter);
	};
}
