/*
 * Second step of changing the bound phone number: the user enters the new number, requests a code
 * and submits. The code button accepts only an 11-character number and starts the same 60-second
 * countdown as the first step. A Timer task decrements countdown, and a main-thread Handler
 * relabels and locks the button. The next button requires a code of at least 4 characters, shows
 * the loading dialog and posts the new number with the user id to /user/edit/usermobile, sending
 * userId and token headers. Code "0" toasts success and closes the screen; other codes toast the
 * server's msg.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改手机号
 * 
 */
public class ChangePhone2 extends BaseAactivity implements OnClickListener {
	private Button btn_code;
	private EditText et_code;
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changephone2);
		initView();
		initTitle("修改手机");
	}

	public void initView() {
		context = this;
		btn_code = (Button) findViewById(R.id.changePhone2_btn_code);
		et_code = (EditText) findViewById(R.id.changePhone2_et_code);
		et_phone = (EditText) findViewById(R.id.changePhone2_et_phone); 
		// Created once; each code press schedules a new TimerTask on it, and onDestroy cancels it.
		timer = new Timer();
		loading=new DialogLoading(context);
		btn_code.setOnClickListener(this);
		findViewById(R.id.changePhone2_btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePhone2_btn_code:
			if (et_phone.getText().toString().length() != 11) {
				Toast_Show(context, "请输入正确的手机号码~");
			} else {
				// Reset before scheduling, because the first run happens at once and turns the
				// label to 59.
				countdown = 60;
				timerTask = new TimerTask() {

					@Override
					public void run() {
						// Runs on the Timer's thread; only the handler it messages touches the
						// button.
						countdown--;
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						msg.sendToTarget();
					}
				};
				timer.schedule(timerTask, 0, 1000);
			}
			break;
		case R.id.changePhone2_btn_next://下一步
			if(et_code.getText().toString().length()<4){
				Toast_Show(context, "验证码有误");
			}else{
				// Once the code is at least 4 characters the new number is sent; the code itself is
				// not checked further here.
				loading.show();
				pushData();
			}
			break;
		}
	}

	private void pushData() {
		// pushData relies on the caller having shown the loading dialog; each callback path below
		// dismisses it.
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/edit/usermobile"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								Toast_Show(context, "修改绑定手机号成功~");
								finish();
								closeActivityAnim();
							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both branches and after any parse exception, so the dialog
						// opened in onClick closes once a reply arrives.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network and HTTP errors show the generic url_error string instead of a
						// server message.
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			// Read at send time from the current login bean; the same id also goes in the body.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId",
						MyApplication.getInstance().getLoginBean().getId());
				headers.put("token",
						MyApplication.getInstance().getLoginBean().getToken());
				return headers;
			}

			@Override
			public byte[] getBody() {
				JSONObject jsonObject = null;
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The phone text is taken as typed when the body is built, without trimming.
					map.put("userMobile", et_phone.getText().toString());
					map.put("id",
							MyApplication.getInstance().getLoginBean().getId());
					jsonObject = new JSONObject(map);
					// UTF-8 is supported on every Java platform, so the empty catch is not
					// expected to leave body null.
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	private Timer timer;
	private TimerTask timerTask;
	private int countdown = 60;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 0 is the only kind of message the timer task sends.
			switch (msg.arg1) {
			case 0:
				// When countdown reaches 0, the button becomes clickable again and the current task is
				// cancelled, leaving the Timer reusable.
				if (countdown != 0) {
					// Set on every tick; for example, countdown 37 gives the label "37秒后重新获取" and
					// keeps the button unclickable.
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
		// Stops further ticks after the activity is destroyed.
		timer.cancel();
	}
}
