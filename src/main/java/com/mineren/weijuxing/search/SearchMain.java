/*
 * Runs the search screen: a keyword field, a grid of past searches kept through DBManager, and a
 * grid of up to ten hot searches loaded from the server. Submitting a keyword (keyboard action,
 * the top-right button, or tapping either grid) saves it locally where the top-right button or
 * keyboard is used, then sends two server searches: search fills searchStarData for the horizontal
 * user list and search2 fills noticeDatas for the notice list. The two inner adapters read those
 * shared lists directly. The text watcher keeps isSearch and the button label in step with the
 * field, which decides whether the button searches or closes. Tapping a user opens SpaceMain with
 * user_id; tapping a notice opens HtmlDetailActivity with title, postid and img.
 */
package com.mineren.weijuxing.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.adapter.GvSearchAdapter;
import com.mineren.weijuxing.adapter.HotSearchAdapter;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.MyFocusList;
import com.mineren.weijuxing.pojo.MyNoticeInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.utils.db.DBManager;
import com.drarenor.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the two grids' item clicks and the clear-record click itself; the result lists, field
 * and buttons get their own anonymous listeners in init.
 */
public class SearchMain extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    private EditText et_search;
    private ImageView iv_search_delete;
    private TextView tvClearRecord; 
    private LinearLayout containeSearchRecord;
    private GridView gvSearchRecord;
    private GvSearchAdapter mySearchAdapter;
    private GridView gvSearchHot;
    private HotSearchAdapter hotSearchAdapter ;
    private ArrayList<SearchInfo> hotSearch1;
    private ProgressDialogManager progressDialogManager;
    /**
     * True while the field holds text or after a search has started; the top-right button searches
     * when it is true and closes the screen when it is false.
     */
    boolean isSearch = false;
    private RelativeLayout rl_wuyong_title;
    private TextView tv_cancel;
    private ListView4ScrollView lvSearchResult;
    private LinearLayout containeSearchHot;
	private HorizontalListView hListView;

	private SearchStarAdapter searchStarAdapter;
	/**
	 * Read in onCreate and sent with every search request.
	 */
	private String mobile;
	private String password;

	/**
	 * Set to "1" by search2 just before its request; the notice branch of its reply only runs
	 * while it equals "1".
	 */
	private String searchType;
	private SearchNoticeAdapter searchNoticeAdapter;
	private ScrollView search_resultlist;
	private TextView tv_notice;
	private TextView tv_username;
	/**
	 * Dialog for the hot-search load only; onDestroy sets it to null so later replies skip it,
	 * while the searches use progressDialogManager.
	 */
	private ProgressDialogManager dialogManager;
	private View layoutNoData;
	/**
	 * Set to "2" by search before its request; the user branch of its reply checks it.
	 */
	private String searchType1;

	//搜标签  用户的list
	private ArrayList<MyFocusList> searchStarData = new ArrayList<MyFocusList>();
	/**
	 * Notice results, refilled by search2 and read by SearchNoticeAdapter and the notice click
	 * handler by position.
	 */
	private List<MyNoticeInfo> noticeDatas = new ArrayList<MyNoticeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData and initRecord because they fill hotSearchAdapter and
		// mySearchAdapter, which init creates; dialogManager is built before initData because
		// initData shows it at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_star_new);
		init();
		dialogManager = ProgressDialogManager.newInstance(this);
		initData();
		initRecord();
		// The credentials are only read by search and search2, which run after user input, so
		// reading them last in onCreate is enough.
		mobile = SharePrefrenUtil.getUsername();
		password = SharePrefrenUtil.getPassword();
	}

	private void init(){
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(watcher);
		tvClearRecord = (TextView) findViewById(R.id.tv_clear_record);
		containeSearchRecord = (LinearLayout) findViewById(R.id.containe_search_record);
		gvSearchRecord = (GridView) findViewById(R.id.gv_search_record);
		mySearchAdapter = new GvSearchAdapter(SearchMain.this);
		gvSearchRecord.setAdapter(mySearchAdapter);
		tvClearRecord = (TextView) findViewById(R.id.tv_clear_record);
		tvClearRecord.setOnClickListener(this);
		gvSearchHot = (GridView) findViewById(R.id.gv_search_hot);
		hotSearchAdapter = new HotSearchAdapter(SearchMain.this);
		gvSearchHot.setAdapter(hotSearchAdapter);

		gvSearchRecord.setOnItemClickListener(this);
		gvSearchHot.setOnItemClickListener(this);
		progressDialogManager = ProgressDialogManager.newInstance(this);
		lvSearchResult = (ListView4ScrollView) findViewById(R.id.search_result);
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//通告列表 item点击 跳转 内部
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchMain.this, HtmlDetailActivity.class);
				// The adapter's getItem returns null, so the notice is taken from noticeDatas at
				// the clicked position.
				MyNoticeInfo myNoticeInfo = noticeDatas.get(position);

				intent.putExtra("title", myNoticeInfo.getTitle().toString());
				intent.putExtra("postid", myNoticeInfo.getPostId());
				intent.putExtra("img", myNoticeInfo.getImg());
				startActivity(intent);			
			}
		});

		layoutNoData= findViewById(R.id.layout_no_data);
		containeSearchHot = (LinearLayout) findViewById(R.id.containe_search_hot);
		//搜索标签的横向列表
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//搜索联系人标签的item点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The user adapter's getItem also returns null, so the entry comes from
				// searchStarData by position.
				MyFocusList myFocusList = searchStarData.get(position);
				String userId = myFocusList.getUserId();
				Intent intent = new Intent(SearchMain.this,SpaceMain.class);
				intent.putExtra("user_id", userId );
				startActivity(intent);

			}
		});
		rl_wuyong_title = (RelativeLayout) findViewById(R.id.rl_wuyong_title);
		search_resultlist = (ScrollView) findViewById(R.id.search_resultlist);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With text in the field the button saves the keyword and starts both searches;
				// with an empty field it hides the keyboard and closes the screen.
				if(isSearch){
					localRecord(et_search.getText().toString());

					search(et_search.getText().toString());
					search2(et_search.getText().toString());


				}else{      
					HideKeyboard();
					finish();
				}
			}
		});

		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				// IME_ACTION_SEARCH, IME_ACTION_SEND or an Enter key triggers a search. The field
				// is configured with IME_ACTION_SEARCH, so keyboards that report that action
				// without sending Enter are handled too.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )) {  
					// Saves the keyword first so the record grid refreshes, then starts both
					// requests; returning true marks the action as handled.
					String contents = et_search.getText().toString();  
					localRecord(contents);
					search2(contents); 
					search(contents);
					return true;  
				}   
				return false;  
			}   
		}); 


		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		// Stays hidden until the text watcher sees non-empty text.
		iv_search_delete.setVisibility(View.GONE);
		iv_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

	}

	/**
	 * 保存本地搜索记录
	 * @param etKeyWord
	 */
	private void localRecord(String etKeyWord) {
		// Stores the keyword through DBManager, then reloads the record grid so the new entry
		// shows at once.
		SearchInfo searchInfo = new SearchInfo();
		searchInfo.setKeyword(etKeyWord);
		DBManager.addSearchRecord(searchInfo);
		initRecord();	
	}


	// 搜索标签搜索
	@SuppressWarnings("static-access")
	private void search(String keyword) {
		// An empty keyword only shows a toast; nothing is cleared, shown or sent.
		if(TextUtils.isEmpty(keyword)){
			CommonUtil.showShortToast("搜索关键词不能为空");
			return;
		}
		isSearch= true;
		// Both result lists are cleared and any existing adapters notified, so old rows vanish
		// before the reply. search2 does the same, but Volley delivers replies later on the main
		// thread, so calling both back to back does not wipe a reply.
		noticeDatas.clear();
		searchStarData.clear();
		if (searchStarAdapter != null) {
			searchStarAdapter.notifyDataSetChanged();
		}
		if (searchNoticeAdapter != null) {
			searchNoticeAdapter.notifyDataSetChanged();
		}
		progressDialogManager.setMessageAndShow("正在搜索中...");
		search_resultlist.setVisibility(View.VISIBLE);
		searchType1 = "2";
		// Type "1" asks the server for users; search2 sends "2" for notices with the same
		// remaining arguments.
		APIUtils.search(application, mobile, password, keyword, "1", "0", "20", new VolleyListener() {
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					// When checkListFail is true the reply is not parsed; the adapter is bound to
					// the list cleared above, so the horizontal list ends up hidden.
					if (CheckResult.checkListFail(resultInfo)) {
						if(searchType1.equals("2")){//搜标签
							// 联系人标签的数据要放在这里
							if(searchStarAdapter == null){
								searchStarAdapter = new SearchStarAdapter();
							}
							hListView.setAdapter(searchStarAdapter);
							searchStarAdapter.notifyDataSetChanged();
							setSearchlistVisible(0);
							if(searchStarData.size() <= 0){
								hListView.setVisibility(View.GONE);
							}else{
								hListView.setVisibility(View.VISIBLE);
								
							}
						}
					}else{
						if(searchType1.equals("2")){//搜标签
							// Otherwise the reply's data list is parsed into MyFocusList items and
							// replaces the user list.
							List<MyFocusList> tiList = CommonUtil.getGson().fromJson(
									resultInfo.getDataList(), MyFocusList.getListType());
							searchStarData.clear();
							searchStarData.addAll(tiList);
							if(searchStarAdapter == null){
								searchStarAdapter = new SearchStarAdapter();
							}
							hListView.setAdapter(searchStarAdapter);
							searchStarAdapter.notifyDataSetChanged();
							setSearchlistVisible(0);
							if(searchStarData.size() <= 0){
								hListView.setVisibility(View.GONE);
							}else{
								hListView.setVisibility(View.VISIBLE);
								layoutNoData.setVisibility(View.GONE);
								
							}
						
						}
						// The user count text is shown only when no users came back, reading
						// "搜索到0位用户"; with results the horizontal list shows instead.
						if(searchStarData.size() == 0){
							tv_username.setVisibility(View.VISIBLE);
							tv_username.setText("搜索到"+searchStarData.size()+"位用户");
						}else{
							tv_username.setVisibility(View.GONE);
						}
						// noticeDatas may still be empty if the notice reply has not come yet;
						// search2 rewrites this text when it does.
						tv_notice.setText("搜索到"+noticeDatas.size()+"条通告");
					}
				}
			}

			// 搜标签 查询
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				if(searchStarData.size() <= 0){
				}
			}
		});
	}

	// 通告搜索
	private void search2(String keyword) {
		// Same empty-keyword guard as search, so a blank field sends neither request.
		if(TextUtils.isEmpty(keyword)){
			CommonUtil.showShortToast("搜索关键词不能为空");
			return;
		}
		noticeDatas.clear();
		searchStarData.clear();
		if (searchStarAdapter != null) {
			searchStarAdapter.notifyDataSetChanged();
		}
		if (searchNoticeAdapter != null) {
			searchNoticeAdapter.notifyDataSetChanged();
		}
		isSearch= true;
		progressDialogManager.setMessageAndShow("正在搜索中...");
		// Shows the result list and hides records and hot searches before the request goes out.
		setSearchlistVisible(0);
		searchType = "1";
		// Type "2" asks the server for notices.
		APIUtils.search(application, mobile, password, keyword, "2", "0", "20", new VolleyListener() {
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					// As in search, a list-fail reply is not parsed and the notice list is bound
					// to the emptied data, hiding the list.
					if (CheckResult.checkListFail(resultInfo)) {

						if(searchType.equals("1")){//搜通告
							// 消息列表的数据要放在这里
							if(searchNoticeAdapter == null){
								searchNoticeAdapter = new SearchNoticeAdapter();
							}
							lvSearchResult.setAdapter(searchNoticeAdapter);
							searchNoticeAdapter.notifyDataSetChanged();
							setSearchlistVisible(0);
							if(noticeDatas.size() <= 0){
								lvSearchResult.setVisibility(View.GONE);
							}else{
								lvSearchResult.setVisibility(View.VISIBLE);
							}
						}
					}else{
							
							//通告总信息
						List<MyNoticeInfo> arrayList = CommonUtil.getGson().fromJson(
								resultInfo.getDataList(), MyNoticeInfo.getListType());
						// The parsed MyNoticeInfo items replace the notice list before the adapter
						// is rebound.
						noticeDatas.clear();
						noticeDatas.addAll(arrayList);

						if(searchNoticeAdapter == null){
							searchNoticeAdapter = new SearchNoticeAdapter();
						}
						lvSearchResult.setAdapter(searchNoticeAdapter);
						searchNoticeAdapter.notifyDataSetChanged();
						setSearchlistVisible(0);
						if(noticeDatas.size() <=0){
							lvSearchResult.setVisibility(View.GONE);
						}else{
							lvSearchResult.setVisibility(View.VISIBLE);
						}
						

					}
					// Both counts are rewritten on every successful reply; the user count reflects
					// whatever searchStarData holds when this reply arrives.
					tv_notice.setText("搜索到"+noticeDatas.size()+"条通告");
					tv_username.setText("搜索到"+searchStarData.size()+"位用户");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				if(searchStarData.size() <= 0){
				}
			}
		});
	}

	/**
	 * 0 shows the notice list and hides the record and hot containers; any other value does the
	 * reverse. Only 0 is passed in this class; the text watcher resets the views itself when the
	 * field empties.
	 */
	public void setSearchlistVisible(int type) {
		if(type == 0){
			lvSearchResult.setVisibility(View.VISIBLE);
			containeSearchRecord.setVisibility(View.GONE);
			containeSearchHot.setVisibility(View.GONE);
		}else{
			lvSearchResult.setVisibility(View.GONE);
			containeSearchRecord.setVisibility(View.VISIBLE);
			containeSearchHot.setVisibility(View.VISIBLE);
		}


	}

	private void initData() {
		// A fresh list on each call, filled with at most the first ten server entries.
		hotSearch1 = new ArrayList<SearchInfo>();
		dialogManager.setMessageAndShow("加载中...");
		APIUtils.hotSearch(application, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				if (dialogManager != null) {
					dialogManager.dismiss();
				}
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				// Uses checkSuccess rather than the searches' checkUpSuccess; on failure the
				// server's info text is shown as a toast.
				if(CheckResult.checkSuccess(resultInfo)){
					ArrayList<SearchInfo> hotSearch = CommonUtil.getGson().fromJson(
							resultInfo.getDataList(), SearchInfo.getListType());
					// 最多取前10条热门搜索
					for (int i = 0; i < 10 && i < hotSearch.size(); i++) {
						// With 25 entries the loop stops at i = 10; with 3 it stops at i = 3.
						hotSearch1.add(hotSearch.get(i));
					}
					hotSearchAdapter.addAll(hotSearch1);
				}else{
					CommonUtil.showShortToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialogManager != null) {
					dialogManager.dismiss();
				}
				CommonUtil.showErrorToast();
			}
		});
	}
	/**
	 * 初始化搜索记录
	 */
	public void initRecord() {
		// The adapter is emptied before reloading so repeated calls (start-up, each saved keyword,
		// clearing) do not duplicate entries; the container hides when the database returns
		// nothing.
		mySearchAdapter.removeAll();
		ArrayList<SearchInfo> recordData = (ArrayList<SearchInfo>) DBManager.backQuerySearch();
		mySearchAdapter.addAll(recordData);
		if(mySearchAdapter.getCount() <= 0){
			containeSearchRecord.setVisibility(View.GONE);
		}else{
			containeSearchRecord.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this reference is cleared; progressDialogManager is kept. Later initData
		// callbacks check dialogManager before using it.
		dialogManager = null;
		// Hides the keyboard as the screen goes away.
		HideKeyboard();
	}

	//隐藏键盘
	private void HideKeyboard() {
	    
	    // The hide runs on a Timer thread after 10 ms; if nothing holds focus by then, nothing
	    // happens. Each call creates a new Timer.
	    Timer timer = new Timer();
	    timer.schedule(new TimerTask() {

		@Override
		public void run() {
			// 得到InputMethodManager的实例
			InputMethodManager imm = (InputMethodManager) getSystemService(
			Context.INPUT_METHOD_SERVICE);
	            //隐藏软键盘
	            View focus = getCurrentFocus();
	            if (focus != null) {
	                imm.hideSoftInputFromWindow(focus.getWindowToken(),
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	            }
		}
	}, 10 );
	    
	}

	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}
		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text shows the delete icon, turns the button into "搜索" and sets isSearch;
			// empty text hides the results, brings back records and hot searches, and turns the
			// button back into "取消" so it closes.
			if(!StringUtil.isEmptyString(s.toString())){
				iv_search_delete.setVisibility(View.VISIBLE);
				tv_cancel.setText("搜索");
				isSearch = true;
			}else{
				iv_search_delete.setVisibility(View.GONE);
				search_resultlist.setVisibility(View.GONE);
				containeSearchRecord.setVisibility(View.VISIBLE);
				containeSearchHot.setVisibility(View.VISIBLE);
				tv_cancel.setText("取消");
				isSearch = false;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Both grids share this handler and are told apart by comparing parent. Each runs the two
		// searches, then puts the keyword in the field, which makes the watcher switch the button
		// to search mode. localRecord is not called here, so a tapped keyword is not saved again.
		if(gvSearchRecord == parent){
			SearchInfo searchInfo = mySearchAdapter.getItem(position);
			String keyword = searchInfo.getKeyword();
			search(keyword);
			search2(keyword);
			et_search.setText(keyword);

		}else if(gvSearchHot == parent){
			SearchInfo searchInfo = hotSearchAdapter.getItem(position);
			String keyword = searchInfo.getKeyword();
			search(keyword);
			search2(keyword);
			et_search.setText(keyword);//热门搜索
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_record:
			// Deletes every stored search and reloads, which hides the now empty record container.
			DBManager.deleteAllSearch();
			initRecord();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds notice rows from noticeDatas. getItem and getItemId return null and 0, so callers
	 * index noticeDatas themselves.
	 */
	class SearchNoticeAdapter extends BaseAdapter{


		@Override
		public int getCount() {

			return noticeDatas.size();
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
			View item;
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; the ViewHolder kept in the
			// tag saves repeating the lookups.
			if (convertView == null) {
				item = getLayoutInflater().inflate(R.layout.item_my_action, null);
				holder = new ViewHolder();
				holder.ivActionIcon = (ImageView) item.findViewById(R.id.iv_action_icon);
				holder.ivActionType = (ImageView) item.findViewById(R.id.iv_action_type);
				holder.tvActionTitle = (TextView) item.findViewById(R.id.tv_action_title);
				holder.tvAtionPublishTime = (TextView) item.findViewById(R.id.tv_ation_publish_time);
				holder.tvRecruitPeople = (TextView) item.findViewById(R.id.tv_recruit_people);
				holder.tvShootAddress = (TextView) item.findViewById(R.id.tv_shoot_address);
				holder.tvShootTime = (TextView) item.findViewById(R.id.tv_shoot_time);
				item.setTag(holder);
			} else {
				item = convertView;
				holder = (ViewHolder) item.getTag();
			}

			//notice
			MyNoticeInfo myNoticeInfo = noticeDatas.get(position);

			MyUILUtils.displayImage(myNoticeInfo.getImg(),holder.ivActionIcon, R.drawable.default_loading);
			String type = myNoticeInfo.getType();
			if (type != null){
				try{
					// The numeric type indexes typeImageId: "0" gives the first icon, "3" the
					// fourth. A non-number or an index of 4 or more throws, and the catch falls
					// back to the first icon.
					int typeInt = Integer.parseInt(type);
					holder.ivActionType.setImageResource(typeImageId[typeInt]);
				}catch(Exception exception){
					holder.ivActionType.setImageResource(R.drawable.icon_dianshiju);
				}
			}

			String title = myNoticeInfo.getTitle();
			holder.tvActionTitle.setText(title);

			//时间
			String addtime = myNoticeInfo.getAddtime();
			// The publish timestamp is formatted as yyyy/MM/dd.
			holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(addtime, "yyyy/MM/dd"));		


			String target = myNoticeInfo.getTarget();
			// A missing target shows as an empty string after the label.
			String targetString = TextUtils.isEmpty(target) ? "" : target;
			holder.tvRecruitPeople.setText("招募对象："+ targetString);

			//拍摄地点
			String province = myNoticeInfo.getProvince();
			// Missing province or city become empty strings, and the two are joined without a
			// separator, e.g. "浙江" and "杭州" give "拍摄地点：浙江杭州".
			String provinceString = TextUtils.isEmpty(province) ? "" : province;
			String city = myNoticeInfo.getCity();
			String cityString = TextUtils.isEmpty(city) ? "" : city;
			holder.tvShootAddress.setText("拍摄地点："+provinceString+cityString);

			//拍摄时间
			String filmTime = myNoticeInfo.getFilmTime()+"";
			String timeStart = CommonUtil.timeStamp2Date(filmTime,"yyyy/MM/dd");
			String filmEndTime = myNoticeInfo.getFilmEndTime()+"";
			String timeEnd = CommonUtil.timeStamp2Date(filmEndTime,"yyyy/MM/dd");
			// Start and end dates are both formatted as yyyy/MM/dd and joined by " - ".
			holder.tvShootTime.setText("拍摄时间："+timeStart + " - " + timeEnd);

			return item;	
		}

		/**
		 * Indexed by the parsed notice type; four entries, so types 0 to 3 map to their own icons.
		 */
		int[] typeImageId ={R.drawable.icon_dianshiju,R.drawable.icon_wangluoju,R.drawable.icon_weidianying,
				R.drawable.icon_yuanxiandianying};

		class ViewHolder{
			public ImageView ivActionIcon;//拍摄图片
			public ImageView ivActionType;
			public TextView tvActionTitle;
			public TextView tvAtionPublishTime;
			public TextView tvRecruitPeople;
			public TextView tvShootAddress;
			public TextView tvShootTime;
		}

	}

	/**
	 * Builds the horizontal user rows from searchStarData; like the notice adapter, getItem
	 * returns null.
	 */
	class SearchStarAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchStarData.size();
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
			View item;
			ViewHolder holder;
			if (convertView == null) {

				item = getLayoutInflater().inflate(R.layout.item_select_search, null);
				holder = new ViewHolder();
				holder.imgHead = (ImageView) item.findViewById(R.id.img_head);
				holder.tvName = (TextView) item.findViewById(R.id.tv_name);
				holder.ivStar = (ImageView) item.findViewById(R.id.iv_star);

				item.setTag(holder);
			} else {
				item = convertView;
				holder = (ViewHolder) item.getTag();
			}
			MyFocusList myFocusList = searchStarData.get(position);

			holder.tvName.setText((CharSequence) myFocusList.getNickname());
			MyUILUtils.displayImage((String) myFocusList.getImg(), holder.imgHead, R.drawable.yuannoimag);
			String isStar = myFocusList.getIsActor();
			// Only "1" shows the star badge; any other value, including null, hides it, so a
			// recycled row never keeps a badge from an earlier user.
			if("1".equals(isStar)){
				holder.ivStar.setVisibility(View.VISIBLE);
			}else{
				holder.ivStar.setVisibility(View.GONE);
			}

			return item;

		}
		class ViewHolder{
			ImageView imgHead;
			TextView tvName;
			ImageView ivStar;

		}

	}

}
