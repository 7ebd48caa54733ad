/*
 * Lists the post types fetched from the server, with an "all" entry at the front, and returns the
 * one the user taps to the activity that started it. The request callback fills two parallel lists
 * of names and ids and then posts message 1 to the handler. The handler attaches the adapter the
 * first time, and once a name has been chosen it sets the result and finishes. A tap on a row
 * records the choice and posts the same message, so choosing and returning happen together.
 */
package com.mineren.weijuxing.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPostTypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Parallel to ids: the name at index i belongs to the id at the same index.
	 */
	List<String> contents = new ArrayList<>();
	List<String> ids=new ArrayList<>();
	private ListView lvContent;
	private TextView tvTitle;
	public ContentAdapter adapter;
	private String contentName;
	private String selId;
	/**
	 * Row to mark; it starts as the caller's "position" extra and becomes the tapped row.
	 */
	int pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selects);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		lvContent = (ListView) findViewById(R.id.lv_country);
		lvContent.setOnItemClickListener(this);
		pos=getIntent().getIntExtra("position",0);
		initData();
	}

	private void initData() {
		// Fills the lists only when the response passes both checks; JSON that does not parse
		// leaves the list without an adapter.
		APIUtils.getNotices(SelectPostTypeActivity.this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),new VolleyListener() {
			@Override
			public void onResponse(String result) {
				Log.i("result","result:"+result);
				Gson gson = new Gson();
				ResultInfo resultInfo=gson.fromJson(result,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo) && !CheckResult.checkListFail(resultInfo)) {
					try {

						JSONObject json = new JSONObject(result);
						JSONObject jsons = json.getJSONObject("data");
						JSONArray ary = jsons.getJSONArray("list");
						// Id "0" is the value the search screen reads as "keep every post".
						contents.add(0,"全部");
						ids.add(0,"0");
						// Item i of ary goes to index i + 1, behind the prepended entry, which keeps
						// contents and ids aligned.
						for (int i = 0; i < ary.length(); i++) {
							JSONObject json2 = ary.getJSONObject(i);
							String postName = json2.getString("post_type_name");
							String id = json2.getString("post_type_id");
							contents.add(i + 1,postName);
							ids.add(i + 1,id);
						}

						// Moves the adapter setup onto the handler, which also finishes the screen
						// when a name is already set.
						handler.sendEmptyMessage(1);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CommonUtil.showErrorToast();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Position and list index match because this list has no header rows.
		pos=position;
		adapter.setNotifyTip(position);
		contentName = contents.get(position);
		selId=ids.get(position);
		handler.sendEmptyMessage(1);
	}

	class ContentAdapter extends BaseAdapter {

		/**
		 * The one row whose check icon is visible; every other row hides it.
		 */
		private int notifyTip;

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SelectPostTypeActivity.this,
						R.layout.item_notices, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tvName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.tvName.setText(contents.get(position));
			if (notifyTip == position) {
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void setNotifyTip(int notifyTip) {
			this.notifyTip = notifyTip;
		}

		class ViewHolder {
			ImageView iv;
			TextView tvName;
		}

	}

	/**
	 * On the first message contentName is still null, so the screen stays open; after a tap it is
	 * set, and the same message returns the result and closes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter == null) {
					adapter = new ContentAdapter();
					lvContent.setAdapter(adapter);
					adapter.setNotifyTip(pos);
					lvContent.setSelection(pos);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (!StringUtil.isEmptyString(contentName)) {
					Intent intent = new Intent();
					intent.putExtra("country", contentName);
					intent.putExtra("id",selId);
					intent.putExtra("position",pos);
					// Result code 10 is not checked by the search screen, which acts on any result
					// that carries data.
					setResult(10, intent);
					SelectPostTypeActivity.this.finish();
				}
				break;
			}

		}

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Finishing without setResult gives the caller a null Intent, so its filter branch
				// is skipped.
				finish();
				break;

		}

	}

}
