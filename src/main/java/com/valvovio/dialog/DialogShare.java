/*
 * Shows a share dialog anchored to the bottom of the screen with four target buttons and a cancel
 * button. It reuses DialogSelectImage's selectPicListener as a plain int callback. Each target
 * button reports its own code and closes the dialog; cancel only closes it. The dialog's width is
 * the screen width from ScreenUtil minus 40 pixels, and the context passed in must be an Activity
 * for the cast to succeed.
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

public class DialogShare extends AlertDialog implements OnClickListener {
	private Context context;
	private Window window = null;
	private selectPicListener picListener;

	public DialogShare(Context context,selectPicListener picListener) {
		super(context);
		this.context = context;
		this.picListener=picListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_share);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		int width = ScreenUtil.getScreenWidth((Activity) context);
		window.setLayout(width-40, LayoutParams.WRAP_CONTENT);
		this.findViewById(R.id.dialog_share_btn_weChat).setOnClickListener(this);
		this.findViewById(R.id.dialog_share_btn_weChatFriend).setOnClickListener(this);
		this.findViewById(R.id.dialog_share_btn_sina).setOnClickListener(this);
		this.findViewById(R.id.dialog_share_btn_qqFriend).setOnClickListener(this);
		this.findViewById(R.id.dialog_share_btn_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Codes run from 0 to 3 in the order the buttons are wired in onCreate, so a caller's
		// switch on the code must follow that same order; the listener fires before dismiss.
		switch (v.getId()) {
		case R.id.dialog_share_btn_weChat:
			picListener.selectGetPicType(0);
			dismiss();
			break;
		case R.id.dialog_share_btn_weChatFriend:
			picListener.selectGetPicType(1);
			dismiss();
			break;
		case R.id.dialog_share_btn_sina:
			picListener.selectGetPicType(2);
			dismiss();
			break;
		case R.id.dialog_share_btn_qqFriend:
			picListener.selectGetPicType(3);
			dismiss();
			break;
		case R.id.dialog_share_btn_cancle:
			dismiss();
			break;
		}
	}
}
