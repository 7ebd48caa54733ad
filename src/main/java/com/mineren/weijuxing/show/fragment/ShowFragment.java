/*
 * Hosts a header with two image tabs that swap a child fragment in R.id.container between an
 * all-stars list and a recommendation list, plus a search button and a gender filter spinner. The
 * root view is inflated once and cached in layout, so initView and the first replace with the
 * all-stars fragment run only on the first onCreateView. showType records which tab is showing, so
 * clicking the active tab does nothing. The spinner and its label are visible only on the
 * all-stars tab, and a selection there re-queries that fragment with "", "1" or "0".
 */
package com.mineren.weijuxing.show.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.SeachStarNewActivity;
import com.mineren.weijuxing.util.BaseFragment;

@SuppressLint("NewApi")
public class ShowFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Distinct codes for the two tabs; showType starts on the all-stars tab because initView
	 * commits that fragment first.
	 */
	private static final int ALLYIRENTYPE = 456;
	private static final int TUIJIANTYPE = 567;
	int showType = ALLYIRENTYPE;
	private ImageView ivAllYiren, ivRenQiTuiJian;
	private View layout;

	/**
	 * Spinner labels; each index maps to the filter value passed to initData in onItemSelected.
	 */
	String[] type = { "全部", "男", "女" };

	private FragmentManager fragmentManager;

	private ShowAllStarFragment allStarFragment;
	private RecommenFragment recommenFragment;

	private Spinner spinner;
	private TextView tvShaixuan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the cached view keeps the child fragment and listeners from being rebuilt when
		// the view is requested again.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_show, container, false);
			initView();
		}
		return layout;
	}

	private void initView() {
		ivAllYiren = (ImageView) layout.findViewById(R.id.iv_all_yiren);
		ivRenQiTuiJian = (ImageView) layout.findViewById(R.id.iv_renqituijian);

		layout.findViewById(R.id.iv_search).setOnClickListener(this);
		
		tvShaixuan = (TextView) layout.findViewById(R.id.tv_shaixuan);
		
		spinner = (Spinner) layout.findViewById(R.id.spinner);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter();
		spinner.setAdapter(spinnerAdapter);

		ivAllYiren.setOnClickListener(this);
		ivRenQiTuiJian.setOnClickListener(this);

		// The child manager nests the swapped fragments inside this fragment's own container.
		fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		allStarFragment = new ShowAllStarFragment();
		transaction.replace(R.id.container, allStarFragment);
		transaction.commit();
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 ("全部") passes an empty filter, 1 ("男") passes "1", and 2 ("女") passes
				// "0".
				switch (position) {
				case 0:
					allStarFragment.initData("");
					break;
				case 1:
					allStarFragment.initData("1");
					break;
				case 2:
					allStarFragment.initData("0");
					break;

				default:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			startActivity(new Intent(activity, SeachStarNewActivity.class));
			break;
		case R.id.iv_all_yiren:
			FragmentTransaction allStarTransaction = fragmentManager
					.beginTransaction();
			// Acts only when switching from the other tab, so repeated clicks do not recommit the
			// fragment that is already shown.
			if (showType != ALLYIRENTYPE) {
				if (allStarFragment == null) {
					allStarFragment = new ShowAllStarFragment();
				}
				spinner.setVisibility(View.VISIBLE);
				tvShaixuan.setVisibility(View.VISIBLE);
				allStarTransaction.replace(R.id.container, allStarFragment);
				allStarTransaction.commit();
				showType = ALLYIRENTYPE;
				ivAllYiren.setImageResource(R.drawable.yiren_you);
				ivRenQiTuiJian.setImageResource(R.drawable.renqi_w);
			}
			break;
		case R.id.iv_renqituijian:
			FragmentTransaction recommenTransaction = fragmentManager
					.beginTransaction();
			if (showType != TUIJIANTYPE) {
				// Created on the first visit to this tab and reused on every later switch.
				if (recommenFragment == null) {
					recommenFragment = new RecommenFragment();
				}
				// The filter controls only drive the all-stars fragment, so they are hidden here
				// and shown again on the other tab.
				spinner.setVisibility(View.GONE);
				tvShaixuan.setVisibility(View.GONE);
				recommenTransaction.replace(R.id.container, recommenFragment);
				recommenTransaction.commit();
				showType = TUIJIANTYPE;
				ivAllYiren.setImageResource(R.drawable.yiren_w);
				ivRenQiTuiJian.setImageResource(R.drawable.renqi_y);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * getItem and getItemId return fixed values, so the selection listener relies only on
	 * position.
	 */
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return type.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and labels it with type[position].
			View layout = activity.getLayoutInflater().inflate(
					R.layout.spinner_layout, null);
			TextView tvType = (TextView) layout.findViewById(R.id.tv_type);
			tvType.setText(type[position]);
			return layout;
		}

	}

}
