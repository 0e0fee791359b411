/*
 * Shows a full-width dialog anchored to the bottom of the screen with an empty text field. The
 * field can be limited to digits (inputType 1) and to maxLength characters (any non-zero value).
 * OK passes non-empty text to the OnBackStringListener and closes, an empty field only raises a
 * toast, and cancel closes without calling the listener. The overridden dismiss hides the soft
 * keyboard first so it does not stay on screen after the dialog is gone.
 */
package com.valvovio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valvovio.R;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.ScreenUtil;

/**
 * 输入数字/文字
 * 
 */
public class DialogInput extends AlertDialog implements OnClickListener {
	private Context context;
	private Window window = null;
	private OnBackStringListener listener;
	private EditText et_content;
	private int inputType;
	private int maxLength;

	public DialogInput(Context context, int inputType, int maxLength, OnBackStringListener listener) {
		super(context);
		this.inputType = inputType;
		this.maxLength = maxLength;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_input);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		// The cast requires the context to be an Activity; the window takes the full width
		// ScreenUtil reports.
		int width = ScreenUtil.getScreenWidth((Activity) context);
		window.setLayout(width, LayoutParams.WRAP_CONTENT);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the text field receive the keyboard, which
		// SOFT_INPUT_STATE_VISIBLE then opens together with the dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		this.findViewById(R.id.input_btn_ok).setOnClickListener(this);
		this.findViewById(R.id.input_btn_cancel).setOnClickListener(this);
		et_content = (EditText) this.findViewById(R.id.input_et_content);
		if (inputType == 1) {
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (maxLength != 0) {
			et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_btn_cancel:
			dismiss();
			break;
		case R.id.input_btn_ok:
			if (et_content.getText().toString().length() == 0) {
				Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				listener.onBackString(et_content.getText().toString());
				dismiss();
			}
			break;
		}
	}

	@Override
	public void dismiss() {
		// Null means the window's views were never built, so there is no window token to hide the
		// keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		super.dismiss();
	}
}
