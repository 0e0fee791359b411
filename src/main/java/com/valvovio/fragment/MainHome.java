/*
 * Builds the home screen: a pull-to-refresh product list whose header holds an auto-scrolling
 * image banner, dot indicators and a grid of labels. onCreateView wires the views, then requests
 * the banner entries and the labels; products are requested only through the refresh and load-more
 * listeners. Product paging follows the page field, which a refresh resets to 0, a load-more
 * raises and nextPageFailed lowers again. Banner auto-scroll runs through mHandler, started on
 * resume or show and cleared on pause or hide, and gated by the app-wide isRun and isDown flags.
 * Taps open product, activity, search, scanner or filtered-list screens.
 */
package com.valvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.activity.CommodityDetails;
import com.valvovio.activity.CommodityList;
import com.valvovio.activity.HuoDong2Activity;
import com.valvovio.activity.HuoDongActivity;
import com.valvovio.activity.MyApplication;
import com.valvovio.activity.SalesReturn;
import com.valvovio.activity.SearchActivity;
import com.valvovio.activity.ZxingBarCodeActivity;
import com.valvovio.adapter.MainHomeGridViewAdapter;
import com.valvovio.adapter.MainHomeListViewAdapter;
import com.valvovio.bean.MainBean;
import com.valvovio.bean.MainLabelBean;
import com.valvovio.bean.MainListViewBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.MyGridView;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;
import com.valvovio.viewpager.InfiniteLoopViewPager;
import com.valvovio.viewpager.InfiniteLoopViewPagerAdapter;
import com.valvovio.viewpager.MyPagerAdapter;
import com.valvovio.viewpager.MyViewPager;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainHome extends BaseFragment implements View.OnClickListener {
	private MyGridView gridView;
	private InfiniteLoopViewPager hotMenuViewPager;
	private LinearLayout IndicatorLayout;
	private InfiniteLoopViewPagerAdapter pagerAdapter;
	private PullableListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	private MainHomeListViewAdapter adapter;

	/**
	 * Zero-based page index sent in the request body; refresh sets 0, load-more adds 1, and a
	 * failed next page subtracts 1 so the same page is asked for again.
	 */
	private int page = 0;
	/**
	 * Milliseconds between banner advances, used by every message scheduled in mHandler, onResume
	 * and onHiddenChanged.
	 */
	private int sleepTime = 3500;
	/**
	 * Screen width in pixels, read in initView; initHeadView and initViewPager size the banner and
	 * dots from it, so initView must run first.
	 */
	private int width;

	/**
	 * Banner entries from the last advert response; the pager adapter, the dot indicators and the
	 * page listener all index them by the same positions.
	 */
	private MainBean[] imageBeans;
	private ImageView[] imageViews;
	// 存放小圆点图片的数组
	private ImageView[] imageIndicatorViews;
	private List<MainListViewBean> list;
	private View headView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mainhome, null);
		// Order matters: initView sets context, width and listView, which initHeadView needs to
		// inflate and attach the header, and getImage then needs headView.
		initView();
		initHeadView();
		getImage();
		getLabel();
		UmengUpdateAgent.update(getActivity());
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		return view;
	}

	private void initHeadView() {
		headView = LayoutInflater.from(context).inflate(
				R.layout.headview_mainhome, null);
		hotMenuViewPager = (InfiniteLoopViewPager) headView
				.findViewById(R.id.mainHome_viewpager);
		IndicatorLayout = (LinearLayout) headView
				.findViewById(R.id.mainHome_Indicator_Layout);
		gridView = (MyGridView) headView.findViewById(R.id.mainHome_gridView);

		// 设置图片轮播
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width * 55 / 108);
		// Banner height is width * 55 / 108, multiplied before the integer division so the
		// banner keeps its aspect. A width of 1080 gives 550. A width of 720 gives 366.
		headView.findViewById(R.id.mainHome_viewpager_layout).setLayoutParams(
				params);

		// A non-selectable header raises no item click of its own, but it still takes list
		// position 0.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(null);
		// 图片轮播 end
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Labels are matched by exact name: the label with this fixed name opens the
				// returns screen with type "2" instead of a label-filtered product list.
				if (list_Label.get(position).getLabelName().equals("企业客户")) {
					intent.setClass(context,SalesReturn.class);
					intent.putExtra("type", "2");
				} else {
					intent.setClass(context, CommodityList.class);
					intent.putExtra("labelId", list_Label.get(position).getId());
				}
				startActivity(intent);
				openActivityAnim();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the header at 0, a tap on the third product row arrives as position 3 and
				// reads list.get(2).
				Intent intent = new Intent(context, CommodityDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 减去列表头部
				intent.putExtra("productId", list.get(position-1).getId());
				startActivity(intent);
				openActivityAnim();
			}
		});
	}

	/**
	 * Labels shown in the grid; getLabel fills it and the grid click listener indexes it by
	 * position.
	 */
	List<MainLabelBean> list_Label;

	private void initView() {
		context = getActivity();

		width = ScreenUtil.getScreenWidth(getActivity());

		listView = (PullableListView) view
				.findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pulltoRefresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down restarts from page 0, which makes getData replace the list and set a
				// new adapter.
				page = 0;
				getData();
			}
		});
		listView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(PullableListView pullableListView) {
				// The page is raised before the request; if it brings nothing, nextPageFailed
				// steps it back.
				page++;
				getData();
			}
		});

		list = new ArrayList<MainListViewBean>();
		list_Label = new ArrayList<MainLabelBean>();

		view.findViewById(R.id.mainHome_img_qrcode).setOnClickListener(this);
		view.findViewById(R.id.mainHome_btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainHome_img_qrcode:
			startActivity(new Intent(context, ZxingBarCodeActivity.class));
			openActivityAnim();
			break;
		case R.id.mainHome_btn_search:
			startActivity(new Intent(context, SearchActivity.class));
			openActivityAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the current page with a page size of 10; on code "0" page 0 replaces the list and sets
	 * a new adapter, while later pages append and notify the existing adapter.
	 */
	public void getData() {

		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/main/product/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								MainListViewBean[] bean = MyApplication
										.getInstance()
										.getMapper()
										.readValue(jsonObject.getString("data"),
												MainListViewBean[].class);
								if (page == 0) {
									list.removeAll(list);
									for (MainListViewBean i : bean) {
										list.add(i);
									}
									adapter = new MainHomeListViewAdapter(
											context, list);
									listView.setAdapter(adapter);
								} else {
									for (MainListViewBean i : bean) {
										list.add(i);
									}
									adapter.notifyDataSetChanged();
									// On success only the append path ends the load-more state. A
									// refresh is closed by refreshFinish below.
									listView.finishLoading();
								}
								// A full page of 10 means more may follow, so auto-load stays on;
								// a shorter page, for example 7 items, marks the end and turns it
								// off.
								if (bean.length >= 10) {
									listView.setAutoLoad(true);
								} else {
									listView.setAutoLoad(false);
								}
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
								// A non-zero code rolls back a next page and still falls through
								// to refreshFinish with SUCCEED below.
								nextPageFailed();
							}
						} catch (Exception e) {
							e.printStackTrace();
							nextPageFailed();
						}
						// Runs on success and on parse failure; the error listener ends a refresh
						// itself.
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context, context.getResources().getString(
								R.string.url_error));
						// Only a refresh (page 0) has a pull-down to close here; a load-more is
						// ended by nextPageFailed.
						if (page == 0)
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						nextPageFailed();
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
				// The body is a JSON object of strings, so page 2 gives page "2" and pagesize "10"
				// in an order the map decides; if UTF-8 is unsupported the body stays null.
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("page", page + "");
					map.put("pagesize","10");
					JSONObject json = new JSONObject(map);
					body = json.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Ends a next page that brought nothing, so that the next load asks for it again. A first page
	 * (0) needs nothing here.
	 */
	private void nextPageFailed() {
		if (page != 0) {
			page--;
			listView.finishLoading();
		}
	}

	/**
	 * Shows the banner progress view and posts for advert entries; when at least one comes back it
	 * builds the dots, wraps the pager adapter for looping and hands mHandler to the pager.
	 */
	public void getImage() {
		// 图片轮播
		headView.findViewById(R.id.mainHome_viewPager_pro).setVisibility(
				View.VISIBLE);
		// The progress view shown above is hidden when the request ends, whatever its answer.
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/advert/product/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								imageBeans = MyApplication
										.getInstance()
										.getMapper()
										.readValue(jsonObject.getString("data"),
												MainBean[].class);
								// An empty array hides the pager instead of building an adapter
								// with no pages.
								if (imageBeans.length != 0) {
									// Runs before the adapter is made: it allocates imageViews,
									// which instantiateItem writes into, and the dots that the
									// page listener recolors.
									initViewPager();
									pagerAdapter = new InfiniteLoopViewPagerAdapter(
											new MyLoopViewPagerAdatper(
													imageBeans.length));
									hotMenuViewPager.setInfinateAdapter(
											mHandler, pagerAdapter);
									hotMenuViewPager
											.setOnPageChangeListener(new MyOnPageChangeListener());
								} else {
									hotMenuViewPager.setVisibility(View.GONE);
								}
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						headView.findViewById(R.id.mainHome_viewPager_pro).setVisibility(
								View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						headView.findViewById(R.id.mainHome_viewPager_pro).setVisibility(
								View.GONE);
						Toast_Show(context, context.getResources().getString(
								R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
		// viewpager end
	}

	/**
	 * Appends the labels to list_Label, which initView has just created, and sets a new grid
	 * adapter over it; a failure only shows a toast.
	 */
	public void getLabel() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/label/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								MainLabelBean[] bean = MyApplication
										.getInstance()
										.getMapper()
										.readValue(jsonObject.getString("data"),
												MainLabelBean[].class);
								for (MainLabelBean i : bean) {
									list_Label.add(i);
								}
								gridView.setAdapter(new MainHomeGridViewAdapter(
										context, list_Label));
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context, context.getResources().getString(
								R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/** 初始化Viewpager */
	public void initViewPager() {
		// One dot per banner entry, the first marked selected; each dot is a square of width / 50
		// pixels, e.g. 1080 / 50 = 21 by integer division, with 5 pixel side margins.
		int size = imageBeans.length;
		imageViews = new ImageView[size];
		imageIndicatorViews = new ImageView[size];
		// 循环加入指示器小圆点
		for (int i = 0; i < size; i++) {
			imageIndicatorViews[i] = new ImageView(context);
			imageIndicatorViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i == 0) {
				imageIndicatorViews[i]
						.setBackgroundResource(R.drawable.oval_indicator_yes);
			} else {
				imageIndicatorViews[i]
						.setBackgroundResource(R.drawable.oval_indicator_no);
			}

			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
					width / 50, width / 50);
			parames.leftMargin = 5;
			parames.rightMargin = 5;
			imageIndicatorViews[i].setLayoutParams(parames);
			IndicatorLayout.addView(imageIndicatorViews[i]);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the loop by clearing isRun and dropping every pending message; showing
		// restarts it with a first advance after sleepTime.
		if (hidden) {
			MyApplication.getInstance().isRun = false;
			mHandler.removeCallbacksAndMessages(null);
		} else {
			MyApplication.getInstance().isRun = true;
			mHandler.sendEmptyMessageDelayed(0, sleepTime);
		}
	}

	/**
	 * Message 0 advances the banner one page with animation and then reschedules itself; message 1
	 * only reschedules, without advancing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// There is no wrap-around here; the index keeps growing and the page listener maps
				// it back with position % size.
				hotMenuViewPager.setCurrentItem(
						hotMenuViewPager.getCurrentItem() + 1, true);
				// Checked after advancing, so a message already queued still moves the banner once
				// before the loop stops on isRun false or isDown true.
				if (MyApplication.getInstance().isRun
						&& !MyApplication.getInstance().isDown) {
					sendEmptyMessageDelayed(0, sleepTime);
				}
				break;
			case 1:
				if (MyApplication.getInstance().isRun
						&& !MyApplication.getInstance().isDown) {
					sendEmptyMessageDelayed(0, sleepTime);
				}
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts the loop on resume; with onHiddenChanged this covers both the activity lifecycle
		// and showing or hiding this fragment.
		MyApplication.getInstance().isRun = true;
		mHandler.sendEmptyMessageDelayed(0, sleepTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getInstance().isRun = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Adapter over size banner slots; it builds each page on demand and keeps it in imageViews at
	 * the same position.
	 */
	private class MyLoopViewPagerAdatper extends MyPagerAdapter {
		int size;

		@Override
		public int getCount() {
			return size;
		}

		public MyLoopViewPagerAdatper(int size) {
			this.size = size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 获取轮播图片
			imageViews[position] = new ImageView(context);
			imageViews[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads the image from the entry's URL into this view without blocking the main
			// thread.
			ImageLoader.getInstance().displayImage(
					imageBeans[position].getActivityImgUrl(),
					imageViews[position]);
			// position is final so each page's click reads its own entry.
			imageViews[position].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Type "1" opens product details, while "2" and "3" open the two activity
					// pages; any other type has no page here and opens nothing.
					if (imageBeans[position].getActivityType().equals("1")) {
						intent.setClass(context, CommodityDetails.class);
						// Only the detail screen gets type 1; every tap that opens a screen also
						// passes both image URLs and the entry id as productId.
						intent.putExtra("type", 1);
					}else if(imageBeans[position].getActivityType().equals("2")){
						intent.setClass(context, HuoDongActivity.class);
					}else if(imageBeans[position].getActivityType().equals("3")){
						intent.setClass(context, HuoDong2Activity.class);
					}else{
						return;
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("headPic",
							imageBeans[position].getActivityImgUrl());
					intent.putExtra("headBPic",
							imageBeans[position].getActivityBImgUrl());
					intent.putExtra("productId", imageBeans[position].getId());
					startActivity(intent);
					openActivityAnim();
				}
			});
			container.addView(imageViews[position]);
			return imageViews[position];
		}
	}

	// 指示器的页面监听
	private class MyOnPageChangeListener implements MyViewPager.OnPageChangeListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_DRAGGING = 1;
		public static final int SCROLL_STATE_SETTLING = 2;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The looping pager can report positions past size, so position % size picks the dot;
			// position 7 with 3 images lights dot 1.
			int size = imageBeans.length;
			for (int i = 0; i < size; i++) {
				if (i == position % size) {
					imageIndicatorViews[i]
							.setBackgroundResource(R.drawable.oval_indicator_yes);
				} else {
					imageIndicatorViews[i]
							.setBackgroundResource(R.drawable.oval_indicator_no);
				}
			}
		}
	}
}
