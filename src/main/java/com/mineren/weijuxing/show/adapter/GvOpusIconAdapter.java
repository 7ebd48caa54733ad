/*
 * Turns a list of image addresses into fixed-size image cells, one per address. getView reuses the
 * ImageView it receives and only builds a new one when none is given, sizing it to the platform
 * app-icon dimension and center-cropping it. MyUILUtils then loads the address into the view with
 * a loading placeholder.
 */
package com.mineren.weijuxing.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.ArrayList;

/**
 * 作品图标：每格显示一张作品图片（图片地址）
 */
public class GvOpusIconAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> icons;

	public GvOpusIconAdapter(Context context, ArrayList<String> icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// icons must not be null; the list is held rather than copied, so later changes show after
		// notifyDataSetChanged.
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns ImageViews, so every recycled view
		// is one.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		MyUILUtils.displayImage(icons.get(position), iv, R.drawable.default_loading);
		return iv;
	}
}
