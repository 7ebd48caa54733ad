/*
 * Change-password screen with three fields, one each for the old password, the new password and
 * its repeat. Each field has a clear icon that shows only while the field holds text. On confirm,
 * changePwd checks the old password locally against the stored encoded one and validates the new
 * one. Only then does it call the modify-password API with both passwords encoded by
 * StringUtil.simpleEncode. A success stores the new encoded password and closes the screen; every
 * other outcome shows a toast, and the progress dialog is dismissed on each reply.
 */
package com.mineren.weijuxing.my.settingactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.FoundPwdActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private ImageView ivBack;
	private EditText etOldPwd;
	private ImageView ivDeleteoladPwd;
	private EditText etNewpwd1;
	private ImageView ivDeleteNewpwd1;
	private EditText etNewpwd2;
	private ImageView ivDeleteNewpwd2;
	private Button btnEnsure;
	private ProgressDialogManager dialogManager; 
	private TextView tvFogetPwd;

	private void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		etOldPwd = (EditText) findViewById(R.id.et_code);
		ivDeleteoladPwd = (ImageView) findViewById(R.id.iv_delete_code);
		etNewpwd1 = (EditText) findViewById(R.id.et_newpwd_1);
		ivDeleteNewpwd1 = (ImageView) findViewById(R.id.iv_delete_newpwd_1);
		etNewpwd2 = (EditText) findViewById(R.id.et_newpwd_2);
		ivDeleteNewpwd2 = (ImageView) findViewById(R.id.iv_delete_newpwd_2);
		btnEnsure = (Button) findViewById(R.id.btn_ensure);
		tvFogetPwd=(TextView) findViewById(R.id.tv_foget_pwd);
		
		btnEnsure.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvFogetPwd.setOnClickListener(this);
		ivDeleteoladPwd.setOnClickListener(this);
		ivDeleteNewpwd1.setOnClickListener(this);
		ivDeleteNewpwd2.setOnClickListener(this);
		// One TextWatcher, this activity, is registered on all three fields.
		etOldPwd.addTextChangedListener(this);
		etNewpwd1.addTextChangedListener(this);
		etNewpwd2.addTextChangedListener(this);
		dialogManager = ProgressDialogManager.newInstance(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		findViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_delete_code:
			etOldPwd.setText("");
			break;
		case R.id.iv_delete_newpwd_1:
			etNewpwd1.setText("");
			break;
		case R.id.iv_delete_newpwd_2:
			etNewpwd2.setText("");
			break;
		case R.id.btn_ensure:
			changePwd();
			break;
		case R.id.tv_foget_pwd:
			startActivity(new Intent(ChangePwdActivity.this, FoundPwdActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure: the old password matches, the new
	 * one is not empty, it is at least 6 characters, both new entries are equal, and the new one
	 * differs from the old. Example: a correct old password with new entry "abc12" shows the
	 * too-short toast and sends no request.
	 */
	private void changePwd(){
		final String oldPwd = etOldPwd.getText().toString();
		// The typed old password is compared with the stored value in encoded form. The comparison
		// only matches if the stored password was saved through the same encoding, as the success
		// path below does.
		final String encodeOldPWD = StringUtil.simpleEncode(oldPwd);
		//验证旧密码是否正确
		final String password1 = SharePrefrenUtil.getPassword();
		if(password1.equals(encodeOldPWD)){
			final String newPwd1 = etNewpwd1.getText().toString();
			final String newPwd1DM5 = StringUtil.simpleEncode(newPwd1);
			if(TextUtils.isEmpty(newPwd1)){
				CommonUtil.showShortToast("新密码不能为空");
			}else if(newPwd1.length()<6){
				CommonUtil.showShortToast("新密码不能少于6位数");
			}else{
				final String newPwd2 = etNewpwd2.getText().toString();
				// Checked only after the empty and length rules, so a mismatch is reported only
				// when the first entry already passes them.
				if(!newPwd1.equals(newPwd2)){
					CommonUtil.showShortToast("两次输入的密码不一致");
				}else if(newPwd2.equals(oldPwd)){
					CommonUtil.showShortToast("旧密码和新密码不能一样");
				}else{
					//修改密码
					dialogManager.setMessageAndShow("正在修改中...");
					// Both passwords go to the server in encoded form, with the stored username
					// identifying the account.
					APIUtils.modifyPwd(application, SharePrefrenUtil.getUsername(), encodeOldPWD, newPwd1DM5, new VolleyListener() {
						
						@Override
						public void onResponse(String arg0) {
							dialogManager.dismiss();
							Gson gson = new Gson();
							ResultInfo resultInfo = gson.fromJson(arg0, ResultInfo.class);
							if (CheckResult.checkUpSuccess(resultInfo)) {
								// Saves the encoded new password, so later old-password checks
								// compare against it.
								SharePrefrenUtil.savePassword(StringUtil.simpleEncode(newPwd1));
								CommonUtil.showShortToast("密码修改成功");
								finish();
							}else{
								// When the server refuses the change, its own info message is
								// shown.
								CommonUtil.showShortToast(resultInfo.getInfo());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialogManager.dismiss();
							CommonUtil.showErrorToast();
						}
					});
				}
			}
		}else{
			CommonUtil.showShortToast("旧密码不正确");
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
		
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	/**
	 * One watcher serves all three fields, so each change re-checks every clear icon, not only the
	 * one for the edited field.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		if (!TextUtils.isEmpty(etOldPwd.getText())) {
			ivDeleteoladPwd.setVisibility(View.VISIBLE);
		} else {
			ivDeleteoladPwd.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(etNewpwd1.getText())) {
			ivDeleteNewpwd1.setVisibility(View.VISIBLE);
		} else {
			ivDeleteNewpwd1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(etNewpwd2.getText())) {
			ivDeleteNewpwd2.setVisibility(View.VISIBLE);
		} else {
			ivDeleteNewpwd2.setVisibility(View.GONE);
		}
	}
}
