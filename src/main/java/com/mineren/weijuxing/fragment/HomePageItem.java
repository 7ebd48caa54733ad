/*
 * Shows one banner page with its picture and title and opens the banner's detail page when the
 * picture is tapped. The banner comes from the two-argument constructor; without it the page shows
 * the bare layout with no click handler. initBannerData separately fetches the banner list and
 * passes its size to the parent HomeFragment for the page indicator.
 */
package com.mineren.weijuxing.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.BannerList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomePageItem extends BaseFragment implements View.OnClickListener {

	private View mlayout;
	private ImageView mImageView;
	private BannerList bannerList;
	/**
	 * Taken in onCreateView and cleared in onDestroy, so a banner response arriving after
	 * destruction skips the indicator update.
	 */
	private HomeFragment parentFragment;
	private TextView tvbanner;
	private int position;
	private List<BannerList> mtopData = new ArrayList<BannerList>();

	public HomePageItem() {
	}

	/**
	 * Sets the banner this page shows; when Android recreates the fragment through the empty
	 * constructor, bannerList stays null.
	 */
	public HomePageItem(int position, BannerList bannerList) {
		this.position = position;
		this.bannerList = bannerList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		parentFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mlayout == null) {
			parentFragment = (HomeFragment) getParentFragment();
			mlayout = inflater.inflate(R.layout.home_page_item, null);
			mImageView = (ImageView) mlayout.findViewById(R.id.iv_page_item_show);
			tvbanner = (TextView) mlayout.findViewById(R.id.tv_banner);
			if (bannerList != null) {
				// The click listener is attached only when a banner exists, so onClick can read
				// bannerList without a null check.
				mImageView.setOnClickListener(this);
				MyUILUtils.displayImage(bannerList.getPicUrl(), mImageView,
						R.drawable.morentupian01);
				tvbanner.setText(bannerList.getTitle());
			}
		}
		return mlayout;
	}
	/**
	 * 获取Banner数据
	 */
	public void initBannerData(){
		String type = "3";

		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkSuccess(resultInfo)) {
					List<BannerList> list = CommonUtil
							.getGson()
							.fromJson(resultInfo.getDataList(), BannerList.getListType());
					// The stored list is replaced, not merged, so repeated calls report the latest
					// count rather than a growing one.
					mtopData.clear();
					mtopData.addAll(list);
					int pageCount = mtopData.size();
					if (parentFragment!=null) {
						parentFragment.initPageInditator(pageCount);
					}
				} else {
					// On a failed check the server's info text is shown and mtopData keeps its
					// previous contents.
					CommonUtil.showErrorInfoToast(resultInfo.getInfo());
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showErrorToast();
			}
		};
		APIUtils.getBanner(getActivity(),"5", type+"", listener);
	}

	@Override
	public void onClick(View v) {
			Intent intent = new Intent(activity, HtmlDetailActivity.class);
			intent.putExtra("title", bannerList.getTitle());
			intent.putExtra("postid", bannerList.getId());
			intent.putExtra("img", bannerList.getPicUrl());
			startActivity(intent);
	}

}
