/*
 * Top-level notice screen that swaps its child container between NoticeNewFragment and
 * NoticeCategoryFragment as the two radio buttons change. Tapping the city text opens a location
 * selector, and tapping publish opens PublishNoticeActivity. A saved location updates the city
 * text and cityType, which the child list fragments read through getCityText and getCityType. It
 * then broadcasts a category refresh and an "up" list reload, so open lists restart from page 0.
 */
package com.mineren.weijuxing.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.activity.PublishNoticeActivity;
import com.mineren.weijuxing.util.BaseFragment;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;

/**
 * 市政页面一级界面
 * 
 * 
 */
public class NoticeFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		LocationSelectorDialogBuilder.OnSaveLocationLister {

	private FragmentManager fragmentManager;

	private LocationSelectorDialogBuilder locationBuilder;

	private View mlayout;

	private TextView tvCivty;

	private RadioGroup mGroup;

	private ImageButton btn_search;
	private TextView tv_publish;

	// 二级目录切换判断
	public final static int TYPE_PROVINCE = 456;
	public final static int TYPE_CITY = 45456;

	/**
	 * Starts at 0, which matches neither constant until the first saved location, so the list
	 * request treats the city text as a city rather than a province.
	 */
	int cityType;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once, so the first NoticeNewFragment is added only once even when the
		// view is requested again.
		if (mlayout == null) {
			mlayout = inflater.inflate(R.layout.fragment_notice_home, container,
					false);
			initView();
		}
		return mlayout;
	}

	private void initView() {

		mGroup = (RadioGroup) mlayout.findViewById(R.id.radioGroup1);
		RadioButton rb_new_publish = (RadioButton) mlayout
				.findViewById(R.id.rb_new_publish);
		RadioButton rb_category = (RadioButton) mlayout
				.findViewById(R.id.rb_category);

		tvCivty = (TextView) mlayout.findViewById(R.id.tv_city);
		mGroup.setBackgroundResource(R.drawable.xingtonggao);
		tv_publish = (TextView) mlayout.findViewById(R.id.tv_publish);
		tv_publish.setOnClickListener(this);

		rb_new_publish.setOnCheckedChangeListener(this);
		rb_category.setOnCheckedChangeListener(this);
		tvCivty.setOnClickListener(this);

		// The child manager makes the switched fragments nested children of this one, which is how
		// they reach it as a parent.
		fragmentManager = this.getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		NoticeNewFragment noticeNewFragment = new NoticeNewFragment();
		transaction.add(R.id.notice_switch_contain, noticeNewFragment);
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching buttons fires for both: the unchecked one commits an empty transaction and the
		// checked one replaces the container.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (buttonView.getId() == R.id.rb_new_publish && isChecked) {
			mGroup.setBackgroundResource(R.drawable.xingtonggao);
			NoticeNewFragment noticeNewFragment = new NoticeNewFragment();
			transaction.replace(R.id.notice_switch_contain, noticeNewFragment);
		} else if (buttonView.getId() == R.id.rb_category && isChecked) {
			NoticeCategoryFragment categoryFragment = new NoticeCategoryFragment();
			mGroup.setBackgroundResource(R.drawable.xingtonggao02);
			transaction.replace(R.id.notice_switch_contain, categoryFragment);
		}

		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			// The selector is created lazily and then reused, with this fragment set as its save
			// listener before each show.
			if (locationBuilder == null) {
				locationBuilder = LocationSelectorDialogBuilder.getInstance(
						activity, true);
			}
			locationBuilder.setOnSaveLocationLister(this);
			locationBuilder.show();
			break;

		case R.id.tv_publish:
			startActivity(new Intent(getActivity(), PublishNoticeActivity.class));
			break;
		}
	}

	public String getCityText() {
		String string = tvCivty.getText().toString();
		return string;
	}

	public int getCityType() {
		return cityType;
	}

	@Override
	public void onSaveLocation(String location, String provinceId, String cityId) {
		// 城市为“不限”或直辖市时按省显示
		String[] split = location.split(" ");
		String province = split[0];
		String city = split[1];
		if (!city.equals("不限") && !province.equals("重庆") && !province.equals("天津")
				&& !province.equals("上海") && !province.equals("北京")) {
			tvCivty.setText(city);
			cityType = TYPE_CITY;
		} else {
			tvCivty.setText(province);
			cityType = TYPE_PROVINCE;
		}

		// Sent after the text and cityType are updated, so receivers reloading now read the new
		// selection.
		Intent categoryIntent = new Intent();
		categoryIntent.setAction("updata_catogary_notice");
		activity.sendBroadcast(categoryIntent);

		Intent dataIntent = new Intent();
		dataIntent.putExtra("uptype", "up");
		dataIntent.setAction("www.weijuxing.noticenew.data");
		activity.sendBroadcast(dataIntent);
	}

}
