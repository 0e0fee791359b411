/*
 * Shows the user's settings screen: two on/off switches stored as "1"/"0" strings in the
 * "userSetting" preferences, plus buttons for rating, about, return and delivery pages, cache
 * clearing, update checks, sharing and logout. initView must run before any click, because it
 * loads the preferences and caches both switch values in fields that onClick then flips. Sharing
 * goes through a dialog whose index picks the WeChat, Sina or QQ path. The Sina path reports back
 * through the handler field, while the WeChat and QQ paths toast directly or rely on their own
 * SDK.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.dialog.DialogExitLogin;
import com.valvovio.dialog.DialogSelectImage;
import com.valvovio.dialog.DialogShare;
import com.valvovio.utils.SaveUserData;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class SettingActivity extends BaseAactivity implements View.OnClickListener {

	private SharedPreferences preferences;
	private Button btn_setting_push, btn_setting_image;
	/**
	 * These mirror the stored "1"/"0" values, so a click can flip state without reading the
	 * preferences again; they must stay in step with what is committed.
	 */
	private String str_setting_push, str_setting_image;
	/**
	 * Shared by the about, return, delivery and logout cases. FLAG_ACTIVITY_CLEAR_TOP means that
	 * if the target is already in the back stack, it is brought forward and everything above it is
	 * dropped.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initTitle("设置");
	}

	public void initView() {
		// context is an inherited field that the toasts, dialogs and intents below use.
		context = this;
		btn_setting_push = (Button) findViewById(R.id.setting_btn_setting_push);
		btn_setting_image = (Button) findViewById(R.id.setting_btn_setting_image);
		intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		btn_setting_push.setOnClickListener(this);
		btn_setting_image.setOnClickListener(this);
		findViewById(R.id.setting_btn_grada).setOnClickListener(this);
		findViewById(R.id.setting_btn_ahoutUS).setOnClickListener(this);
		findViewById(R.id.setting_btn_share).setOnClickListener(this);
		findViewById(R.id.setting_btn_exit).setOnClickListener(this);
		findViewById(R.id.setting_btn_versions).setOnClickListener(this);
		findViewById(R.id.setting_btn_cache).setOnClickListener(this);
		findViewById(R.id.setting_btn_salesReturn).setOnClickListener(this);
		findViewById(R.id.setting_btn_ps).setOnClickListener(this);
		
		preferences = getSharedPreferences("userSetting", MODE_PRIVATE);
		// When a key is absent, push defaults to on ("1") and image defaults to off ("0").
		str_setting_push = preferences.getString("setting_push", "1");
		str_setting_image = preferences.getString("setting_image", "0");

		// A switch shows its state only through its background drawable; any value other than "1"
		// draws as off.
		if (str_setting_push.equals("1"))
			btn_setting_push.setBackgroundResource(R.drawable.icon_switch_on);
		else
			btn_setting_push.setBackgroundResource(R.drawable.icon_switch_off);

		if (str_setting_image.equals("1"))
			btn_setting_image.setBackgroundResource(R.drawable.icon_switch_on);
		else
			btn_setting_image.setBackgroundResource(R.drawable.icon_switch_off);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_setting_push:

			// A toggle changes three things together: the drawable, the stored string and the
			// cached field. commit writes synchronously, so the new value is saved before the
			// click returns.
			SharedPreferences.Editor editor = preferences.edit();
			if (str_setting_push.equals("1")) {
				btn_setting_push
						.setBackgroundResource(R.drawable.icon_switch_off);
				editor.putString("setting_push", "0");
				str_setting_push = "0";
			} else {
				btn_setting_push
						.setBackgroundResource(R.drawable.icon_switch_on);
				editor.putString("setting_push", "1");
				str_setting_push = "1";
			}
			editor.commit();
			break;
		case R.id.setting_btn_setting_image:

			SharedPreferences.Editor image_editor = preferences.edit();
			if (str_setting_image.equals("1")) {
				btn_setting_image
						.setBackgroundResource(R.drawable.icon_switch_off);
				image_editor.putString("setting_image", "0");
				str_setting_image = "0";
			} else {
				btn_setting_image
						.setBackgroundResource(R.drawable.icon_switch_on);
				image_editor.putString("setting_image", "1");
				str_setting_image = "1";
			}
			image_editor.commit();
			break;
		case R.id.setting_btn_grada:
			try {
			 	  // This opens the store page for this app's own package. If no installed app
			 	  // handles market URIs, startActivity throws and the catch shows an error toast
			 	  // instead.
			 	  Uri uri = Uri.parse("market://details?id=" + getPackageName()); 
			 	   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 	   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 	   startActivity(intent); 
					openActivityAnim();
			 	   } catch (Exception e) {
			 	    Toast_Show(context, "评分出错了~");
			 	}
	
			break;
		case R.id.setting_btn_ahoutUS:
			intent.setClass(context, AboutUS.class);
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.setting_btn_salesReturn:
			intent.setClass(context, SalesReturn.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.setting_btn_ps:
			intent.setClass(context, SalesReturn.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.setting_btn_cache:
			// Both the disk and memory caches of the shared ImageLoader are cleared, and the toast
			// follows unconditionally.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			Toast_Show(context, "清除缓存成功");
			break;
		case R.id.setting_btn_versions:

			// 检测更新监听器的使用方法
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 1: // has no update
						Toast_Show(context, "已是最新版本！");
						break;
					case 2: // none wifi
						Toast.makeText(context, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(context, "检测超时", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			});
			// The listener is registered before update is called, so the result of this check
			// reaches it. Passing false lets the check run on any connection, not only Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(context);
			
			
			break;
		case R.id.setting_btn_share:

			// The dialog reports an index: 0 shares to the WeChat timeline, 1 to a WeChat chat, 2
			// to Sina Weibo and 3 to QQ. Any other value is ignored.
			new DialogShare(context, new DialogSelectImage.selectPicListener() {

				@Override
				public void selectGetPicType(int type) {
					switch (type) {
					case 0:
						shareToWX(SendMessageToWX.Req.WXSceneTimeline);
						break;
					case 1:
						shareToWX(SendMessageToWX.Req.WXSceneSession);
						break;
					case 2:// 分享到新浪
						shareToSina();
						break;
					case 3:// 分享到QQ
						shareToQQ();
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		case R.id.setting_btn_exit:
			// Only type 1, the confirm choice, acts; every other value simply closes the dialog.
			new DialogExitLogin(context, new DialogSelectImage.selectPicListener() { //删除购物车缓存 ~！
				
				@Override
				public void selectGetPicType(int type) {
					if (type == 1) {
						// A user without a login id gets a toast, and nothing is cleared.
						if (MyApplication.getInstance().getLoginBean().getId() == null){
							Toast_Show(context, "登录后才能进行该操作~");
						}else{
							// Logout clears the cart rows, drops the in-memory login, erases the
							// saved user data, then returns to MainActivity and finishes this
							// screen so Back cannot reopen it.
							ShopCarDbUtils.deleteAllValid();
							MyApplication.loginBean = null;
							new SaveUserData(context).delectUserData();
							new SaveUserData(context).delectData();
							intent.setClass(context, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							openActivityAnim();
							finish();
						}
					}
				}
			}).show();
			break;
		default:
			break;
		}

	}

	/**
	 * The handler is created during construction on the main thread, so messages posted from the
	 * Sina callbacks show their toast there, whichever thread the callback arrives on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The arg1 codes match those set in shareToSina: 1 for complete, 2 for cancel, 0 for
			// error. Any other value shows nothing.
			switch (msg.arg1) {
			case 1:
				// 成功
				Toast_Show(context, "分享成功了");
				break;
			case 2:
				// 取消
				Toast_Show(context, "分享取消了");
				break;
			case 0:
				// 失败
				Toast_Show(context, "分享失败了");
				break;

			}
		};
	};
	
	
	
	
	/**
	 * 功 能：分享到QQ格式消息
	 */
	private void shareToQQ() {

		// A new Tencent instance is created from the application context on every share.
		Tencent mTencent = null;
		if (null == mTencent) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
		}
		final Bundle params = new Bundle();

		params.putString("title", "购新鲜APP下载");
		params.putString("imageUrl", "http://www.shop.example/upload/logo/logo.jpg");
		params.putString("targetUrl",
				"http://www.shop.example/app");
		params.putString("summary",
				"购新鲜APP，成都本土水果、冰鲜电商。购安心，品生活，享健康");
		params.putString("appName", "购新鲜");

		// The listener turns each outcome into one toast; no result is stored.
		mTencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				Toast_Show(context, "分享失败了~");
			}

			@Override
			public void onComplete(Object arg0) {
				Toast_Show(context, "分享成功了~");
			}

			@Override
			public void onCancel() {
				Toast_Show(context, "分享取消了~");
			}
		});

	}

	/**
	 * 分享到微信
	 */
	private void shareToWX(int flag) {
		// The API object is created and registered with the app id on every call before the
		// request is built.
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		String content = "购新鲜APP，成都本土水果、冰鲜电商。购安心，品生活，享健康";
		String title = "购新鲜APP下载";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.shop.example/app";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// The launcher icon is decoded and used as the thumbnail of the shared web page.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		// The request is sent only when an installed WeChat supports the API; otherwise the user
		// gets a toast and nothing is sent.
		if (api.isWXAppSupportAPI()) {
			api.sendReq(req);
		} else {
			Toast_Show(context, "没有安装微信或者微信版本不支持");
		}
	}

	/**
	 * 分享到新浪
	 */
	private void shareToSina() {
		// ShareSDK is initialised on each call, before the platform lookup.
		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("购新鲜APP下载");
		sp.setText("购新鲜APP，成都本土水果、冰鲜电商。购安心，品生活，享健康");
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME); // 新浪微博
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable throwable) {
				Log.d("test", "分享失败了" + throwable);
				// Each callback posts a message instead of toasting directly, so the toast runs on
				// the handler's thread. For example, an error sets arg1 to 0, which handleMessage
				// maps to the failure toast.
				Message msg =handler.obtainMessage();
				msg.arg1=0;
				msg.sendToTarget();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.d("test", "分享成功了");
				Message msg =handler.obtainMessage();
				msg.arg1=1;
				msg.sendToTarget();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.d("test", "分享取消了");
				Message msg =handler.obtainMessage();
				msg.arg1=2;
				msg.sendToTarget();
			}
		});
		weibo.share(sp);
	}

}
