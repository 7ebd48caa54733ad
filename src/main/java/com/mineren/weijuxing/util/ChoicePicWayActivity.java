/*
 * Shows a picture-source chooser. The two photo buttons go through choose, which puts the picked
 * option in "click" and returns RESULT_OK, while every other click just closes the screen.
 */
package com.mineren.weijuxing.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mineren.weijuxing.R;

/**
 * 选择图片来源：返回 RESULT_OK 和 int "click"，0 拍照，1 相册；取消不设结果
 */
public class ChoicePicWayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_pic_way);
		// The outer layout takes clicks too, so a tap outside the buttons reaches the default
		// branch and closes with no result, which the caller receives as RESULT_CANCELED.
		findViewById(R.id.layout_choice_way).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_choice_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:// 拍照
			choose(0);
			break;
		case R.id.btn_pick_photo:// 相册
			choose(1);
			break;
		default:// 取消或点空白处
			finish();
			break;
		}
	}

	private void choose(int click) {
		Intent data = new Intent();
		data.putExtra("click", click);
		// setResult must run before finish for the caller to receive the data.
		setResult(RESULT_OK, data);
		finish();
	}
}
