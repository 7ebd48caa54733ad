/*
 * Account-security menu with back, change-password and bind-phone entries. findViews sends all
 * three clicks to this activity's onClick, which finishes the screen or starts ChangePwdActivity
 * or PhoneBindActivity, chosen by view id. The change-password row is hidden when
 * SharePrefrenUtil.getLoginInfo() returns true.
 */
package com.mineren.weijuxing.my.settingactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

/*
 * 帐号安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private RelativeLayout layoutModifyPwd;
	private RelativeLayout layoutModifyUsername;

	private void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		layoutModifyPwd = (RelativeLayout) findViewById(R.id.layout_modify_pwd);
		layoutModifyUsername = (RelativeLayout) findViewById(R.id.layout_modify_username);
		ivBack.setOnClickListener(this);
		layoutModifyPwd.setOnClickListener(this);
		layoutModifyUsername.setOnClickListener(this);
		// The row is set to GONE rather than removed, so its click listener stays attached but the
		// row cannot be tapped.
		if (SharePrefrenUtil.getLoginInfo()) {
			layoutModifyPwd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		findViews();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each clickable row must use the id matched here; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.layout_modify_pwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.layout_modify_username:
			startActivity(new Intent(this, PhoneBindActivity.class));
			break;

		default:
			break;
		}
	}
}
