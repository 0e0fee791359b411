/*
 * Shows the fixed about-us layout under its title bar; there is no other logic or state here.
 */
package com.valvovio.activity;

import android.os.Bundle;

import com.valvovio.R;

/**
 * 关于我们
 */
public class AboutUS extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		context = this;
		initTitle(R.string.about_us);
	}
}
