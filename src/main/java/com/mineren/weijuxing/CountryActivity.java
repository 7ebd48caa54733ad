/*
 * Lists the country string array with the passed-in position checked and scrolled into view. The
 * adapter reads the same countries and pos fields that onCreate fills, so both must be set before
 * the adapter is bound. A tap returns that row's country and index with result code 200 and
 * finishes.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mineren.weijuxing.util.BaseActivity;

/**
 * 选择国家：传入 int "position" 为当前选中项；点选后以结果码 200 返回 "country" 与 "position"
 */
public class CountryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private String[] countries;
	/**
	 * Index of the caller's current choice. Only the adapter reads it, to show the check icon.
	 * Taps do not change it, because the screen finishes right away.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selects);
		((TextView) findViewById(R.id.tv_title)).setText("选择国家");
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		countries = getResources().getStringArray(R.array.country_list);
		// Defaults to 0, the first country, when the caller passes no position.
		pos = getIntent().getIntExtra("position", 0);
		ListView lvCountry = (ListView) findViewById(R.id.lv_country);
		lvCountry.setAdapter(new CountryAdapter());
		lvCountry.setOnItemClickListener(this);
		lvCountry.setSelection(pos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes countries directly, because the adapter maps rows one-to-one onto
		// the array.
		intent.putExtra("country", countries[position]);
		intent.putExtra("position", position);
		setResult(200, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			// Closes without calling setResult, so the caller receives the default cancelled
			// result.
			finish();
		}
	}

	class CountryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return countries.length;
		}

		@Override
		public Object getItem(int position) {
			return countries[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows reuse their inflated view. Text and icon visibility are both reset
				// on every call, so a reused row never keeps an old check mark.
				convertView = View.inflate(CountryActivity.this, R.layout.item_notices, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(countries[position]);
			// 当前选中的国家显示勾选图标
			convertView.findViewById(R.id.iv).setVisibility(position == pos ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
