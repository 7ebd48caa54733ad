/*
 * Shows a list of report reasons fetched from the server and lets the user pick one, then submits
 * a report against the user named in the intent. When a video id is passed, the screen retitles
 * itself and the report is sent as type "3" for that video. The reason picked in the list is kept
 * in report_type and report_content. report() reads those fields when the button is tapped, and
 * the adapter reads them to redraw check marks. The switch value is sent along with the report as
 * "1" or "0".
 */
package com.mineren.weijuxing.my.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.ReportReason;
import com.mineren.weijuxing.my.view.SwitchButton;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	boolean flag = true;
	Button but_report;
	SwitchButton switch_push;
	String report_type;
	String report_content;
	ImageView ivBack;
	List<ReportReason> list;
	MyAdapter adapter;
	ListView lv_reason_list;
	String to_user_id;
	String report_id;

	private TextView tvTitile;
	private TextView tvReson;
	private String videoes_id;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_report);
		report_type = "";
		report_content = "";
		// Both extras are read as CharSequence and cast to String; a missing extra gives null, and
		// a null video id means an ordinary user report.
		to_user_id = (String) getIntent().getCharSequenceExtra("to_user_id");
		videoes_id = (String) getIntent().getCharSequenceExtra("to_video_id");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lv_reason_list = (ListView) findViewById(R.id.lv_reason_list);
		tvTitile = (TextView) findViewById(R.id.title);
		tvReson = (TextView) findViewById(R.id.tv_reason);
		// Only a video report replaces the default title and reason label.
		if (videoes_id != null) {
			tvTitile.setText(getResources().getString(R.string.report_title)); 
			tvReson.setText(getResources().getString(R.string.report_reson));
		}
		
		
		but_report = (Button) findViewById(R.id.but_report);
		
		but_report.setOnClickListener(this);
		switch_push = (SwitchButton)findViewById(R.id.switch_push);
		// The switch starts on, so a report sent without touching it passes "1".
		switch_push.setChecked(true);
		lv_reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Hides every visible mark first, so only the tapped row keeps its check.
				clearCheck();
				((ImageView)lv_reason_list.findViewWithTag("check"+position)).setVisibility(View.VISIBLE);
				report_type = list.get(position).report_type;
				// report_content stores the reason's report_id rather than its text; getView
				// compares against it, so the mark survives row recycling.
				report_content = list.get(position).report_id;
			}
		});
		ivBack.setOnClickListener(this);
		initdata();
	}
	
	/**
	 * Check marks are found by the tag "check"+position that getView assigns, so only rows that
	 * currently have a view are affected.
	 */
	public void clearCheck(){ 
		if (list != null) {
			for(int i=0;i<list.size();i++){
				View check = lv_reason_list.findViewWithTag("check"+i);
				if (check != null) { // rows off screen have no view; getView sets their mark
					check.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Loads the reasons using the stored username and password; the adapter is attached only when
	 * the result succeeds and its list check passes, and a network error just shows a toast.
	 */
	public void initdata() {
		
		APIUtils.getReportReason(this, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(),
				new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 CommonUtil.showErrorToast();
					}
 

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						ResultInfo info = gson.fromJson(response, ResultInfo.class); 
						if (CheckResult.checkUpSuccess(info)) {
							if(!CheckResult.checkListFail(info)){
								list = gson.fromJson(info.getDataList(), ReportReason.getListType());
								adapter = new MyAdapter();
								lv_reason_list.setAdapter(adapter);
							}
						}
					}
				});
	}

	/**
	 * inblack is "1" when the switch is on and "0" otherwise; for a video the reason type chosen
	 * in the list is overwritten with "3".
	 */
	public void report(String inblack) {
		if (videoes_id != null) { //说明是在举报小视频
	    	report_type = "3";	
	    	report_id = videoes_id;
		}
		
		APIUtils.report(ReportActivity.this, 
				SharePrefrenUtil.getUserId(),
			to_user_id, 
			report_type,
			report_content,
			inblack, report_id,
			new VolleyListener() { 
	
				@Override
				public void onResponse(String response) {
				 
					ResultInfo info = CommonUtil.getGson().fromJson(response, ResultInfo.class);
					if (CheckResult.checkUpSuccess(info)) {
						CommonUtil.showShortToast(info.getInfo());
					} else {
						CommonUtil.showShortToast(info.getInfo());
					}
					// Any parsed response closes the screen, whether or not it succeeded; a
					// network error leaves it open so the user can retry.
					finish();
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtil.showErrorToast();
					
				}
			});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;
		case R.id.but_report:
			
			if (switch_push.isChecked() == true) {
				report("1");
			} else {
				report("0");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds reasons from the activity's list; it reads the activity's fields directly instead of
	 * holding its own data.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_reason,null);
				holder = new ViewHolder();
				holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
				holder.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
				 
			// Recycled views move between positions, so the tag is reset on every bind to keep
			// findViewWithTag pointing at the row now shown.
			holder.iv_check.setTag("check"+position);
			
			if (list != null) {
				ReportReason re = list.get(position);
				holder.tv_reason.setText(re.getReport_content());
				// A row is marked exactly when its report_id equals the chosen report_content,
				// e.g. chosen "5" marks only the reason with id "5".
				holder.iv_check.setVisibility(re.report_id.equals(report_content) ? View.VISIBLE : View.GONE);
				
			}
			return view;
		}
		
		class ViewHolder {
			public ImageView iv_check;
			public TextView tv_reason;
		}
	}

}
