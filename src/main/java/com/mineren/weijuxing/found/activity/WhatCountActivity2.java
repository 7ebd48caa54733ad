package com.mineren.weijuxing.found.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.JifenList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.List;

/**
 * 如何赚积分：列出积分任务、每项可得的积分及是否已完成
 */
public class WhatCountActivity2 extends BaseActivity implements View.OnClickListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_what_count);
		((TextView) findViewById(R.id.tv_bar_title)).setText("如何赚积分");
		findViewById(R.id.btn_finish).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_task)).setAdapter(adapter);
		APIUtils.taskList(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
			@Override
			public void onResponse(String response) {
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo) && resultInfo.getDataList() != null) {
					List<JifenList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), JifenList.getListType());
					for (JifenList task : list) {
						adapter.add(task.getTaskname() + "  +" + task.getPoint() + "积分\n" + task.getIntro()
								+ (task.getIsfinish() != null && task.getIsfinish() != 0 ? "（已完成）" : ""));
					}
				} else {
					CommonUtil.showErrorInfoToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showErrorToast();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finishActivity();
	}
}
