/*
 * Gives every screen the application instance and a progress dialog helper on create. It also
 * keeps MyApplication.mList in step with the activity's lifetime, adding in onCreate and removing
 * in onDestroy. Subclasses must call super.onCreate before using application or pdm, since both
 * stay null until then.
 */
package com.mineren.weijuxing.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mineren.weijuxing.application.MyApplication;

/**
 * 所有界面的基类，不设置内容视图
 */
public class BaseActivity extends FragmentActivity {

	protected MyApplication application;
	protected ProgressDialogManager pdm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		pdm = ProgressDialogManager.newInstance(this);
		MyApplication.mList.add(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.mList.remove(this);
		super.onDestroy();
	}

	/** 关闭当前界面 */
	public void finishActivity() {
		finish();
	}

	/** 收起软键盘 */
	public void retractInputKey() {
		// Hiding needs the focused view's window token; with nothing focused the keyboard is left
		// as it is.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
