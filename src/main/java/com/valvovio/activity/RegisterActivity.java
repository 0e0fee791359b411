/*
 * First registration step: takes a phone number and, when it has exactly 11 characters, passes it
 * to SetPassWord as the "phone" extra and closes itself.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvovio.R;

/**
 * 注册第一步，输入手机号码
 * 
 */
public class RegisterActivity extends BaseAactivity {
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initTitle("注册");
	}

	public void initView() {
		context = this;

		et_phone = (EditText) findViewById(R.id.register_et_phone);

		findViewById(R.id.register_btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked. For example, a 10-character entry shows the toast
				// and the screen stays.
				if (et_phone.getText().toString().length() == 11) {
					
					Intent intent = new Intent(context, SetPassWord.class);
					intent.putExtra("phone", et_phone.getText().toString());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Finishing after the start keeps this step off the back stack.
					finish();
					openActivityAnim();
				} else {
					Toast_Show(context, "请输入正确的手机号码~");
				}
			}
		});
	}
}
