/*
 * Keeps process-wide state in statics: the application instance, a lazily built Volley queue and
 * Jackson mapper, and the current LoginBean. getLoginBean rebuilds the bean from the "loginBean"
 * preferences whenever it is missing or has no id. onCreate sets instance and preferences, then
 * sets up the image loader and analytics. getRequestQueue builds its queue from instance, so it
 * needs onCreate to have run first.
 */
package com.valvovio.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.valvovio.R;
import com.valvovio.bean.LoginAddressBean;
import com.valvovio.bean.LoginBean;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
	public static MyApplication instance = null;
	private static SharedPreferences preferences;
	public boolean isRun;
	public boolean isDown;
	public static Context applicationContext;
	public static RequestQueue requestQueue;
	public static int thirdPostage = 96;
	public static int selfPostage = 46;
	public static LoginBean loginBean;
	public static ObjectMapper mapper;

	public static MyApplication getInstance() {
		return instance;
	}

	public static LoginBean getLoginBean() {
		// Reloads from preferences when there is no bean or its id is null. An existing bean is
		// reused, and its fields are overwritten with the stored values.
		if (loginBean == null || loginBean.getId() == null) {
			// Reopens the preferences through the instance if onCreate has not yet set them.
			if (preferences == null)
				preferences = getInstance().getSharedPreferences("loginBean", Context.MODE_PRIVATE);
			if (loginBean == null)
				loginBean = new LoginBean();
			loginBean.setId(preferences.getString("id", null));
			loginBean.setToken(preferences.getString("token", null));
			loginBean.setUserBalance(preferences.getString("userBalance", null));
			loginBean.setUserIcon(preferences.getString("userIcon", null));
			loginBean.setUserMobile(preferences.getString("userMobile", null));
			loginBean.setUserName(preferences.getString("userName", null));
			// An address is built only when an address id is stored; otherwise the bean's address
			// is null.
			if (preferences.getString("addressId", null) == null) {
				loginBean.setAddresses(null);
			} else {
				LoginAddressBean bean = new LoginAddressBean();
				bean.setId(preferences.getString("addressId", null));
				bean.setAddressName(preferences.getString("addressName", null));
				bean.setUserName(preferences.getString("addressUserName", null));
				bean.setUserMobile(preferences.getString("addressUserMobile", null));
				loginBean.setAddresses(bean);
			}
		}
		return loginBean;
	}

	public static ObjectMapper getMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			// Unknown JSON fields are skipped instead of throwing, so server fields that the beans
			// lack do not break parsing.
			mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return mapper;
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on first use with the application instance as its context.
			requestQueue = Volley.newRequestQueue(instance);
		}
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		preferences = getSharedPreferences("loginBean", Context.MODE_PRIVATE);
		// The same placeholder image is shown while loading, for an empty URI and on failure.
		// Images are cached both in memory and on disc.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisc(true)
				.build();
		// Decoded images are kept in memory at up to 720x1280, loaded on 3 threads, with the disc
		// cache capped at 50 MB (52,428,800 bytes) and 100 files. Downloads time out after 5 s to
		// connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions)
				.memoryCacheExtraOptions(720, 1280).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheSize(50 * 1024 * 1024).imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.discCacheFileCount(100).build();

		// The image loader must be initialised here before any screen asks it to display an image.
		ImageLoader.getInstance().init(config);
		MobclickAgent.openActivityDurationTrack(false);
		AnalyticsConfig.enableEncrypt(true);

	}
}
