/*
 * Shows a dialog anchored to the bottom of the screen with an exit button and a cancel button.
 * Exit reports code 1 to the selectPicListener borrowed from DialogSelectImage and then closes;
 * cancel only closes. Layout, animation and sizing are applied in onCreate, which Android runs the
 * first time the dialog is shown.
 */
package com.valvovio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.valvovio.R;
import com.valvovio.dialog.DialogSelectImage.selectPicListener;
import com.valvovio.utils.ScreenUtil;

public class DialogExitLogin extends AlertDialog implements OnClickListener {
	private Context context;
	private Window window = null;
	/**
	 * Receives code 1 when exit is tapped; a null listener would throw a NullPointerException on
	 * that tap.
	 */
	private selectPicListener picListener;

	public DialogExitLogin(Context context,selectPicListener picListener) {
		super(context);
		this.context = context;
		this.picListener=picListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_exitlogin);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		// The context must be an Activity or this cast throws; the window is then 40 pixels
		// narrower than the width ScreenUtil returns, so 1080 gives 1040.
		int width = ScreenUtil.getScreenWidth((Activity) context);
		window.setLayout(width-40, LayoutParams.WRAP_CONTENT);
		this.findViewById(R.id.dialog_exitlogin_exit).setOnClickListener(this);
		this.findViewById(R.id.dialog_exitlogin_cancle).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_exitlogin_exit:
			picListener.selectGetPicType(1);
			dismiss();
			break;
			
		case R.id.dialog_exitlogin_cancle:
			dismiss();
			break;
		}
	}
}
