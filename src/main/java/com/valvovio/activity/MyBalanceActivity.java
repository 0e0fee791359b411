/*
 * Shows the account balance passed in by the caller and lets the user pick between two payment
 * options, storing the choice as the "pay" string in the private "userSetting" preferences.
 * initView reads the extras and the saved choice to set the starting check icon. onClick then
 * moves the icon and writes "1" or "0" through the editor created at the end of initView. The
 * right title text opens the top-up screen.
 */
package com.valvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.MyBean;

/**
 * 账户余额界面
 *
 */
public class MyBalanceActivity extends BaseAactivity implements
		View.OnClickListener {

	private TextView tv_balance, tv_right;
	private TextView btn_use, btn_nonuse;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybalance);
		initView();
		initTitle("账户余额");
	}

	private void initView() {
		context = this;
		tv_balance = (TextView) findViewById(R.id.mybalance_tv_balance);
		tv_right = (TextView) findViewById(R.id.layout_back_title_right_tv);
		btn_use = (TextView) findViewById(R.id.mybalance_btn_use);
		btn_nonuse = (TextView) findViewById(R.id.mybalance_btn_nonuse);
		tv_right.setText("充值");

		// The balance comes only from a serialized "bean" extra; without it the balance text stays
		// as the layout sets it.
		MyBean bean = (MyBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			tv_balance.setText(bean.getUserBalance() + "元");
		}

		tv_right.setOnClickListener(this);
		btn_use.setOnClickListener(this);
		btn_nonuse.setOnClickListener(this);
		preferences = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
		// A missing key reads as "1", so on first run the drawables stay as the layout defines
		// them; any other stored value, such as "0", moves the check icon to the second button.
		if (!preferences.getString("pay", "1").equals("1")) {
			btn_nonuse.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(
							R.drawable.icon_shopcar_yes), null);
			btn_use.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}
		editor = preferences.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mybalance_btn_use:
			btn_use.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(
							R.drawable.icon_shopcar_yes), null);
			btn_nonuse.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			// commit writes synchronously, so the choice is saved before the click handler
			// returns.
			editor.putString("pay", "1");
			editor.commit();
			break;
		case R.id.mybalance_btn_nonuse:
			btn_nonuse.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(
							R.drawable.icon_shopcar_yes), null);
			btn_use.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			editor.putString("pay", "0");
			editor.commit();
			break;
		case R.id.layout_back_title_right_tv:
			Intent intent = new Intent(context, TopUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			openActivityAnim();
			break;
		}
	}
}
