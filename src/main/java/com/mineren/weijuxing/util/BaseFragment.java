/*
 * Saves the hosting Activity in onAttach for subclasses to use; the field stays null before
 * attach.
 */
package com.mineren.weijuxing.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 所有碎片的基类，activity 在 onAttach 时设置
 */
public class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
}
