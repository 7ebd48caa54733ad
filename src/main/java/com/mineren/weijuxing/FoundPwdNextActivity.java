/*
 * Takes the phone number and code passed by FoundPwdActivity, collects a new password twice and
 * submits the reset through APIUtils. When the two entries match, the password is encoded and
 * sent, and a "success" flag in the JSON reply leads to application.exit and LoginNewActivity. The
 * progress dialog is dismissed on every path. One watcher on both fields drives the clear icons
 * and the confirm button.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * */
public class FoundPwdNextActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	
	/**
	 * Holds the layout resource id given to setContentView.
	 */
	private int activity_found_pwd_next;
	private Button btnEnsure;
	private ImageView ivBack, ivDeleteCode, ivDeletePwd;
	private ProgressDialogManager dialogManager;
	private EditText etPwd, etCode;
	
	/**
	 * A field because the anonymous callback assigns it and reads it right after.
	 */
	private String flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_found_pwd_next = R.layout.activity_found_pwd_next;
		setContentView(activity_found_pwd_next);
		findViews();
	}

	private void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		etCode = (EditText) findViewById(R.id.et_code);
		etPwd = (EditText) findViewById(R.id.et_password);
		ivDeleteCode = (ImageView) findViewById(R.id.iv_delete_code);
		ivDeletePwd = (ImageView) findViewById(R.id.iv_delete_pwd);
		btnEnsure = (Button) findViewById(R.id.btn_ensure);
		btnEnsure.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivDeleteCode.setOnClickListener(this);
		ivDeletePwd.setOnClickListener(this);
		etCode.addTextChangedListener(this);
		etPwd.addTextChangedListener(this);
		dialogManager = ProgressDialogManager.newInstance(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finishActivity();
			break;
		case R.id.iv_delete_code:
			etCode.setText("");
			break;
		case R.id.btn_ensure:
			foundPwd();
			break;
		case R.id.iv_delete_pwd:
			etPwd.setText("");
			break;
		default:
			break;
		}
	}
	private void foundPwd() {
		// The dialog is shown before validation, so the mismatch branch has to dismiss it itself.
		dialogManager.show();
		Intent intent = getIntent();
		// "user_id" carries the phone number and "password" carries the verification code, as
		// written by FoundPwdActivity.
		String mobile = intent.getStringExtra("user_id");
		String code = intent.getStringExtra("password");
		// etCode and etPwd hold the new password and its repeat, and they are compared after
		// trimming, so "abc " matches "abc".
		String etpwd = etCode.getText().toString().trim();
		String etpwd2 = etPwd.getText().toString().trim();
		if(!etpwd.equals(etpwd2)){
			CommonUtil.showToast("两次输入的密码不一致!");
			dialogManager.dismiss();
		}else{
			String etpwd3 = StringUtil.simpleEncode(etpwd);
			APIUtils.forgetPWD(application, mobile, code, etpwd3, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					System.out.println("tester:"+response);
					//JSON解析
					try {
						JSONObject jsonObject = new JSONObject(response);
						// optString yields an empty string for a missing key, so only an exact
						// "success" value takes the success branch.
						flag = jsonObject.optString("flag");
						System.out.println("tester:"+flag);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("success".equals(flag) ){
						// The null checks cover a reply that arrives after onDestroy.
						if (dialogManager != null) dialogManager.dismiss();
						CommonUtil.showToast("修改密码成功,请重新登录");
						application.exit(false, "");
						Intent intent = new Intent(application, LoginNewActivity.class);
						startActivity(intent);
					} else {
						// Any other flag closes the dialog without telling the user anything.
						if (dialogManager != null) dialogManager.dismiss();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("tester"+error);
					if (dialogManager != null) dialogManager.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		}
		
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!TextUtils.isEmpty(etCode.getText())){
			ivDeleteCode.setVisibility(View.VISIBLE);
		}else{
			ivDeleteCode.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(etPwd.getText())){
			ivDeletePwd.setVisibility(View.VISIBLE);
		}else{
			ivDeletePwd.setVisibility(View.GONE);
		}
		// Confirm is enabled only while both fields hold text. Whether they are equal is checked
		// only on click.
		if(!TextUtils.isEmpty(etCode.getText()) && !TextUtils.isEmpty(etPwd.getText())){
			btnEnsure.setEnabled(true);
		}else{
			btnEnsure.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogManager = null;
	}
}
