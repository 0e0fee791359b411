/*
 * Shared base for the app's screens. It holds the context and loading dialog that subclasses
 * assign in their own setup, and it offers toast and navigation helpers. The back key and the
 * title bar's back button both close the screen with the reverse slide. initTitle wires the common
 * title bar, so it must be called after setContentView on a layout that holds the
 * layout_back_title views. onResume and onPause forward to MobclickAgent for session timing, so
 * subclasses that override them must call super.
 */
package com.valvovio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.umeng.analytics.MobclickAgent;

public class BaseAactivity extends Activity {
    /**
     * Null here; each subclass sets it to itself before the helpers or callbacks use it.
     */
    public Context context;
    public static final String TAG = "test";
    public DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Toast控件提示消息
     * */
    public void Toast_Show(Context cxt, String str) {
        Toast.makeText(cxt, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转
     * */
    public void Start_Activity(Context cxt, Class<?> cls) {
        Intent intent = new Intent(cxt, cls);
        startActivity(intent);
    }

    /**
     * 跳转销毁
     * */
    public void Start_Activity_Finish(Context cxt, Class<?> cls) {
        Intent intent = new Intent(cxt, cls);
        startActivity(intent);
        this.finish();
    }

    /**
     * 启动动画
     * */
    public void openActivityAnim() {
        // Call right after startActivity so the new screen slides in from the right.
        this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
                R.anim.umeng_fb_slide_out_from_left);
    }

    /**
     * 关闭时动画
     * */
    public void closeActivityAnim() {
        this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left,
                R.anim.umeng_fb_slide_out_from_right);

    };

    /**
     * Handles BACK on its down event so the screen closes with the reverse slide instead of the
     * default transition. Every other key falls through to the platform.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            closeActivityAnim();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public void initTitle(int titleResId){
        initTitle(getString(titleResId));
    }
    public void initTitle(String titleName){
       // A layout without a layout_back_title_center view makes titleView null, and the next line
       // then throws NullPointerException.
       TextView titleView= (TextView) findViewById(R.id.layout_back_title_center);
       titleView.setText(titleName);

       findViewById(R.id.layout_back_title_left).setOnClickListener(new OnClickListener(){

        @Override
        public void onClick(View v) {
            finish();
            closeActivityAnim();
        }});
    }

    /**统计时长
     * */
   public void onResume() {
       super.onResume();
       MobclickAgent.onResume(this);
   }
   public void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
   }
}
