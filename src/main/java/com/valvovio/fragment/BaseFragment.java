/*
 * Shared base for the app's fragments: it holds the root view, context and loading dialog that
 * subclasses assign, and adds helpers that start an activity, show a short toast and set slide
 * transitions.
 */
package com.valvovio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;

public class BaseFragment extends Fragment {
	public final static String TAG = "test";
	/**
	 * Subclasses assign view, context and loading in their own onCreateView; this class never sets
	 * them.
	 */
	public View view;
	public Context context;
	public DialogLoading loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void Start_Activity(Context context, Class<?> target) {
		Intent intent = new Intent(context, target);
		context.startActivity(intent);
	}

	/* Toast信息提示 */
	public void Toast_Show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Call right after starting an activity so this slide replaces the default transition;
	 * closeActivityAnim slides the opposite way.
	 */
	public void openActivityAnim() {
		getActivity()
				.overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
	}

	public void closeActivityAnim() {
		getActivity()
				.overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_left,
						R.anim.umeng_fb_slide_out_from_right);
	}
}
