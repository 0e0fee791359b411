/*
 * Lets the user set a new password for the phone number passed in the "phone" extra, after
 * entering a verification code. A java.util.Timer thread lowers the shared countdown once a second
 * and posts a message to handler. Handler runs on the main thread and updates the resend button,
 * and a resend click restarts that cycle. The next button checks the three fields and only then
 * calls pushData. PushData sends the phone, code and new password to the server and closes the
 * screen when the server answers code "0".
 */
package com.valvovio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MD5Utils;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 设置新密码
 * 
 */
public class ForgetPassword2 extends BaseAactivity implements View.OnClickListener {
	/**
	 * Resend button; it shows the remaining seconds and is made unclickable on each tick while
	 * countdown is above zero.
	 */
	private Button btn_code;
	private EditText et_code, et_pass, et_passtoo;// 验证码,新密码,确认密码
	private Timer timer;
	private TimerTask timerTask;
	private String phoneNumber;
	/**
	 * Seconds left before a new code may be requested; the timer thread writes it and handler
	 * reads it on the main thread.
	 */
	private int countdown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword2);
		initView();
		initTitle("设置密码");
	}

	public void initView() {
		context = this;
		phoneNumber = getIntent().getStringExtra("phone");
		btn_code = (Button) findViewById(R.id.forgetPassword_btn_code);
		et_code = (EditText) findViewById(R.id.forgetPassword_et_code);
		et_pass = (EditText) findViewById(R.id.forgetPassword_et_pass);
		et_passtoo = (EditText) findViewById(R.id.forgetPassword_et_passtoo);
		loading = new DialogLoading(context);
		btn_code.setOnClickListener(this);
		findViewById(R.id.forgetPassword_btn_next).setOnClickListener(this);

		// The first tick comes after a one-second delay, so the first text shown is 59 seconds;
		// after 60 ticks countdown is 0 and handler cancels the task.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				countdown--;

				// The timer thread may not touch views, so each tick is handed to handler; arg1 0
				// marks it as a countdown tick.
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		};
		timer.schedule(timerTask, 1000L, 1000L);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				// At 0 the button becomes usable again and the task is cancelled so countdown
				// stops moving; the Timer itself stays alive for a later resend.
				if (countdown != 0) {
					btn_code.setText(countdown + "秒后重新获取");
					btn_code.setClickable(false);
				} else {
					btn_code.setText("重新获取");
					btn_code.setClickable(true);
					timerTask.cancel();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPassword_btn_code:// 重发验证码
			countdown = 60;
			// A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a
			// fresh one is built; the zero delay makes the first tick show 59 at once.
			timerTask.cancel();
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
			break;

		case R.id.forgetPassword_btn_next:
			// Checks run in order and stop at the first failure. A 3-character code, a 5-character
			// password such as "12345", or two passwords that differ each show a message and send
			// nothing.
			if (et_code.getText().toString().length() < 4) {
				Toast_Show(context, "验证码有误");
				break;
			}
			if (et_pass.getText().toString().length() < 6) {
				Toast_Show(context, "密码长度不能低于6位~");
				break;
			}
			if (!et_pass.getText().toString()
					.equals(et_passtoo.getText().toString())) {
				Toast_Show(context, "两次密码不一致~");
				break;
			}
			pushData();
			break;
		}
	}

	/**
	 * 更换密码
	 */
	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/password/forget"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						// A parse failure, such as a missing code field, is only logged; loading
						// is still dismissed after the try.
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								Toast_Show(context, "重置密码成功，请重新登录");
								// Only code "0" closes the screen; any other code shows the
								// server's msg text and keeps the user here to correct the input.
								finish();
								openActivityAnim();
							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userMobile", phoneNumber);
					params.put("code", et_code.getText().toString());
					// The password goes out as the result of MD5Utils.generatePassword, not as
					// typed; userMobile is the extra read in initView.
					params.put("userPw",
							MD5Utils.generatePassword(et_pass.getText()
									.toString()));
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				// Stays null only if UTF-8 encoding fails, and then the request carries no body.
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread and all its tasks, so no further messages reach handler after the
		// screen is gone.
		timer.cancel();
	}
}
