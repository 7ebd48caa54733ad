package com.mineren.weijuxing;

import android.os.Bundle;

import com.mineren.weijuxing.util.BaseActivity;

/**
 * 主界面：底部标签切换各个页面
 */
public class TabMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
	}
}
