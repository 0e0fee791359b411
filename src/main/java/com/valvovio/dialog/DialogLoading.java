/*
 * Shows a modal loading dialog. onCreate builds a title-less, transparent window from
 * dialog_loading, and onStart starts dialog_img spinning each time the dialog is shown.
 */
package com.valvovio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.valvovio.R;

/**
 * 加载中对话框: a spinning image on a clear window, shown while a request runs.
 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws once a window already has
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// A tap outside does nothing; the back key can still cancel it, since setCancelable is
		// left as it is.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		RotateAnimation rotating = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
		// A linear interpolator keeps the spin at an even speed, with no easing at the start or
		// end of each turn.
		rotating.setInterpolator(new LinearInterpolator());
		findViewById(R.id.dialog_img).startAnimation(rotating);
	}
}
