/*
 * Shows the paged results of a keyword search, passed in as the "keyword" extra, in a
 * pull-to-refresh list, and lets the user narrow them by post type. initData sends one page
 * request; its callbacks append the page to mdata, or replace mdata when pageIndex is 0, and undo
 * the page step when the request fails. Pull-down reloads from page 0, and pull-up asks for the
 * next page while the server's total count is not yet reached. Choosing a type in
 * SelectPostTypeActivity comes back through onActivityResult, which shows a filtered copy of mdata
 * without changing mdata itself.
 */
package com.mineren.weijuxing.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.PostInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchResList;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;

public class SearchPostActivity extends BaseActivity implements View.OnClickListener {
	private String isactor="1";
	private String isMan="1";
	/**
	 * Every page loaded since the last page-0 load; type filtering reads from this list and never
	 * shrinks it.
	 */
	private ArrayList<PostInfo> mdata=new ArrayList<PostInfo>();
	private PullToRefreshListView mPullToRefreshListView;
	private String userid;
	private TextView tvTitle;
	private ProgressDialogManager progressDialogManager;
	private int pageIndex;//当前页数
	private int webCount;//查询结果总条目数
	private View layout_erro;
	private TextView tvErrohint;

	int mode=1;
	private String isFocus="1";
	private TextView tv_post;
	RelativeLayout select_post;
	String keyword;
	SearchResList searchInfo;
	private SearchNoticeAdapter searchNoticeAdapter;
	/**
	 * Index of the type last chosen, sent to the picker so it can mark that row and scroll to it.
	 */
	private int pos;
	/**
	 * Request code that links the startActivityForResult call in onClick to the matching branch of
	 * onActivityResult.
	 */
	private static final int SELECT_POST_ITEM=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_post);
		progressDialogManager=new ProgressDialogManager(this);
		// Both response callbacks dismiss this dialog, so it stays up until the first page
		// succeeds or fails.
		progressDialogManager.show();
		findViews();
		// Must be read before initData, which sends this keyword with the first request.
		keyword = getIntent().getStringExtra("keyword");
		initData();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests page pageIndex of 10 results; pageIndex is advanced or reset by the caller before
	 * this runs, and the callbacks below take the step back if the page does not arrive.
	 */
	public void initData(){

			int pagesize=10;
			VolleyListener listener= new VolleyListener(){

				@Override
				public void onResponse(String response) {
					Gson gson=new Gson();
					progressDialogManager.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					ResultInfo resultInfo= CommonUtil.getGson().fromJson(response, ResultInfo.class);
					if(CheckResult.checkUpSuccess(resultInfo)&&CheckResult.checkObjSuccess(resultInfo)){
						searchInfo=gson.fromJson(resultInfo.getDataObj(), SearchResList.class);
						String count=resultInfo.getDataCount();
						// When the response has no count, webCount keeps the value from the
						// previous page, which is 0 before any count arrives.
						if(null!=count)
						{
							webCount=Integer.parseInt(count);
						}

						// Page 0 comes from the first load or a pull-down, so it replaces the list
						// instead of appending to it.
						if(pageIndex==0){
							mdata.clear();
						}


						mdata.addAll(searchInfo.getPosttotal());
						// Points the adapter back at the full list, so a type filter picked
						// earlier is dropped once any page loads.
						searchNoticeAdapter.setVdata(mdata);
						searchNoticeAdapter.notifyDataSetChanged();
					}else if(pageIndex>0){
						pageIndex--;
					}
				}


				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtil.showErrorToast();
					progressDialogManager.dismiss();
					mPullToRefreshListView.onRefreshComplete();
					// Same rollback as the failed-result branch: after a failure on page 3,
					// pageIndex returns to 2.
					if(pageIndex>0){
						pageIndex--;
					}
				}
			};

			// Page and size go as strings; with 10 per page, pageIndex 2 asks for the third block
			// of results.
			APIUtils.search(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), keyword,"2",pageIndex+"", pagesize+"",listener);



	}

	private void findViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView= (PullToRefreshListView) findViewById(R.id.lv_focus);
		tvTitle= (TextView) findViewById(R.id.tv_title);

		tv_post = (TextView) this.findViewById(R.id.tv_post);
		ListView lvFocus=mPullToRefreshListView.getRefreshableView();
		searchNoticeAdapter=new SearchNoticeAdapter();
		searchNoticeAdapter.setVdata(mdata);
		lvFocus.setAdapter(searchNoticeAdapter);
		layout_erro = findViewById(R.id.layout_erro);
		tvErrohint= (TextView) findViewById(R.id.tv_erro_hint);
		select_post = (RelativeLayout) this.findViewById(R.id.select_post);
		select_post.setOnClickListener(this);
		lvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent=new Intent(SearchPostActivity.this, HtmlDetailActivity.class);
				// the list may show a filtered subset, so read from the adapter's data; position 0 is the pull-to-refresh header
				PostInfo postInfo=  searchNoticeAdapter.vdata.get(position - 1);
				intent.putExtra("title",postInfo.getTitle().toString());
				intent.putExtra("postid", postInfo.getPost_id());
				intent.putExtra("img", postInfo.getImg());
				startActivity(intent);


			}
		});
		// BOTH turns on pull-down to reload and pull-up to load more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex=0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loads more only while the loaded count is under the server total, as the check
				// decides; otherwise no request is sent.
				if(CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
					pageIndex++;
					initData();
				}else{
					// The delay lets the pull-up animation play before the refresh state is
					// cleared and the info toast appears.
					mPullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;

			case R.id.select_post:
				Intent intent = new Intent(this, SelectPostTypeActivity.class);
				intent.putExtra("position", pos);
				startActivityForResult(intent, SELECT_POST_ITEM);
				break;


			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SELECT_POST_ITEM:
				if (data != null) {
					String country = data.getStringExtra("country");
					String typeid = data.getStringExtra("id");
					pos = data.getIntExtra("position", 0);
					if (StringUtil.isEmptyString(country)) {
						tv_post.setText("");
					} else {
						tv_post.setText(country);
					}

					// Builds the filtered copy: a post is kept when its type equals the chosen id,
					// and every post is kept when the id is "0".
					ArrayList<PostInfo> pdata=new ArrayList<PostInfo>();
					for (int i=0;i<mdata.size();i++){
						PostInfo pinfo=mdata.get(i);
						if (typeid.equals(pinfo.getType())){
							pdata.add(pinfo);
						}else if("0".equals(typeid)){
							pdata.add(pinfo);
						}

					}

					if (searchNoticeAdapter != null) {
						searchNoticeAdapter.setVdata(pdata);
						searchNoticeAdapter.notifyDataSetChanged();
					} else {
						searchNoticeAdapter = new SearchNoticeAdapter();
						searchNoticeAdapter.setVdata(pdata);
						searchNoticeAdapter.notifyDataSetChanged();
					}


				}
				break;
			default:
				break;
		}
	}


	class SearchNoticeAdapter extends BaseAdapter {
		/**
		 * Indexed by the post's numeric type, so type "2" picks icon_wangluoju.
		 */
		int[] typeImageId = {R.drawable.morentupian03,R.drawable.icon_dianshiju,R.drawable.icon_wangluoju,
				R.drawable.icon_weidianying,R.drawable.icon_yuanxiandianying};
		ArrayList<PostInfo> vdata;
		public void setVdata(ArrayList<PostInfo> vdata1){
			vdata=vdata1;
		}

		@Override
		public int getCount() {
			// vdata is set in findViews before the adapter is attached, so it is never null here.
			return vdata.size();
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
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_my_action, null);
				holder = new ViewHolder();
				holder.ivActionIcon = (ImageView) convertView.findViewById(R.id.iv_action_icon);
				holder.ivActionType = (ImageView) convertView.findViewById(R.id.iv_action_type);
				holder.tvActionTitle = (TextView) convertView.findViewById(R.id.tv_action_title);
				holder.tvAtionPublishTime = (TextView) convertView.findViewById(R.id.tv_ation_publish_time);
				holder.tvRecruitPeople = (TextView) convertView.findViewById(R.id.tv_recruit_people);
				holder.tvShootAddress = (TextView) convertView.findViewById(R.id.tv_shoot_address);
				holder.tvShootTime = (TextView) convertView.findViewById(R.id.tv_shoot_time);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PostInfo postInfo=vdata.get(position);

			MyUILUtils.displayImage(postInfo.getImg(), holder.ivActionIcon, R.drawable.default_loading);
			// A type that is not a number, or is past the array's last index, throws inside the
			// try and gets icon_dianshiju instead.
			String type=postInfo.getType();
			if(null!=type){
				try{
					int typeInt=Integer.parseInt(type);
					holder.ivActionType.setImageResource(typeImageId[typeInt]);
				}catch (Exception e){
					holder.ivActionType.setImageResource(R.drawable.icon_dianshiju);

				}

			}
			String title=postInfo.getTitle();
			holder.tvActionTitle.setText(title);
			holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(postInfo.getAdd_time(), "yyyy/MM/dd"));
			String recruit_object="";
			// A missing or empty target leaves only the label prefix.
			if(!TextUtils.isEmpty(postInfo.getTarget())){
				recruit_object=postInfo.getTarget();
			}
			holder.tvRecruitPeople.setText(getResources().getString(R.string.recruit_object) + recruit_object);

			String province="";
			String city="";
			// Missing parts become empty strings, so the label never shows "null"; province and
			// city are joined with no separator.
			if(TextUtils.isEmpty(postInfo.getProvince())){
				province="";
			}else{
				province=postInfo.getProvince();
			}
			if(TextUtils.isEmpty(postInfo.getCity())){
				city="";
			}else{
				city=postInfo.getCity();
			}

			holder.tvShootAddress.setText(getResources().getString(R.string.shoot_laction) + province + city);
			// Both ends of the shooting period use the same date pattern and are joined by " - ".
			holder.tvShootTime.setText(getResources().getString(R.string.shoot_time) + CommonUtil.timeStamp2Date(postInfo.getFilm_time()+"", "yyyy/MM/dd") + " - " + CommonUtil.timeStamp2Date(postInfo.getFilm_end_time()+"", "yyyy/MM/dd"));
			return convertView;
		}

		/*显示的布局*/
		class ViewHolder {
			public ImageView ivActionIcon;
			public ImageView ivActionType;
			public TextView tvActionTitle;
			public TextView tvAtionPublishTime;
			public TextView tvRecruitPeople;
			public TextView tvShootAddress;
			public TextView tvShootTime;

		}


	}
}
