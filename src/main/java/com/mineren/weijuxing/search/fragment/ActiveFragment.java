/*
 * Shows a paged, pull-to-refresh list of posts that match a search term, and lets the user narrow
 * the visible rows by post type. onResume resets to page zero and calls initData. Its response
 * callback fills mdata and hands the adapter either mdata or a type-filtered copy of it. Pull-down
 * reloads the first page; pull-up asks for the next page only while fewer rows are loaded than the
 * server's reported total. Picking a type in SelectPostTypeActivity sets postType, which filters
 * the current rows and every later load; tapping a row opens a detail screen for that post.
 */
package com.mineren.weijuxing.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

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
import com.mineren.weijuxing.search.activity.SelectPostTypeActivity;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;

/**
 * The no-argument constructor leaves search null, so the query and the no-match message then carry
 * no term.
 */
@SuppressLint("ValidFragment")
public class ActiveFragment extends BaseFragment implements View.OnClickListener {
    private String isactor = "1";
	private String isMan = "1";
	/**
	 * Request code for the type picker, matched again in onActivityResult.
	 */
	private static final int SELECT_POST_ITEM = 2;
	/**
	 * Position returned by the type picker and sent back to it on the next open; starts at 0.
	 */
	private int pos;

	RelativeLayout select_post;
    private TextView tv_post;
	private View layout;
	private PullToRefreshListView mPullToRefreshListView;
	private ProgressDialogManager progressDialogManager;
	/**
	 * Zero-based page number sent to the search call: reset to 0 on resume and pull-down, raised
	 * on pull-up, and lowered again when a page above 0 fails, so a retry asks for the same page.
	 */
	private int pageIndex;
	/**
	 * Every post loaded so far across pages; the adapter shares this exact list until a type
	 * filter gives it a separate copy.
	 */
	private ArrayList<PostInfo>mdata = new ArrayList<PostInfo>();
    private ListView lvUsers;
    private TextView tvTitle;
    private String isFocus = "1";
    private TextView tvErro;
    private RelativeLayout rlErro;
    private String search;
    
    
    SearchResList searchInfo;
    /**
     * Total row count from the server's dataCount, compared with mdata.size() before pull-up
     * loads; it keeps its last value when dataCount is absent.
     */
    private int webCount;
    String keyword;
    /**
     * Null until a type is picked; "0" means all types are shown.
     */
    private String postType;
	public ActiveFragment() {
	}
	
	
	public ActiveFragment(String search) {
		this.search = search;
	}


	public String getSearch() {
		return search;
	}


	public void setSearch(String search) {
		this.search = search;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated layout is kept, so a recreated view reuses it, but findViews still runs
		// each time and builds a fresh adapter.
		if(layout==null){
			layout = inflater.inflate(R.layout.fragment_active, container, false);
		}
		progressDialogManager = new ProgressDialogManager(activity);
		// This dialog is closed by the initData callbacks, which onResume triggers.
		progressDialogManager.show();
		findViews(layout);
		return layout;
	}
	
    private SearchNoticeAdapter searchNoticeAdapter;
	/**
	 * Requests page pageIndex with ten rows per page; the response either replaces mdata (page 0)
	 * or appends to it.
	 */
	public void initData() {
		int pagesize = 10;
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(final String arg0) {
				Log.i("result", "result:" + arg0);
				Gson gson = new Gson();
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();

				ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,ResultInfo.class);
				// Both failure checks hide the type selector and leave the list as it was.
				if(!CheckResult.checkUpSuccess(resultInfo)) {
					select_post.setVisibility(View.GONE);
					return;
				}
				select_post.setVisibility(View.VISIBLE);
				if(!CheckResult.checkObjSuccess(resultInfo)) {
					select_post.setVisibility(View.GONE);
					return;
				}
				searchInfo = gson.fromJson(resultInfo.getDataObj(),
						SearchResList.class);
				String result = resultInfo.getDataCount();
				if(result != null) {
					// parseInt throws on a non-numeric count.
					webCount = Integer.parseInt(result);
				}
				if(webCount == 0) {
					select_post.setVisibility(View.GONE);
				}
				// Page 0 replaces the list, while later pages append: two full pages give 10 and
				// then 20 rows.
				if (pageIndex == 0) {
					mdata.clear();
				}
				
                if(searchInfo!=null&&searchInfo.getPosttotal()!=null){
					mdata.addAll(searchInfo.getPosttotal());
				}
				// A missing post list hides the list and shows a message quoting the search term.
				if(searchInfo!=null&&searchInfo.getPosttotal()!=null){
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					rlErro.setVisibility(View.GONE);
				}else{
					mPullToRefreshListView.setVisibility(View.GONE);
					tvErro.setText("抱歉，未能找到与“"+search+"”匹配的内容");
					rlErro.setVisibility(View.VISIBLE);
				}
				// With postType "2", only posts whose type is "2" are kept; "0" keeps them all, so
				// a filter chosen earlier stays in force after each new page.
				if(postType != null){
					ArrayList<PostInfo> pdata = new ArrayList<PostInfo>();
					for (PostInfo pinfo : mdata) {
						if(postType.equals(pinfo.getType()) || "0".equals(postType)){
							pdata.add(pinfo);
						}
					}
					// From here on the adapter holds its own list, so later changes to mdata show
					// only after filtering again.
					searchNoticeAdapter.setMdata(pdata);
				}
				searchNoticeAdapter.notifyDataSetChanged();
				
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUtil.showErrorToast();
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				if(pageIndex > 0){
					pageIndex--;
				}
			}
		};
		// The search call takes the page index and page size as strings; "2" is passed through as
		// given.
		APIUtils.search(activity, SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),search,"2",""+pageIndex,""+pagesize,listener);
	}
	private void findViews(View layout) {
		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.lv_focus);
	    tvTitle = (TextView) layout.findViewById(R.id.tv_title);
	    rlErro = (RelativeLayout) layout.findViewById(R.id.layout_erro);
	    tvErro = (TextView) layout.findViewById(R.id.tv_erro_hint);
	    ListView lvFocus = mPullToRefreshListView.getRefreshableView();
	    
	    searchNoticeAdapter = new SearchNoticeAdapter();
	    // Sharing the list means rows appended to mdata appear after notifyDataSetChanged, with no
	    // need to call setMdata again.
	    searchNoticeAdapter.setMdata(mdata);
		lvFocus.setAdapter(searchNoticeAdapter);
		
		tv_post = (TextView) layout.findViewById(R.id.tv_post);
		select_post = (RelativeLayout) layout.findViewById(R.id.select_post);
		select_post.setOnClickListener(this);
		// INVISIBLE keeps the layout space until the first successful response decides whether to
		// show or hide the selector.
		select_post.setVisibility(View.INVISIBLE);
		
		lvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reads from the adapter's current list, so positions match the filtered rows the
				// user sees.
				Intent intent = new Intent(activity, HtmlDetailActivity.class);
				// 列表带刷新头，位置需减一
				PostInfo postInfo = searchNoticeAdapter.mdata.get(arg2 -1);
				intent.putExtra("title", postInfo.getTitle().toString());
				intent.putExtra("postid", postInfo.getPost_id());
				intent.putExtra("img", postInfo.getImg());			
				startActivity(intent);
			
			}
		});
		
		// BOTH enables pull-down (first page) and pull-up (next page).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If the check passes, the next page is requested; otherwise the indicator
						// closes after one second and a toast reports that everything is loaded.
						if (CheckResult.checkIsLessThenCount(webCount,
								mdata.size())) {
							pageIndex++;
							initData();
						} else {
							mPullToRefreshListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView
											.onRefreshComplete();
									CommonUtil
											.showErrorInfoToast("已加载全部");
								}
							}, 1000);
						}
					}
				});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.select_post:
			Intent intent = new Intent(activity,SelectPostTypeActivity.class);
			intent.putExtra("position", pos);
			// The chosen type comes back through onActivityResult under SELECT_POST_ITEM.
			startActivityForResult(intent, SELECT_POST_ITEM);
		break;

		default:
			break;
		}
	}

	/**
	 * Renders whichever list setMdata last gave it, one row per post.
	 */
	class SearchNoticeAdapter extends BaseAdapter{
		ArrayList<PostInfo> mdata;
		/**
		 * Indexed by the numeric post type, so type "3" shows the fourth icon; a type outside 0 to
		 * 4 or a non-numeric one throws, and the catch below shows the fallback icon.
		 */
		int[] typeImageId = {R.drawable.morentupian03,R.drawable.icon_dianshiju,R.drawable.icon_wangluoju ,R.drawable.icon_weidianying,R.drawable.icon_yuanxiandianying};
	
		
		public void setMdata(ArrayList<PostInfo> mdata) {
			this.mdata = mdata;
		}
		
		@Override
		public int getCount() {
			return mdata.size();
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
			ViewHolder holder;
			// Recycled rows reuse their cached ViewHolder instead of inflating and looking up the
			// views again.
			if(convertView == null){
				view = activity.getLayoutInflater().inflate(R.layout.item_my_action, null);
				holder = new ViewHolder();
				holder.ivActionIcon = (ImageView) view.findViewById(R.id.iv_action_icon);
				holder.ivActionType = (ImageView) view.findViewById(R.id.iv_action_type);
				holder.tvActionTitle = (TextView) view.findViewById(R.id.tv_action_title);
				holder.tvAtionPublishTime = (TextView) view.findViewById(R.id.tv_ation_publish_time);
				holder.tvRecruitPeople = (TextView) view.findViewById(R.id.tv_recruit_people);
				holder.tvShootAddress = (TextView) view.findViewById(R.id.tv_shoot_address);
				holder.tvShootTime = (TextView) view.findViewById(R.id.tv_shoot_time);
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PostInfo postInfo = mdata.get(position);
			MyUILUtils.displayImage(postInfo.getImg(),holder.ivActionIcon,R.drawable.default_loading);
			String typeString = postInfo.getType();
			if(typeString!=null){
				try {
					int type = Integer.parseInt(typeString);
					holder.ivActionType.setImageResource(typeImageId[type]);
				} catch (Exception e) {
					holder.ivActionType.setImageResource(R.drawable.icon_dianshiju);
				}
			}
			
			String title = postInfo.getTitle();
			holder.tvActionTitle.setText(title);
			// The add time is formatted as a date in year/month/day form.
			holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(postInfo.getAdd_time(),"yyyy/MM/dd"));
			
			// Empty or null targets become "" so the label never shows "null"; the province and
			// city below follow the same rule.
			String requitPeopele = TextUtils.isEmpty(postInfo.getTarget())?"":postInfo.getTarget();
			holder.tvRecruitPeople.setText(getResources().getString(R.string.recruit_object)+requitPeopele);
			String shootProvince = TextUtils.isEmpty(postInfo.getProvince())?"":postInfo.getProvince();
			String shootCity = TextUtils.isEmpty(postInfo.getCity())?"":postInfo.getCity();
			holder.tvShootAddress.setText(getResources().getString(R.string.shoot_laction)+shootProvince+shootCity);
			// The film start and end times are turned into strings and formatted into a "start -
			// end" range.
			holder.tvShootTime.setText(getResources().getString(R.string.shoot_time)+CommonUtil.timeStamp2Date(postInfo.getFilm_time()+"", "yyyy/MM/dd")+" - "+CommonUtil.timeStamp2Date(postInfo.getFilm_end_time()+"", "yyyy/MM/dd"));
			
		
			return view;
		}
		
		/**
		 * Caches the row's child views so getView looks them up only once per inflated row.
		 */
		class ViewHolder{
			public ImageView ivActionIcon;
			public ImageView ivActionType;
			public TextView tvActionTitle;
			public TextView tvAtionPublishTime;
			public TextView tvRecruitPeople;
			public TextView tvShootAddress;
			public TextView tvShootTime;
		}
	}


   
	
	/**
	 * 取消关注
	 * @param user_id
	 */
	private void cancelFocus(final String user_id){
		// On success, loadFans shows the server's message and reloads the list.
		progressDialogManager.show();
		APIUtils.cancelFocus(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {
		
			@Override
			public void onResponse(String arg0) {
				 progressDialogManager.dismiss();
				 loadFans(arg0);
			}
			

			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();				
			}
		});
	}
	
	/**
	 * Parses a focus response, shows its info text on success and reloads the current page; the
	 * dialog is closed here too, so calling it twice is harmless.
	 */
	private void loadFans(String arg0) {
		progressDialogManager.dismiss();
		ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,ResultInfo.class);
		if(CheckResult.checkUpSuccess(resultInfo)) {
			CommonUtil.showErrorInfoToast(resultInfo.getInfo());
			initData();
		}
		
	}
	/**
	 * 刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 0 makes the reload replace mdata, not append to it.
		pageIndex = 0;
		initData();
	}
	
	/**
	 * 添加关注
	 */
	private void addFocus(final String userId){
		// On success, shows a toast, sends a system notice of type "6" to the user over the socket
		// and reloads the list.
		progressDialogManager.show();
		APIUtils.focus(activity,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
			
			@Override
			public void onResponse(String arg0) {
				 progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)) {
					CommonUtil.showShortToast("\ufffd\ufffd\u05e2\ufffd\u0279\ufffd");
					SystemMessage systemMessage = new SystemMessage();
					systemMessage.noticeType = "6";
					systemMessage.type = "system";
					// Joins the current time, "system" and the user id into one id string, for
					// example 1700000000000 + "system" + "42".
					systemMessage.msgId = System.currentTimeMillis() + 
							systemMessage.type + userId;
					if (!TextUtils.isEmpty(userId)) {
						// parseLong throws if userId is not numeric; an empty id leaves toUserId
						// unset.
						systemMessage.toUserId = Long.parseLong(userId);
					}
					// The socket is started before sending so the message has a connection.
					SocketHelpers.startSocket(activity);
					SocketHelpers.sendMessage(activity, systemMessage.toJson());
					
					initData();
					
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				 progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_POST_ITEM:
			// data is null when the picker closes without returning a result, which leaves the
			// filter unchanged.
			if(data != null){
				String country = data.getStringExtra("country");
				String typeid = data.getStringExtra("id");
				postType = typeid;
				pos = data.getIntExtra("position", 0);
				if(StringUtil.isEmptyString(country)){
					tv_post.setText("");
				}else{
					tv_post.setText(country);
				}
			// Filters the rows already loaded, using the same rule as initData, so the change
			// shows without a new request.
			ArrayList<PostInfo>pdata = new ArrayList<PostInfo>();
			for (int i = 0; i < mdata.size(); i++) {
				PostInfo pinfo = mdata.get(i);
					if(typeid.equals(pinfo.getType())){
						pdata.add(pinfo);
					}else if("0".equals(typeid)){
						pdata.add(pinfo);	
				    }
			 }
				// With an existing adapter, the filtered list is swapped in and the list is
				// redrawn.
				if(searchNoticeAdapter != null){
					searchNoticeAdapter.setMdata(pdata);
					searchNoticeAdapter.notifyDataSetChanged();
				}else{
					searchNoticeAdapter = new SearchNoticeAdapter();
					searchNoticeAdapter.notifyDataSetChanged();
				}
			}
			
			break;

		default:
			break;
		}
	}
}
