package com.mineren.weijuxing.my.activity;

import android.os.Bundle;

import com.mineren.weijuxing.my.fragment.TgDetailFragment;
import com.mineren.weijuxing.util.BaseActivity;

/**
 * 我的通告：承载 TgDetailFragment，附加 catogray（1 我发布的，2 我申请的）
 */
public class MyNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new TgDetailFragment(getIntent().getIntExtra("catogray", 1))).commit();
		}
	}
}
