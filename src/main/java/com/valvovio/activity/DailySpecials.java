/*
 * Opens the daily specials screen with its title; it loads no data.
 */
package com.valvovio.activity;

import android.os.Bundle;

import com.valvovio.R;

//每日特价
public class DailySpecials extends BaseAactivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyspecials);

		initView();
		initTitle("每日特价");
	}

	public void initView() {
		context = this;

	}

}
