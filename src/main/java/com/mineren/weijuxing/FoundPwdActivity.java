/*
 * Collects a phone number and a verification code, then passes both to FoundPwdNextActivity. The
 * get-code button checks the number, disables itself, starts a 60-second countdown and requests a
 * code through APIUtils while a progress dialog is shown. onDestroy nulls dialogManager so that
 * late callbacks return early, and it clears mhandler.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.drarenor.utils.RegexValidateUtil;

import java.lang.ref.WeakReference;

public class FoundPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private Button  btnGetCode, btnEnsure;
	private ImageView ivBack, ivDeleteCode;
	/**
	 * Posts only the first countdown tick.
	 */
	private Handler mhandler = new  Handler();
	private ProgressDialogManager dialogManager;
	private EditText etPhone, etCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_pwd);
		findViews();
	}
	private void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		etCode = (EditText) findViewById(R.id.et_code);
		ivDeleteCode = (ImageView) findViewById(R.id.iv_delete_code);
		btnEnsure = (Button) findViewById(R.id.btn_ensure);
		btnGetCode.setOnClickListener(this);
		btnEnsure.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivDeleteCode.setOnClickListener(this);
		// Only the code field is watched, so the confirm button's state is recomputed when the
		// code changes, not when the phone number does.
		etCode.addTextChangedListener(this);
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
			Next();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		default:
			break;
		}
	}
	/**
	 * Stops at the first empty field with a toast. The phone number goes out as the "user_id"
	 * extra and the code as the "password" extra, the keys FoundPwdNextActivity reads.
	 */
	private void Next() {
		String mobile = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			CommonUtil.showToast("手机号码未输入");
		}else{
			String code = etCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				CommonUtil.showToast("验证码号码未输入");
			}else{
				Intent intent = new Intent(application, FoundPwdNextActivity.class);
				intent.putExtra("user_id", mobile);
				intent.putExtra("password", code);
				startActivity(intent);
			}
		}
	}
	private void getCode() {
		String mobile = etPhone.getText().toString().trim();
		//判断手机号码格式
		if(RegexValidateUtil.checkMobileNumber(mobile)){
			// The countdown starts before the request is sent, so the button stays disabled for
			// the whole period even if the request fails.
			btnGetCode.setEnabled(false);
            mhandler.postDelayed(new TimeCountRunnable(btnGetCode),1000);
            dialogManager.setMessageAndShow("正在获取验证码中...");
			APIUtils.sendCode(application, mobile, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					// dialogManager is null once onDestroy has run, so a reply that arrives after
					// the screen has closed is ignored.
					if(dialogManager == null) return;
					dialogManager.dismiss();
					// A null result means the body could not be parsed, which gets the generic
					// error toast instead of the server's info text.
					ResultInfo resultInfo = CheckResult.parse(response);
					if(resultInfo == null){
						CommonUtil.showErrorToast();
						return;
					}
					if(CheckResult.checkUpSuccess(resultInfo)){
							CommonUtil.showShortToast("发送验证码成功");
					}else{
						CommonUtil.showShortToast(resultInfo.getInfo());
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					if(dialogManager == null) return;
					dialogManager.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		}else{
			CommonUtil.showShortToast("手机号码有误");
		}
	}
	
	/**
	 * Being static and holding the button weakly, a pending tick does not keep the activity alive,
	 * and run returns once the button is collected.
	 */
	public static final class TimeCountRunnable implements Runnable {

        private WeakReference<Button> mbutton;
        /**
         * Seconds left: the label shows 60 down to 1, one per tick, and on the tick showing 1 the
         * decrement reaches 0, so the button is re-enabled after about 60 seconds.
         */
        int i = 60;
        public TimeCountRunnable(Button button){
            mbutton = new WeakReference<Button>(button);
        }

        @Override
        public void run() {
            Button getCode = mbutton.get();
            if(getCode == null) return;

            getCode.setText((i) + "秒后重发");
            i--;

            if (i == 0) {
                getCode.setEnabled(true);
                getCode.setText("重新发送");
            } else {
                // Later ticks go on the button's own queue, not on mhandler.
                getCode.postDelayed(this, 1000);
            }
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
		if(!TextUtils.isEmpty(etCode.getText()) && !TextUtils.isEmpty(etPhone.getText())){
			btnEnsure.setEnabled(true);
		}else{
			btnEnsure.setEnabled(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogManager = null;
		// Passing null removes everything still queued on mhandler, which is the first tick if it
		// has not run yet.
		mhandler.removeCallbacksAndMessages(null);
	}
}
