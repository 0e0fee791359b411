/*
 * Shows a dialog anchored to the bottom of the screen with three buttons and reports the choice
 * through its nested selectPicListener interface. The exit and share dialogs reuse that interface
 * with codes of their own. The dialog_selectimage_pic button reports 1, the camera button reports
 * 2, and cancel closes without calling the listener.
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
import com.valvovio.utils.ScreenUtil;

/**
 * 选择照片
 * 
 */
public class DialogSelectImage extends AlertDialog implements OnClickListener {
	private Context context;
	private Window window = null;
	private selectPicListener picListener;

	public DialogSelectImage(Context context,selectPicListener picListener) {
		super(context);
		this.context = context;
		this.picListener=picListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_selectimage);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		int width = ScreenUtil.getScreenWidth((Activity) context);
		// Leaves a 40-pixel margin in total, so a 720-pixel screen gives a 680-pixel window.
		window.setLayout(width-40, LayoutParams.WRAP_CONTENT);
		this.findViewById(R.id.dialog_selectimage_pic).setOnClickListener(this);
		this.findViewById(R.id.dialog_selectimage_camera).setOnClickListener(this);
		this.findViewById(R.id.dialog_selectimage_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_selectimage_pic:
			picListener.selectGetPicType(1);
			dismiss();
			break;
		case R.id.dialog_selectimage_camera:
			picListener.selectGetPicType(2);
			dismiss();
			break;
		case R.id.dialog_selectimage_cancle:
			dismiss();
			break;
		}
	}

	/**
	 * The int is a code whose meaning each caller defines: 1 and 2 here, 1 in DialogExitLogin, 0
	 * to 3 in DialogShare.
	 */
	public interface selectPicListener {
		void selectGetPicType(int type);
	}
}
