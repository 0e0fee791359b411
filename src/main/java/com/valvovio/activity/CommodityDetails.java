/*
 * Shows a product's detail page. On creation it reads an id from the intent and, depending on the
 * "type" extra, posts a JSON body to one of two endpoints through the shared Volley queue. The
 * response is parsed into bean, which then fills the price, label and text views, builds a looping
 * image pager from the comma-separated picture list, sets the reviews list and records the product
 * in browsing history once. Buttons open image details, reviews or the cart, add the product to
 * the local cart tables, or share it to WeChat, QQ or Weibo, while shopNum mirrors the cart count
 * shown on the badge.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.adapter.ReviewsAdapter;
import com.valvovio.bean.ProductBean;
import com.valvovio.db.SeeHistoryDb;
import com.valvovio.db.SeeHistoryDbUtils;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.dialog.DialogSelectImage;
import com.valvovio.dialog.DialogShare;
import com.valvovio.utils.MyListView;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;
import com.valvovio.viewpager.InfiniteLoopViewPager;
import com.valvovio.viewpager.InfiniteLoopViewPagerAdapter;
import com.valvovio.viewpager.MyPagerAdapter;
import com.valvovio.viewpager.MyViewPager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 商品详情
 */
public class CommodityDetails extends BaseAactivity implements View.OnClickListener {

	private RelativeLayout layout_viewPager;
	private MyListView listView;
	private InfiniteLoopViewPager viewPager;
	private InfiniteLoopViewPagerAdapter pagerAdapter;
	private TextView tv_img_num, tv_oldPrice;
	/**
	 * One slot per picture, sized to imgList in the response handler; the pager adapter fills a
	 * slot each time it creates that page.
	 */
	private ImageView[] imageViews;
	/**
	 * Picture URLs in pager order, appended from the comma-separated list in the response.
	 */
	private List<String> imgList;
	private ProductBean bean;
	/**
	 * Cart count read from the database on start and after each add; 0 means the badge has not
	 * been shown yet.
	 */
	private int shopNum;
	/**
	 * Intent extra sent as "id" by getData or as "activityId" by getActivityData.
	 */
	private String productId;
	private TextView tv_shopNum;
	private Button btn_addShopCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditydetails);
		// initView must run before either request, because both read productId and show loading.
		initView();
		// A missing or 0 "type" loads a regular product; any other value loads an activity product
		// using the same id extra.
		if (getIntent().getIntExtra("type", 0)==0) {
			getData();
		}else {
			getActivityData();
		}
	}

	public void initView() {
		// Set before any request, since the response callbacks and dialogs use context.
		context = this;
		productId = getIntent().getStringExtra("productId");
		// 控件
		tv_shopNum = (TextView) findViewById(R.id.commodityDetails_btn_shopNum);
		tv_img_num = (TextView) findViewById(R.id.commodityDetails_img_num);
		viewPager = (InfiniteLoopViewPager) findViewById(R.id.commodityDetails_viewpager);
		layout_viewPager = (RelativeLayout) findViewById(R.id.commodityDetails_viewpager_layout);
		tv_oldPrice = (TextView) findViewById(R.id.commodityDetails_tv_oldPrice);
		listView = (MyListView) findViewById(R.id.commodityDetails_reviewsListView);
		btn_addShopCar = (Button) findViewById(R.id.commodityDetails_btn_addShopCar);
		int width = ScreenUtil.getScreenWidth(this);
		// Height is the width scaled by 35/54, multiplied before the integer division: 1080 gives
		// 700 and 720 gives 466.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 35 / 54);
		layout_viewPager.setLayoutParams(params);

		imgList = new ArrayList<String>();
		loading = new DialogLoading(context);

		btn_addShopCar.setOnClickListener(this);
		findViewById(R.id.commodityDetails_btn_back).setOnClickListener(this);
		findViewById(R.id.commodityDetails_btn_share).setOnClickListener(this);
		findViewById(R.id.commodityDetails_btn_reviewsNum).setOnClickListener(this);
		findViewById(R.id.commodityDetails_btn_shopCar).setOnClickListener(this);
		findViewById(R.id.commodityDetails_btn_imageDetails).setOnClickListener(this);

		layout_viewPager.setFocusable(true);
		layout_viewPager.setFocusableInTouchMode(true);

		// The badge is made visible only for a nonzero count; otherwise it keeps its layout
		// visibility until the first add.
		shopNum = ShopCarDbUtils.getShopCarNum();
		if (shopNum != 0) {
			tv_shopNum.setVisibility(View.VISIBLE);
			tv_shopNum.setText(shopNum + "");
		}
	}

	/**
	 * Posts {"id": productId} as JSON. On code "0" the data field becomes bean and fills the page;
	 * any other code shows msg and hides the pager, and a network failure hides it with a generic
	 * message. Any exception while parsing or filling is printed and skips the remaining steps,
	 * but the loading dialog is still dismissed after the try.
	 */
	public void getData() {
		loading.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/product/details/get"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						// A mapping failure throws into the catch below, leaving bean null so the
						// bean-dependent buttons stay inert.
						bean = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), ProductBean.class);
						// 填充数据
						tv_oldPrice.setText("￥ " + bean.getProductOldPrice());
						tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线

						((TextView) findViewById(R.id.commodityDetails_tv_nowPrice)).setText(bean.getProductPrice());
						// "自营" as manufacturer shows the self-run label; isSpecialOffer "0" shows
						// the special-offer label, as in the lists.
						if (bean.getManufacturers().equals("自营")) {
							findViewById(R.id.commodityDetails_tv_mysell).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.commodityDetails_tv_mysell).setVisibility(View.GONE);
						}
						if (bean.getIsSpecialOffer().equals("0")) {
							findViewById(R.id.commodityDetails_tv_specialOffer).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.commodityDetails_tv_specialOffer).setVisibility(View.GONE);
						}
						((TextView) findViewById(R.id.commodityDetails_tv_sellNum)).setText(new StringBuffer("已售出").append(bean.getProductSellNum()).append("件"));
						((TextView) findViewById(R.id.commodityDetails_tv_name)).setText(bean.getProductName());
						((TextView) findViewById(R.id.commodityDetails_tv_productRebate)).setText(bean.getProductRebate()+"折");
						((TextView) findViewById(R.id.commodityDetails_tv_productOrigin)).setText(bean.getProductOrigin());
						((TextView) findViewById(R.id.commodityDetails_tv_operator)).setText(bean.getManufacturers());
						((TextView) findViewById(R.id.commodityDetails_tv_specification)).setText(bean.getProductSpecification());

						((TextView) findViewById(R.id.commodityDetails_tv_reviewsNum)).setText(bean.getProductEvaluateNum());

						// 图轮播控件
						String[] split = bean.getProductBPic().split(",");
						// split keeps order and drops trailing empty strings, so "a,b,c" gives
						// three pages, the first URL is page 1 and the label starts at "1/3".
						for (String str : split) {
							imgList.add(str);
						}
						tv_img_num.setText(new StringBuffer("1/").append(imgList.size()));
						imageViews = new ImageView[imgList.size()];
						// The inner adapter's count is fixed here to the number of pictures.
						pagerAdapter = new InfiniteLoopViewPagerAdapter(new MyLoopViewPagerAdatper(imageViews.length));
						viewPager.setInfinateAdapter(mHandler, pagerAdapter);
						// The listener is created only after imgList is filled, because it
						// captures the list size when constructed.
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

						listView.setAdapter(new ReviewsAdapter(context, bean.getProductReviews()));
						// 是否已经存入浏览历史列表
						if (DataSupport.where("productId=?", bean.getId()).count(SeeHistoryDb.class) == 0) {
							SeeHistoryDbUtils.addData(bean);
						}
					} else {
						Toast_Show(context, jsonObject.getString("msg"));
						viewPager.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismisses the dialog and hides the pager, since no pictures will arrive.
				loading.dismiss();
				viewPager.setVisibility(View.INVISIBLE);
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Declares the JSON content type that matches the body built in getBody.
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				// Stays null only if UTF-8 encoding fails, in which case the request is sent
				// without a body.
				byte[] data = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", productId);
					JSONObject jsonObject = new JSONObject(map);
					data = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return data;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	
	/**
	 * Same flow as getData, but posts {"activityId": productId}, reads the first element of the
	 * data array, shows prices with a 元 suffix instead of the ￥ prefix, and leaves the pager
	 * visible when the server or network fails.
	 */
	public void getActivityData() {
		loading.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/activity/product/get"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
						// Only index 0 is read; an empty array throws into the catch and leaves
						// the page unfilled.
						bean = MyApplication.getInstance().getMapper().readValue(dataArray.getString(0), ProductBean.class);
						// 填充数据
						tv_oldPrice.setText(bean.getProductOldPrice()+"元");
						tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线

						((TextView) findViewById(R.id.commodityDetails_tv_nowPrice)).setText(bean.getProductPrice()+"元");
						if (bean.getManufacturers().equals("自营")) {
							findViewById(R.id.commodityDetails_tv_mysell).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.commodityDetails_tv_mysell).setVisibility(View.GONE);
						}
						if (bean.getIsSpecialOffer().equals("0")) {
							findViewById(R.id.commodityDetails_tv_specialOffer).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.commodityDetails_tv_specialOffer).setVisibility(View.GONE);
						}
						((TextView) findViewById(R.id.commodityDetails_tv_sellNum)).setText(new StringBuffer("已售出").append(bean.getProductSellNum()).append("件"));
						((TextView) findViewById(R.id.commodityDetails_tv_name)).setText(bean.getProductName());
						((TextView) findViewById(R.id.commodityDetails_tv_productRebate)).setText(bean.getProductRebate()+"折");
						((TextView) findViewById(R.id.commodityDetails_tv_productOrigin)).setText(bean.getProductOrigin());
						((TextView) findViewById(R.id.commodityDetails_tv_operator)).setText(bean.getManufacturers());
						((TextView) findViewById(R.id.commodityDetails_tv_specification)).setText(bean.getProductSpecification());

						((TextView) findViewById(R.id.commodityDetails_tv_reviewsNum)).setText(bean.getProductEvaluateNum());

						// 图轮播控件
						String[] split = bean.getProductBPic().split(",");
						for (String str : split) {
							imgList.add(str);
						}
						tv_img_num.setText(new StringBuffer("1/").append(imgList.size()));
						imageViews = new ImageView[imgList.size()];
						pagerAdapter = new InfiniteLoopViewPagerAdapter(new MyLoopViewPagerAdatper(imageViews.length));
						viewPager.setInfinateAdapter(mHandler, pagerAdapter);
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

						listView.setAdapter(new ReviewsAdapter(context, bean.getProductReviews()));
						// 是否已经存入浏览历史列表
						if (DataSupport.where("productId=?", bean.getId()).count(SeeHistoryDb.class) == 0) {
							SeeHistoryDbUtils.addData(bean);
						}
					} else {
						Toast_Show(context, jsonObject.getString("msg"));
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
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] data = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("activityId", productId);
					JSONObject jsonObject = new JSONObject(map);
					data = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return data;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(stringRequest);
	}
	
	/**
	 * Page count is fixed when constructed. Pages are built on demand: each creates a fresh
	 * ImageView, stores it in the imageViews slot for its position and loads its URL through
	 * ImageLoader. The position indexes both imageViews and imgList, so it must lie between 0 and
	 * size minus 1.
	 */
	private class MyLoopViewPagerAdatper extends MyPagerAdapter {// 商品图片轮播的适配器
		int size;

		public MyLoopViewPagerAdatper(int size) {
			this.size = size;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the array slot keeps the old reference until that position
			// is created again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			imageViews[position] = new ImageView(context);
			imageViews[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imgList.get(position), imageViews[position]);
			container.addView(imageViews[position]);
			return imageViews[position];
		}
	}

	private class MyOnPageChangeListener implements MyViewPager.OnPageChangeListener {
		/**
		 * Captured once at construction and used as the modulus below.
		 */
		int size = imgList.size();
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page position is reduced modulo the picture count before adding 1: with 3
			// pictures, position 7 gives 7 % 3 + 1 = 2, so the label reads "2/3".
			tv_img_num.setText(new StringBuffer(position % size + 1 + "").append("/").append(imgList.size()));
		}
	}

	// 自动滚动
	Handler mHandler = new Handler() {
		// Advances the pager one page with animation when a message with what 0 arrives; this
		// handler is passed to the pager together with its adapter in the response callbacks.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every id switched on here was registered in
		// initView.
		switch (v.getId()) {
		case R.id.commodityDetails_btn_back:
			finish();
			// The closing transition is applied right after finish.
			closeActivityAnim();
			break;
		case R.id.commodityDetails_btn_share:
			if (bean == null)
				break;
			// The dialog's flag picks the target: 0 posts to the WeChat timeline, 1 sends to a
			// WeChat chat, 2 goes to Weibo and 3 to QQ.
			new DialogShare(context, new DialogSelectImage.selectPicListener() {
				@Override
				public void selectGetPicType(int flag) {
					switch (flag) {
					case 0:
						shareToWX(SendMessageToWX.Req.WXSceneTimeline);
						break;
					case 1:
						shareToWX(SendMessageToWX.Req.WXSceneSession);
						break;
					case 2:
						shareToSina();
						break;
					case 3:
						shareToQQ();
						break;
					}
				}
			}).show();
			break;
		// Sharing, these two branches and adding to the cart read bean, which is set only after a
		// successful response; until then they do nothing.
		case R.id.commodityDetails_btn_imageDetails:
			// 图文详情
			if (bean == null)
				break;
			Intent intent_imageDetails = new Intent();
			intent_imageDetails.setClass(context, ImageDetails.class);
			// With CLEAR_TOP, if ImageDetails is already in the task, the activities above it are
			// closed instead of a second copy being stacked.
			intent_imageDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_imageDetails.putExtra("url", bean.getProductDetailsUrl());
			intent_imageDetails.putExtra("headBPic", bean.getProductDetailsUrl());
			startActivity(intent_imageDetails);
			openActivityAnim();
			break;
		case R.id.commodityDetails_btn_reviewsNum:
			// 商品评价
			if (bean == null)
				break;
			Intent intent = new Intent(context, UserAppraise.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("productId", bean.getId());
			startActivity(intent);
			openActivityAnim();
			break;
		case R.id.commodityDetails_btn_addShopCar:
			if (bean == null)
				break;
			// Shows the badge on the first add; its number is set in addShopCar.
			if (shopNum == 0)
				tv_shopNum.setVisibility(View.VISIBLE);
			// The animation plays whether or not the product is already in the cart.
			Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shopcar);
			btn_addShopCar.startAnimation(mAnimation);
			addShopCar();
			break;
		case R.id.commodityDetails_btn_shopCar:
			// 购物车按钮
			Intent intent_shopCar = new Intent();
			intent_shopCar.setClass(context, MainActivity.class);
			// With SINGLE_TOP and CLEAR_TOP together, an existing MainActivity is brought forward
			// and receives the intent through onNewIntent instead of being recreated.
			intent_shopCar.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_shopCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The "position" extra 2 is read by MainActivity on arrival.
			intent_shopCar.putExtra("position", 2);
			startActivity(intent_shopCar);
			openActivityAnim();
			break;
		}
	}

	/**
	 * If the product id is already in the cart, only a toast is shown. Otherwise a cart row with
	 * quantity "1" and check flag "1" is saved, then added to its manufacturer's group row, which
	 * is created when none exists, and the group is saved. The toast reports only the group save
	 * result, and the badge is refreshed from the database either way.
	 */
	private void addShopCar() {
		if (ShopCarDbUtils.isExist(bean.getId())) {
			Toast_Show(context, "购物车中已存在该商品");
		} else {
			ShopCarDb db = new ShopCarDb();
			db.setProductEvaluateNum(bean.getProductEvaluateNum());
			db.setProductId(bean.getId());
			db.setProductName(bean.getProductName());
			db.setProductNum("1");
			db.setIsCheck("1");
			db.setThumbnail(bean.getThumbnail());
			db.setProductPrice(bean.getProductPrice());
			db.setProductRebate(bean.getProductRebate());
			db.setProductSPic(bean.getProductSPic());
			db.setManufacturers(bean.getManufacturers());
			db.setProductOldPrice(bean.getProductOldPrice());
			db.setProductSpecification(bean.getProductSpecification());
			// The item row is saved before it is added to a group, so the group save can link it
			// as an existing row.
			db.save();

			ShopCarGroupsDb groupsDb;
			// Groups are keyed by manufacturer string, so all products with the same manufacturer
			// share one group row.
			if (ShopCarDbUtils.isHaveManufacturers(bean.getManufacturers())) {
				groupsDb = ShopCarDbUtils.getManufacturers(bean.getManufacturers());
				groupsDb.getList().add(db);
			} else {
				groupsDb = new ShopCarGroupsDb();
				groupsDb.setManufacturers(bean.getManufacturers());
				groupsDb.getList().add(db);
			}
			if (groupsDb.save()) {
				Toast_Show(context, "加入购物车成功");
			} else {
				Toast_Show(context, "加入购物车失败");
			}
			shopNum = ShopCarDbUtils.getShopCarNum();
			tv_shopNum.setText(shopNum + "");
		}
	}

	// QQ分享
	private void shareToQQ() {
		Tencent mTencent = null;

		if (mTencent == null) {
			// The QQ client instance is built from the application context rather than the
			// activity.
			mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
		}

		// The share shows the product name as title, with a fixed image, link, summary and app
		// name.
		Bundle params = new Bundle();
		params.putString("title", bean.getProductName());
		params.putString("imageUrl", "http://www.shop.example/upload/logo/logo.jpg");
		params.putString("targetUrl", "http://www.shop.example/app");
		params.putString("summary", "我在@购新鲜发现了一个非常不错的商品。感觉不错，分享一下。");
		params.putString("appName", "购新鲜");
		// Each outcome of the QQ share only shows a toast; nothing on the page changes.
		mTencent.shareToQQ(this, params, new IUiListener() {// 分享结果回调
			@Override
			public void onError(UiError error) {
				Toast_Show(context, "分享失败了~");
			}

			@Override
			public void onComplete(Object result) {
				Toast_Show(context, "分享成功了~");
			}

			@Override
			public void onCancel() {
				Toast_Show(context, "分享取消了~");
			}
		});
	}

	// 微信分享
	private void shareToWX(int flag) {
		// The API must be registered under the same id before sendReq is called below.
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID", true);
		api.registerApp("WX_APP_ID");
		String content = "我在@购新鲜发现了一个非常不错的商品。感觉不错，分享一下。";
		String title = bean.getProductName();
		String url = "http://www.shop.example/app";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// The launcher icon, decoded from resources, serves as the link thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 发送给朋友圈:WXSceneTimeline
		// 发送给朋友:WXSceneSession
		req.scene = flag;

		// The request is sent only when the installed client supports the API; otherwise only a
		// toast is shown.
		if (api.isWXAppSupportAPI()) {
			api.sendReq(req);
		} else {
			Toast_Show(context, "没有安装微信或者微信版本不支持");
		}
	}

	// 新浪分享
	private void shareToSina() {
		// 在使用SDK之前初始化ShareSDK
		ShareSDK.initSDK(context);

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(bean.getProductName());
		sp.setText("我在@购新鲜发现了一个非常不错的商品。感觉不错，分享一下。");

		// The three callbacks post arg1 codes to handler: 0 for failure, 1 for success, 2 for
		// cancel.
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 设置分享事件回调
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Log.d("test", "分享失败了" + throwable);
				// obtainMessage binds the message to handler, so sendToTarget delivers it on the
				// handler's thread whatever thread the callback runs on.
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.sendToTarget();
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
				Log.d("test", "分享成功了");
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				msg.sendToTarget();
			}

			@Override
			public void onCancel(Platform platform, int i) {
				Log.d("test", "分享取消了");
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				msg.sendToTarget();
			}
		});

		// 执行图文分享
		weibo.share(sp);
	}

	/**
	 * Created with the activity, this handler turns Weibo share results into toasts by arg1 and
	 * ignores what; mHandler, by contrast, switches on what for pager scrolling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				Toast_Show(context, "分享失败了");
				break;
			case 1:
				Toast_Show(context, "分享成功了");
				break;
			case 2:
				Toast_Show(context, "分享取消了");
				break;
			}
		}
	};
}
