/*
 * Builds the discovery screen: a tab host whose three tabs show the voting, points-exchange and
 * prize-notice child fragments, plus an image that opens FoundShopActivity. The inflated layout is
 * kept in a field, so the tab host is set up only on the first onCreateView, and later calls
 * return the same view.
 */
package com.mineren.weijuxing.found.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.found.activity.FoundShopActivity;
import com.mineren.weijuxing.util.BaseFragment;

public class FoundFragment extends BaseFragment {
	private View layout;

	private FragmentTabHost mTabHost;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_found_yunshang, container, false);
			initTab();
		}
		ImageView imageyunshang = (ImageView) layout.findViewById(R.id.image_yunshang);
		imageyunshang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FoundShopActivity.class);
				startActivity(intent);
			}
		});

		return layout;
	}

	private void initTab() {
		mTabHost = (FragmentTabHost) layout.findViewById(android.R.id.tabhost);
		// The child fragment manager owns the tab fragments, so they are nested inside this
		// fragment and swapped in the realtabcontent container.
		mTabHost.setup(activity, getChildFragmentManager(), R.id.realtabcontent);

		addTab("1", "投票活动", VoteFragment.class);
		addTab("2", "积分兑换", JifenFragment.class);
		addTab("3", "得奖公告", PrizenoticeFragment.class);
	}

	/**
	 * tabSpec becomes the tab's tag and text its label; the tab host creates a cls fragment with
	 * null arguments for the tab.
	 */
	private void addTab(String tabSpec, String text, Class cls) {
		View v = activity.getLayoutInflater().inflate(R.layout.item_vote_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_vote_indicator);
		tv.setText(text);
		mTabHost.addTab(mTabHost.newTabSpec(tabSpec).setIndicator(v), cls, null);
	}

}
