/*
 * Collects a verification code and a new password typed twice, checks them on the device, and
 * passes the phone number and password on to AddUserData. A Timer ticks every second on its own
 * thread: it lowers countdown and sends a message to the handler. The handler, on the main thread,
 * shows the remaining seconds on the resend button and keeps it unclickable until countdown
 * reaches 0, then cancels the task. Pressing resend cancels the running task and starts a new one
 * from 60. onDestroy cancels the timer.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ClassName:设置登录密码
 */
public class SetPassWord extends BaseAactivity implements View.OnClickListener {
    private String phoneNumber;
    private EditText et_code, et_pass, et_passtoo;
    private Button btn_code;

    //这部分是定时任务相关
    private Timer timer;
    private TimerTask timerTask;
    /**
     * This field is decremented on the timer thread and read by the handler on the main thread.
     */
    private int countdown = 60;
    /**
     * A Handler created without a Looper is bound to the thread that creates it, here the
     * activity's main thread, so handleMessage may update the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {  //时间递减
                // After 60 ticks countdown reaches 0; the button then reads "重新获取", becomes
                // clickable again, and the task is cancelled so the count stops there.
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        initView();
        initTitle("设置密码");
    }

    public void initView() {
        context = SetPassWord.this;
        // The phone number from the starting intent is passed on unchanged to AddUserData.
        phoneNumber=getIntent().getStringExtra("phone");
        btn_code = (Button) findViewById(R.id.setpassword_btn_code);
        et_code = (EditText) findViewById(R.id.setPassword_et_code);
        et_pass = (EditText) findViewById(R.id.setPassword_et_pass);
        et_passtoo = (EditText) findViewById(R.id.setPassword_et_passtoo);
        loading = new DialogLoading(context);

        btn_code.setOnClickListener(this);
        findViewById(R.id.setpassword_btn_next).setOnClickListener(this);

        //定时器初始化
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        };
        // The first tick comes after one second, so the first text shown is "59秒后重新获取".
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpassword_btn_next:
                // The checks run in order and only the first failure is shown: a code of at least
                // 4 characters, then a password of at least 6, then matching entries.
                if (et_code.getText().toString().length() < 4) {
                    Toast_Show(context, "验证码有误");
                } else if (et_pass.getText().toString().length() < 6) {
                    Toast_Show(context, "密码长度不能低于6位~");
                } else if (!et_pass.getText().toString().equals(et_passtoo.getText().toString())) {
                    Toast_Show(context, "两次密码不一致~");
                } else {
                    nextActivity();
                }
                break;
            case R.id.setpassword_btn_code:   //重新开始倒计时
                countdown = 60;
                // A new TimerTask is needed because scheduling a cancelled task throws
                // IllegalStateException. The running one is cancelled first, so one task counts
                // down from 60.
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
                // A delay of 0 makes the first tick immediate, so the button shows 59 and is
                // disabled at once.
                timer.schedule(timerTask, 0, 1000);
                break;
        }
    }
    //跳转到下一页
    private void nextActivity() {
        Intent intent = new Intent(context, AddUserData.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("phone",phoneNumber);
        intent.putExtra("pass", et_pass.getText().toString());
        startActivity(intent);
        // The activity finishes here, so going back from AddUserData does not return to this form.
        finish();
        openActivityAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer ends its thread, so no tick can reach the handler after the
        // activity is destroyed.
        timer.cancel();
    }
}
