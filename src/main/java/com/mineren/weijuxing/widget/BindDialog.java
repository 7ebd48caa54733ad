/*
 * A titleless dialog inflated from dialog_bind that a tap outside cannot dismiss. getInstance
 * builds it, and the two setters attach caller listeners to its cancel and confirm buttons. Each
 * setter returns the dialog so calls can be chained before show, and the caller's listener decides
 * whether to dismiss it.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.mineren.weijuxing.R;

/**
 * 兑换前提示绑定手机号的对话框：“取消”与“去绑定”
 */
public class BindDialog extends Dialog {

	private BindDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bind);
		setCanceledOnTouchOutside(false);
	}

	public static BindDialog getInstance(Context context) {
		return new BindDialog(context);
	}

	public BindDialog setButtonCancelClick(View.OnClickListener listener) {
		findViewById(R.id.btn_bind_cancel).setOnClickListener(listener);
		return this;
	}

	public BindDialog setButtonSureClick(View.OnClickListener listener) {
		findViewById(R.id.btn_bind_sure).setOnClickListener(listener);
		return this;
	}
}
