/*
 * Fills the profile screen from two sources: the points come from the optional MyBean extra, and
 * the name, phone and avatar URL come from the app-wide LoginBean. The avatar button opens a
 * picker dialog, which starts either the gallery (request 1) or the camera (request 2).
 * onActivityResult puts the chosen picture straight into the avatar view. The other three buttons
 * open the phone, password and address screens with the opening animation.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.bean.LoginBean;
import com.valvovio.bean.MyBean;
import com.valvovio.dialog.DialogSelectImage;

/**
 * 我的资料: avatar, name, points and phone, with the way to change phone, password, addresses and
 * the avatar. No server call takes an avatar, so a new one is only shown here.
 */
public class MyData extends BaseAactivity implements View.OnClickListener {
	private ImageView img_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		initView();
		initTitle("我的资料");
	}

	public void initView() {
		context = this;
		img_icon = (ImageView) findViewById(R.id.mydata_img_icon);
		// MainMy adds the "bean" only once its /user/get/info answer has come.
		MyBean bean = (MyBean) getIntent().getSerializableExtra("bean");
		// Without the extra, the points field keeps its layout text.
		if (bean != null) {
			((TextView) findViewById(R.id.mydata_tv_integral)).setText(bean.getUserIntegral());
		}
		// A user must be logged in before this screen opens, because the LoginBean is used
		// directly.
		LoginBean loginBean = MyApplication.getLoginBean();
		((TextView) findViewById(R.id.mydata_tv_userName)).setText(loginBean.getUserName());
		((TextView) findViewById(R.id.mydata_tv_userPhone)).setText(loginBean.getUserMobile());
		ImageLoader.getInstance().displayImage(loginBean.getUserIcon(), img_icon);

		findViewById(R.id.mydata_btn_icon).setOnClickListener(this);
		findViewById(R.id.mydata_btn_changePhone).setOnClickListener(this);
		findViewById(R.id.mydata_btn_changePassword).setOnClickListener(this);
		findViewById(R.id.mydata_btn_address).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydata_btn_icon:
			new DialogSelectImage(context, new DialogSelectImage.selectPicListener() {
				@Override
				public void selectGetPicType(int type) {
					// 1 相册, 2 拍照
					if (type == 1) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 1);
					} else {
						// A capture intent without an output URI returns only a small bitmap in
						// the "data" extra, which onActivityResult reads.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
					}
				}
			}).show();
			break;
		case R.id.mydata_btn_changePhone:
			Start_Activity(context, ChangePhone.class);
			openActivityAnim();
			break;
		case R.id.mydata_btn_changePassword:
			Start_Activity(context, ChangePassword.class);
			openActivityAnim();
			break;
		case R.id.mydata_btn_address:
			Start_Activity(context, SelectAddress.class);
			openActivityAnim();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here, leaving the current avatar untouched.
		if (resultCode != RESULT_OK || data == null)
			return;
		// The gallery answers with a content URI; any other request code is treated as the
		// camera's bitmap.
		if (requestCode == 1) {
			img_icon.setImageURI(data.getData());
		} else if (data.getExtras() != null) {
			img_icon.setImageBitmap((Bitmap) data.getExtras().get("data"));
		}
	}
}
