/*
 * Shows one picture from the "headBPic" extra at full screen width, with its height scaled to keep
 * the picture's proportions. The title depends on whether a "url" extra is present.
 */
package com.valvovio.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valvovio.R;
import com.valvovio.utils.ScreenUtil;

public class HuoDong2Activity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong2);
		if(getIntent().getStringExtra("url") == null){
			initTitle("活动");
		}else{
			initTitle("图文详情");
		}
		initView();
	}

	private int width;
	private ImageView pic;
	private String activityId, headPic;

	private void initView() {
		context = this;
		width = ScreenUtil.getScreenWidth((Activity) context);

		pic = (ImageView) findViewById(R.id.huodong2_pic);
		activityId = getIntent().getStringExtra("productId");
		headPic = getIntent().getStringExtra("headBPic");
		ImageLoader.getInstance().loadImage(headPic, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			// On failure nothing is set, so the view keeps the size and content it has in the
			// layout.
			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bit) {
				// Height is the screen width times the picture's height/width ratio, rounded up: a
				// 750x1500 bitmap on a 1080-pixel-wide screen gets 1080 by 2160.
				float pic_h = bit.getHeight();
				float pic_w = bit.getWidth();
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(
						width, (int) Math.ceil(pic_h / pic_w * width));
				pic.setLayoutParams(params_pic);
				pic.setImageBitmap(bit);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

}
