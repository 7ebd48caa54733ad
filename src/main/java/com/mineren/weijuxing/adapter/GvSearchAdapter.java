/*
 * Adapter for a grid of search keywords that builds each cell as a plain TextView in code.
 * Subclasses change only the text color, through textColor.
 */
package com.mineren.weijuxing.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.SearchInfo;

import java.util.ArrayList;

/**
 * 搜索关键词网格（搜索记录）：每格一个关键词
 */
public class GvSearchAdapter extends BaseAdapter {

	protected Context context;
	private ArrayList<SearchInfo> data = new ArrayList<SearchInfo>();

	public GvSearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so call removeAll first to swap the contents. A null list only
	 * triggers a refresh.
	 */
	public void addAll(ArrayList<SearchInfo> list) {
		if (list != null) data.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The direct cast is valid because this adapter only ever returns TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(8, 16, 8, 16);
			// The color is set only when the view is created, since a recycled view already has
			// it.
			tv.setTextColor(context.getResources().getColor(textColor()));
		}
		tv.setText(getItem(position).getKeyword());
		return tv;
	}

	protected int textColor() {
		return R.color.search_content;
	}
}
