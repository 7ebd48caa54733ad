/*
 * A titleless login dialog from login_dialog whose phone, password and login views are public
 * fields that the caller reads directly. Every action, including close, is a listener supplied by
 * the caller, so nothing here checks input or dismisses the dialog.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mineren.weijuxing.R;

/**
 * 登录对话框：手机号、密码、登录、注册、忘记密码、关闭。
 * 点击事件交给调用者，按 id（btn_login、tv_re、tv_forget、iv_close）区分。
 */
public class LoginDialog extends Dialog {

	public EditText etPhone;
	public EditText etPsw;
	public Button btnLogin;

	private LoginDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the other dialogs, this one never calls setCanceledOnTouchOutside, so whatever
		// the theme sets applies.
		setContentView(R.layout.login_dialog);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPsw = (EditText) findViewById(R.id.et_psw);
		btnLogin = (Button) findViewById(R.id.btn_login);
	}

	public static LoginDialog getInstance(Context context) {
		return new LoginDialog(context);
	}

	public LoginDialog setLoginClick(View.OnClickListener listener) {
		btnLogin.setOnClickListener(listener);
		return this;
	}

	public LoginDialog setRegisterClick(View.OnClickListener listener) {
		findViewById(R.id.tv_re).setOnClickListener(listener);
		return this;
	}

	public LoginDialog setForgetClick(View.OnClickListener listener) {
		findViewById(R.id.tv_forget).setOnClickListener(listener);
		return this;
	}

	public LoginDialog setCancelClick(View.OnClickListener listener) {
		findViewById(R.id.iv_close).setOnClickListener(listener);
		return this;
	}

	/** 监听手机号输入（调用者据此启用登录按钮） */
	public LoginDialog addTextChange(TextWatcher watcher) {
		// The watcher sees only the phone field, so edits to the password field do not trigger it.
		etPhone.addTextChangedListener(watcher);
		return this;
	}
}
