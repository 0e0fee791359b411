/*
 * First step of changing the bound phone number: the user enters the current number and a received
 * code. The code button accepts only an 11-character number, then starts a 60-second countdown on
 * a Timer that locks the button until it reaches zero. The next button needs a code of at least 4
 * characters, then opens ChangePhone2 and finishes this screen.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 * 
 */
public class ChangePhone extends BaseAactivity implements OnClickListener {
	private EditText et_phone;
	private EditText et_code;
	private Button btn_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changephone);
		initView();
		initTitle("修改手机");
	}

	public void initView() {
		context = this;
		et_code = (EditText) findViewById(R.id.changePhone_et_code);
		et_phone = (EditText) findViewById(R.id.changePhone_et_phone);
		btn_code = (Button) findViewById(R.id.changePhone_btn_code);
		btn_code.setOnClickListener(this);
		findViewById(R.id.changePhone_btn_next).setOnClickListener(this);
		// One Timer per activity, reused for every countdown and cancelled in onDestroy.
		timer = new Timer();
		loading=new DialogLoading(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePhone_btn_code:// 获取验证码
			// Only the length is checked, so any 11 characters pass.
			if (et_phone.getText().toString().length() != 11) {
				Toast_Show(context, "请输入正确的手机号码~");
			} else {
				// Countdown starts at 60. The task runs at once and then every 1000 ms,
				// decrementing countdown on the timer thread; the handler repaints the button, so the
				// first label shows 59.
				countdown = 60;
				timerTask = new TimerTask() {

					@Override
					public void run() {
						countdown--;
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						msg.sendToTarget();
					}
				};
				timer.schedule(timerTask, 0, 1000);
			}
			break;
		case R.id.changePhone_btn_next://下一步
			if(et_code.getText().toString().length()<4){
				Toast_Show(context, "验证码有误");
			}else{
				// Finishes this screen so back from ChangePhone2 does not return to this step.
				startActivity(new Intent(context, ChangePhone2.class));
				finish();
			}
			break;
		}
	}

	private Timer timer;
	private TimerTask timerTask;
	private int countdown = 60;
	/**
	 * Created during construction on the main thread, so button updates happen there, while the
	 * TimerTask only changes countdown and posts arg1 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				// 更新UI
				if (countdown != 0) {
					btn_code.setText(countdown + "秒后重新获取");
					btn_code.setClickable(false);
				} else {
					btn_code.setText("重新获取");
					btn_code.setClickable(true);
					timerTask.cancel();
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops further ticks once the screen is gone.
		timer.cancel();
	}
}
