package com.mineren.weijuxing.found.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.found.fragment.JifenFragment;
import com.mineren.weijuxing.util.BaseActivity;

/**
 * 云商：用积分兑换的商品（与“积分兑换”同一个商城）
 */
public class FoundShopActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_shop);
		((TextView) findViewById(R.id.tv_bar_title)).setText("云商");
		findViewById(R.id.btn_finish).setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.shop_content, new JifenFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finishActivity();
	}
}
