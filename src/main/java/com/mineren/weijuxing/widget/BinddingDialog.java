/*
 * Built the same way as BindDialog but inflated from dialog_bindding, whose buttons use the same
 * ids btn_bind_cancel and btn_bind_sure. It is titleless and cannot be dismissed by a tap outside.
 * The chained setters hand both button clicks entirely to the caller.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.mineren.weijuxing.R;

/**
 * 退出前提示绑定手机号的对话框：“直接退出”与“去绑定”
 */
public class BinddingDialog extends Dialog {

	private BinddingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bindding);
		setCanceledOnTouchOutside(false);
	}

	public static BinddingDialog getInstance(Context context) {
		return new BinddingDialog(context);
	}

	public BinddingDialog setButtonCancelClick(View.OnClickListener listener) {
		findViewById(R.id.btn_bind_cancel).setOnClickListener(listener);
		return this;
	}

	public BinddingDialog setButtonSureClick(View.OnClickListener listener) {
		findViewById(R.id.btn_bind_sure).setOnClickListener(listener);
		return this;
	}
}
