/*
 * Shows a full-width text-entry dialog at the bottom of the screen, pre-filled with a caller's
 * string and optionally limited to digits and to a maximum length. Tapping OK with non-empty text
 * hands that text to the OnBackStringListener and closes the dialog. Empty text only shows a toast
 * and leaves the dialog open. Every close goes through the overridden dismiss, which hides the
 * soft keyboard before the window goes away.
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
 * 输入数字/文字提示
 * 
 */
public class DialogHitInput extends AlertDialog implements OnClickListener {
	private Context context;
	private Window window = null;
	private OnBackStringListener listener;
	private EditText et_content;
	private int inputType;
	private int maxLength;
	private String initialText;

	/**
	 * initialText is pre-filled into the field. An inputType of 1 forces digits, and a maxLength of 0
	 * means no length limit.
	 */
	public DialogHitInput(Context context, String initialText,int inputType, int maxLength,
			OnBackStringListener listener) {
		super(context);
		this.inputType = inputType;
		this.maxLength = maxLength;
		this.context = context;
		this.listener = listener;
		this.initialText = initialText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_input);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		int width = ScreenUtil.getScreenWidth((Activity) context);
		window.setLayout(width, LayoutParams.WRAP_CONTENT);
		// AlertDialog can mark its window as not needing the input method; clearing that flag lets
		// the EditText bring up the keyboard, and the next line asks for it to be shown as soon as
		// the dialog opens.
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
		// Set after the length filter, so an initialText longer than maxLength is cut to maxLength.
		et_content.setText(initialText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_btn_cancel:
			dismiss();
			break;
		case R.id.input_btn_ok:
			// Only a length of zero is rejected, so text made only of spaces still reaches the
			// listener.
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
		// peekDecorView returns null if the window's views were never created, as when dismiss
		// runs before the dialog was shown; then there is no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                                (Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		super.dismiss();
	}
}
