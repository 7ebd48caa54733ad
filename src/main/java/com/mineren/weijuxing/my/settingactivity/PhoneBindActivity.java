package com.mineren.weijuxing.my.settingactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

/*
 * 更换手机号：先验证登录密码，再到下一步绑定新手机号
 */
public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind);
		((TextView) findViewById(R.id.tv_phone)).setText(SharePrefrenUtil.getUsername());
		etPsw = (EditText) findViewById(R.id.et_psw);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			String encode = StringUtil.simpleEncode(etPsw.getText().toString());
			if (!encode.equals(SharePrefrenUtil.getPassword())) {
				CommonUtil.showShortToast("密码不正确");
				return;
			}
			Intent intent = new Intent(this, PhoneBindNextActivity.class);
			intent.putExtra("password", encode);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新手机号绑定成功后一并关闭
		if (resultCode == PhoneBindNextActivity.CHANGED) {
			finish();
		}
	}
}
