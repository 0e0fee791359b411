/*
 * Shows the splash layout for 1500 ms, then replaces itself with WelCome or MainActivity, chosen
 * by the welcome flag in the userconfig preferences.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.os.Handler;

import com.valvovio.R;

/**
 * 启动页: after a short pause opens the welcome pages until WelCome has stored welcome = 1, then
 * the main screen.
 */
public class StartActivity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back during the pause has closed the screen already.
				if (isFinishing())
					return;
				// A missing key reads as 0, so the first start always goes to WelCome.
				if (getSharedPreferences("userconfig", MODE_PRIVATE).getInt("welcome", 0) != 1) {
					Start_Activity_Finish(context, WelCome.class);
				} else {
					Start_Activity_Finish(context, MainActivity.class);
				}
				openActivityAnim();
			}
		}, 1500);
	}
}
