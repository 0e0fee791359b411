/*
 * Shared base for the screens that hold fragments. It gives them a short toast helper, a slide-out
 * transition, and a Back key that finishes the screen with that transition. It also times
 * analytics sessions from resume to pause.
 */
package com.valvovio.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.valvovio.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the screens that hold fragments, like BaseAactivity; subclasses assign context.
 */
public class BaseFragmentAactivity extends FragmentActivity {
	public Context context;
	public static final String TAG = "test";

	/**
	 * Toast控件提示消息
	 * */
	public void Toast_Show(Context cxt, String str) {
		Toast.makeText(cxt, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭时动画
	 * */
	public void closeActivityAnim() {
		this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left,
				R.anim.umeng_fb_slide_out_from_right);
	}

	/**
	 * Back finishes with the closing slide.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event is taken. Returning true stops the default Back handling, so finish
		// runs once and the slide applies to this close.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			closeActivityAnim();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**统计时长
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// The onResume and onPause calls must stay paired so that each visible period is counted
		// exactly once.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
