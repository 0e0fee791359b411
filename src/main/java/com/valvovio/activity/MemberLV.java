/*
 * Shows the member level name passed in the "userLevelName" extra, with a level icon on its left.
 * Three fixed level names map to the lv4, lv3 and lv2 icons, and any other name gets lv1.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valvovio.R;

/**
 * 会员等级
 */
public class MemberLV extends BaseAactivity {
	private TextView tv;
	private String userLevelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberlv);
		initView();
		initTitle("会员等级");
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		// Sets the inherited context, which the drawable lookups below read from.
		context = this;
		tv = (TextView) findViewById(R.id.memberLv_tv_userLevelName);
		userLevelName = getIntent().getStringExtra("userLevelName");
		tv.setText(userLevelName);
		// Matching uses exact string equality, so a name that differs in any character falls
		// through to the lv1 icon.
		if (userLevelName.equals("VIP会员"))
			tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_memberlv_lv4), null, null, null);
		else if (userLevelName.equals("高级会员"))
			tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_memberlv_lv3), null, null, null);
		else if (userLevelName.equals("初级会员"))
			tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_memberlv_lv2), null, null, null);
		else
			tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_memberlv_lv1), null, null, null);
	}

}
