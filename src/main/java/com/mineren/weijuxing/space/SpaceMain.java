/*
 * Shows one user's space: a header with profile counts and follow, like and info buttons, above
 * four tabs that switch one pull-to-refresh list between a fragment container, a paged video list
 * and a paged group list. When the "user_id" extra is empty the screen shows the logged-in user's
 * own data; otherwise it shows that user, and this choice selects the endpoints used. Each
 * onResume resets both page indexes and reloads the profile (initData into setInfo), the videos
 * (loadVedioData) and the groups (initGroupData). Pull-up paging goes to whichever list loadtype
 * names, and a broadcast reloads videos from the first page. Follow and like buttons pick their
 * request from bIsFocus and bIsLike, which setInfo seeds from the profile.
 */
package com.mineren.weijuxing.space;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.chat.activity.ChatActivity;
import com.mineren.weijuxing.my.activity.FocusActivity;
import com.mineren.weijuxing.my.activity.ReportActivity;
import com.mineren.weijuxing.my.adapter.MyGroupAdapter1;
import com.mineren.weijuxing.my.adapter.VedioAdapter;
import com.mineren.weijuxing.my.fragment.ActiveGronpFragment;
import com.mineren.weijuxing.my.fragment.PictureWallFragment;
import com.mineren.weijuxing.my.fragment.VideoFragment;
import com.mineren.weijuxing.my.model.MyPicture;
import com.mineren.weijuxing.pojo.MyGroupInfo;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 明星空间
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class SpaceMain extends BaseActivity implements View.OnClickListener{

	// Action matched by the receiver registered in initView; any broadcast carrying it resets
	// video paging and reloads the first page.
	public static final String BROADCAST_ACTION = "com.mineren.weijuxing";

	// 上方菜单栏
	private ImageButton im_fk1, im_fk2, im_fk3, im_fk4;
	// 四个 按钮 的容器
	private List<View> mViews = new ArrayList<View>();
	// 全局context
	private Context mContext = SpaceMain.this;
	/** 我的资料 */
	private MyInfo userInfo;
	private PhotoUtil mPhotoUtil;

	// 添加背景显示数字
	private TextView tv_min_shownumber;
	// Bound inside setInfo, so it stays null until the first profile response succeeds; the follow
	// callbacks write the fans count into it.
	private TextView tv_min_fensnumber;
	// Also bound in setInfo; the like and unlike callbacks write the recomputed count into it.
	private TextView tv_min_zanumber;
	// The single list that holds the header and whichever adapter the selected tab installs (none,
	// videos or groups).
	PullToRefreshListView ptrsListView;

	// Holds the same videoDatas list object, so loadVedioData only has to mutate that list and
	// call notifyDataSetChanged.
	public VedioAdapter vedioAdapter;
	private ProgressDialogManager dialogManager;

	// Profile parsed by setInfo; null until the first successful response, and read by most click
	// handlers and both popups.
	private MyInfo info;
	// Inflated header added to the list; almost every view this screen uses is looked up from it
	// instead of from the content view.
	View header;
	// Raw follow flag from the profile: "1" means following and "0" means not; any other value
	// leaves the follow state unchanged.
	private String isFoucs ;

	// Chooses between the focus and cancelFocus requests; set from the profile and flipped only
	// when a request succeeds.
	boolean bIsFocus = false;
	// Chooses between the like and unlike requests; set from the profile's isLike and flipped only
	// after a successful response.
	boolean bIsLike = false;
	// Actor state from the profile: "0", "1" and "2" each give bt_info a different label, and
	// onClick treats null as "0".
	private String isActor;
	// Fragment host for the dynamic and photo tabs; the video and group tabs hide it and show the
	// list rows instead.
	FrameLayout container;
	// Empty notice, shown while the video or group tab is active and its list holds no rows.
	private TextView tv_container;

	// Read from the "user_id" extra in initView; empty means the logged-in user's own space and
	// selects the own-data endpoints.
	private String userId;

	// Zero-based video page sent to the server; reset in onResume and by the broadcast, raised on
	// pull-up and lowered again when a request fails.
	private int pageIndex;
	private ImageView iv_space_chat;
	// 我喜欢的人
	private ImageView iv_space_guanzhu;
	// The out button finishes the activity; the blacklist button opens the blacklist and report
	// popup anchored to itself.
	private ImageView iv_space_top_out,iv_space_top_blacklist;

	// 相册墙
	private PictureWallFragment pictureWallFragment;
	// 影集
	private VideoFragment videoFragment;

	// Tab headers; each one switches the list content and shows a single marker among im_fk1 to
	// im_fk4.
	private LinearLayout ll_top_dynamic,ll_top_video,ll_top_photo,ll_top_chat;

	private final static int  ACTIVEGROUPTYPE = 11;
	private final static int  PICTUREWALLTYPE = 22;
	private final static int  VIDIOTYPE = 33;

	// Assigned by the init*Fragment methods during onCreate, before replaceFragment uses it.
	private FragmentManager supportFragmentManager;

	// 动态
	private ActiveGronpFragment activeGronpFragment;
	// Created only by initFragmentQunz, with the same userId as the other fragments.
	private MyQunzhuFragment myQunzhuFragment;
	private  String like;
	private RelativeLayout rl_dianzan;
	private UMSocialService mController;
	// Zero-based group page; the group requests ask for 10 rows per page.
	private int pageGroupIndex;
	private TextView iv_zan_ico;
	// Registered in initView and unregistered in onDestroy, so it lives exactly as long as the
	// activity.
	private BroadcastReceiver mBroadcastReceiver;

	ArrayList<MyPicture> pictures = new ArrayList<MyPicture>();
	// Shared with vedioAdapter: page 0 replaces its contents and later pages append to it.
	ArrayList<SearchVedioInfo> videoDatas = new ArrayList<SearchVedioInfo>();

	// Handed to groupAdapter when the group tab opens; initGroupData clears it on page 0 and
	// appends to it otherwise.
	List<MyGroupList> groupData = new ArrayList<MyGroupList>();
	private MyGroupAdapter1 groupAdapter;
	private ListView listView;

	// Set to 0 by the video tab and to 1 by the group tab; the pull-up handler reads it to pick
	// which list to page. It starts at 0.
	private int loadtype;
	// Total group count reported by the server, compared with groupData.size() to decide whether
	// another page exists.
	private int webGroupCount;
	// Total video count reported by the server, compared with videoDatas.size() in the same way.
	private int webCount;

	// Sets up views first because initFragment and the other init methods need userId, which
	// initView reads. The picture wall is added as the starting tab and its marker im_fk3 is
	// shown. Network loading is left to onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_myinfo);
		initView();
		initFragment();
		initFragmentPictureWallFragment();
		allHide();
		im_fk3.setVisibility(View.VISIBLE);
	}

	// Binds header views and click listeners, builds both adapters, wires scrolling and pull-up
	// paging, and registers the reload receiver.
	private void initView() {

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		ptrsListView = (PullToRefreshListView) findViewById(R.id.lv_myinfo);
		ptrsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				switch (scrollState) {
				// When scrolling stops, the first visible data row is found by subtracting the
				// header count. For example, a first visible position of 3 with 1 header gives
				// scrollPos 2, so every tagged player except "vedio2" is stopped.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					//表示的是第一个可见的Item
					int scrollPos = ptrsListView.getRefreshableView().getFirstVisiblePosition()
							- ptrsListView.getRefreshableView().getHeaderViewsCount();
					for (int i = 0; i < videoDatas.size(); i++) {
						if (i != scrollPos) {
							 // findViewWithTag only finds attached rows, so only players currently
							 // on screen can be stopped; a null result skips that index.
							 VideoPlayer player = (VideoPlayer) ptrsListView.findViewWithTag("vedio" + i);
							 if (player != null) {
								player.pause();
								player.stopPlayback();

								// Each stopped player resets the adapter's play flags and triggers
								// a redraw, so rows go back to their not-yet-playing state.
								vedioAdapter.setIsFrist(true);
								vedioAdapter.setIsPlay(false);
								vedioAdapter.setIsChanging(false);
								vedioAdapter.notifyDataSetChanged();
							} 
						}
					}
					break;
				}
			}

			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});

		// The underlying ListView, which takes the header so that the header scrolls together with
		// the rows.
		listView = ptrsListView.getRefreshableView();

		header = getLayoutInflater().inflate(R.layout.activity_space, null); 
		container = (FrameLayout) header.findViewById(R.id.container);
		// On older Android versions a header must be added before any adapter is set, which
		// happens later here.
		listView.addHeaderView(header);
	
		vedioAdapter = new VedioAdapter();
		groupAdapter = new MyGroupAdapter1();

		// The adapter keeps the list reference, so rows added later appear after
		// notifyDataSetChanged without being set again.
		vedioAdapter.setVideoDatas(videoDatas);
		vedioAdapter.setActivity(this);
		vedioAdapter.setUserid(userId);
		
		vedioAdapter.setPtrsListView(ptrsListView);
	
		ll_top_dynamic = (LinearLayout) header.findViewById(R.id.ll_top_dynamic);
		ll_top_video = (LinearLayout) header.findViewById(R.id.ll_top_video);
		ll_top_photo = (LinearLayout) header.findViewById(R.id.ll_top_photo);
		ll_top_chat = (LinearLayout) header.findViewById(R.id.ll_top_chat);

		ll_top_dynamic.setOnClickListener(this);
		ll_top_video.setOnClickListener(this);
		ll_top_photo.setOnClickListener(this);
		ll_top_chat.setOnClickListener(this);

		im_fk1 = (ImageButton) header.findViewById(R.id.im_fk1);
		im_fk2 = (ImageButton) header.findViewById(R.id.im_fk2);
		im_fk3 = (ImageButton) header.findViewById(R.id.im_fk3);
		im_fk4 = (ImageButton) header.findViewById(R.id.im_fk4);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View tab01 = mInflater.inflate(R.layout.fragment_space_video, null);
		View tab02 = mInflater.inflate(R.layout.fragment_space_dynamic, null);
		View tab03 = mInflater.inflate(R.layout.fragment_space_photo, null);
		View tab04 = mInflater.inflate(R.layout.fragment_space_chat, null);
	
		mViews.add(tab01);
		mViews.add(tab02);
		mViews.add(tab03);
		mViews.add(tab04);
		tv_container = (TextView) header.findViewById(R.id.tv_container);
		iv_space_top_out = (ImageView) header
				.findViewById(R.id.iv_space_top_out);
		iv_space_top_out.setOnClickListener(this);
		
		iv_space_top_blacklist = (ImageView) header
				.findViewById(R.id.iv_space_top_blacklist);
		iv_space_top_blacklist.setOnClickListener(this);
		
		iv_zan_ico = (TextView) header.findViewById(R.id.iv_zan_ico);

		// The extra is read here, after the adapters were configured; later code reads the userId
		// field directly.
		userId = getIntent().getStringExtra("user_id");
		
		Resources res=getResources();
		Drawable drawable = res.getDrawable(R.drawable.space_icon_dianzan);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
		// minimum size first or nothing would show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		iv_zan_ico.setCompoundDrawables(drawable, null,null, null);
		
		 ImageView iv_space_chat = (ImageView) header
				.findViewById(R.id.iv_space_chat);
		 iv_space_chat.setOnClickListener(this);

		RelativeLayout rl_guanzhu = (RelativeLayout) header
				.findViewById(R.id.rl_guanzhu);
		rl_guanzhu.setOnClickListener(this);

		RelativeLayout rl_fens = (RelativeLayout) header
				.findViewById(R.id.rl_fens);
		rl_fens.setOnClickListener(this);

		
		// Pulling stays off until a list tab (video or group) turns on PULL_FROM_END.
		ptrsListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		ptrsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Picks the server total and the loaded size for the active list. When CheckResult
				// says more rows remain, the matching page is advanced and requested; otherwise
				// the spinner is closed after one second with a toast saying all data is loaded.
				int dataSize = 0;
				int webSize = 0;
				if (loadtype == 0) {
					webSize = webCount;
					dataSize = videoDatas.size();
					
				} else if (loadtype == 1) {
					  webSize = webGroupCount;
					  dataSize = groupData.size();
				}
				
				if (CheckResult.checkIsLessThenCount(webSize,dataSize)) {
					if (loadtype == 0) {
						// The page is raised before the request; the error callback lowers it
						// again so a failed page can be retried.
						pageIndex++;
						loadVedioData();  
					} else if (1 == loadtype) {
						pageGroupIndex++;
						initGroupData();
					}
					 
				} else {
					ptrsListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							ptrsListView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");		
						}
					}, 1000);
				}
			}
		} );

		// Helper created once with this activity as its host.
		mPhotoUtil = new PhotoUtil(this);

		dialogManager = ProgressDialogManager.newInstance(this);
	
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
	
		// Starting state matches the photo tab: container visible, list with no adapter, pulling
		// disabled.
		tv_container.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);	
		ptrsListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrsListView.setAdapter(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the single registerReceiver call in initView; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_video:
			// loadtype 0 routes pull-up paging to videos; the adapter is set again because other
			// tabs replace it with null or the group adapter.
			loadtype = 0;
			video();
			vedioAdapter.setVideoDatas(videoDatas);
			ptrsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			ptrsListView.setAdapter(vedioAdapter);
			allHide();
			im_fk1.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_top_dynamic:
			// Dynamic tab: clears the list adapter and pulling, then swaps the activity fragment
			// into the container.
			tv_container.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			ptrsListView.setMode(PullToRefreshBase.Mode.DISABLED);
			ptrsListView.setAdapter(null);
			replaceFragment(activeGronpFragment);
			allHide();
			im_fk2.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_top_photo:
			tv_container.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			ptrsListView.setMode(PullToRefreshBase.Mode.DISABLED);
			ptrsListView.setAdapter(null);
		
			replaceFragment(pictureWallFragment);
			allHide();
			im_fk3.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_top_chat:
			// loadtype 1 routes pull-up paging to groups; the empty notice shows only while
			// groupData has no rows.
			loadtype = 1;
			container.setVisibility(View.GONE);
			ptrsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			ptrsListView.setVisibility(View.VISIBLE);
			groupAdapter.setActivity(this);
			if (groupData.size() == 0) {
				tv_container.setVisibility(View.VISIBLE);
			} else {
				tv_container.setVisibility(View.GONE);
			}
			// Adapter data and the logged-in user's info are refreshed on every open, because
			// initGroupData updates userInfo on each successful response.
			groupAdapter.setGroupData(groupData);
			groupAdapter.setUserId(userId);
			groupAdapter.setUserInfo(userInfo);
			
			ptrsListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();

			allHide();
			im_fk4.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_space_guanzhu:
			// The request is chosen from bIsFocus. Both paths reload videos and the profile before
			// parsing the result, so the header is refreshed by a later setInfo even when the
			// request fails.
			if (!bIsFocus) {
				APIUtils.focus(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
					
					@Override
					public void onResponse( String response) {
						loadVedioData();
						initData();
						ResultInfo resultInfo = CommonUtil.getGson()
								.fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							CommonUtil.showShortToast("关注成功");
							bIsFocus = true;
							iv_space_guanzhu
									.setImageResource(R.drawable.icon_noguanzhu);
							if (info != null) {
								tv_min_fensnumber.setText(info.getFans());
							}
							iv_space_chat.setImageResource(R.drawable.space_icon_liuyan);
							
							// After a successful follow, a system notice of type "6" goes over the
							// socket. Its msgId joins the current millis, "system" and userId, and
							// toUserId is only set for a non-empty id because parseLong("")
							// throws.
							SystemMessage message = new SystemMessage();
							message.noticeType = "6";
							message.type = "system";
							message.msgId = (System.currentTimeMillis()) + message.type
									+ userId;
							if(!TextUtils.isEmpty(userId)){
								message.toUserId = Long.parseLong(userId);
							}
							
							// The socket is started before sending so the message has a
							// connection.
							SocketHelpers.startSocket(application);
							SocketHelpers.sendMessage(SpaceMain.this, message.toJson());
						} else {
							CommonUtil.showShortToast(resultInfo.getInfo());
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showShortToast("关注失败");
					}
				});

				

			} else {
				APIUtils.cancelFocus(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
					
					@Override
					public void onResponse( String response) {
						loadVedioData();
						initData();
						ResultInfo resultInfo = CommonUtil.getGson()
								.fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							CommonUtil.showShortToast("取消关注成功");
							bIsFocus = false;
							iv_space_guanzhu
							.setImageResource(R.drawable.space_icon_guanzhu);
							// The shown fans count is the value stored in info; empty text gives
							// 0. The fresh count comes from the initData call above.
							int fansnum = 0;
							//设置粉丝数量
							String fans = info.getFans();
							if(!StringUtil.isEmptyString(fans)){
								fansnum = Integer.parseInt(fans);
							}
							tv_min_fensnumber.setText(""+(fansnum));
							iv_space_chat.setImageResource(R.drawable.space_icon_liuyan_hui);
						} else {
							CommonUtil.showShortToast(resultInfo.getInfo());
							
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showShortToast("取消关注失败");
					}
				});

			}
			break;

		case R.id.iv_space_chat:
			// Chat opens only when the profile reports this user as followed ("1"), with chattype
			// "single" and the profile passed along.
			if(info!=null&& "1".equals(info.getIsFoucs())){
				Intent chatIntent = new Intent(this,ChatActivity.class);
				chatIntent.putExtra("chattype", "single");
				if (info!=null) {
					chatIntent.putExtra("info", info);
					startActivity(chatIntent);
				}
				
				
			}
			break;
		case R.id.rl_guanzhu:
			// Mode 1 lists who the profile's user follows; mode 2 (rl_fens) lists their fans. Both
			// need info to be loaded.
			Intent intentfocus  = new Intent(SpaceMain.this, FocusActivity.class);
			intentfocus.putExtra("mode", 1);
			// 点了谁的关注，就要把它的id传入到 FocusActivity
			intentfocus.putExtra("userid", info.getUserId());
			startActivity(intentfocus);
			break;
		case R.id.rl_fens:
			Intent intentfans  = new Intent(SpaceMain.this, FocusActivity.class);
			intentfans.putExtra("mode", 2);
			intentfans.putExtra("userid", info.getUserId());
			startActivity(intentfans);
			break;
		case R.id.rl_dianzan:
			// 判断是否点过赞，调用不同的api
			if (!bIsLike) {
				APIUtils.like(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
					
					@Override
					public void onResponse( String response) {
						ResultInfo resultInfo = CommonUtil.getGson()
								.fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							bIsLike = true;
							Resources res=getResources();
							Drawable drawable = res.getDrawable(R.drawable.icon_dianzansuc);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							iv_zan_ico.setCompoundDrawables(drawable, null,null, null);
							// The count is recomputed from info rather than fetched: likes "7"
							// becomes 8 and is stored back, so the next toggle starts from it.
							// Text that is not a number leaves temp at 0.
							int temp = 0;
							String likes = info.getLike();
							try {
								 temp = Integer.parseInt( likes) + 1;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							
							
							info.setLike(""+(temp + ""));
							tv_min_zanumber.setText(String.valueOf(temp));
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showShortToast("点赞失败");
					}
				});

				

			} else {
				APIUtils.unlike(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
					
					@Override
					public void onResponse( String response) {
						ResultInfo resultInfo = CommonUtil.getGson()
								.fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							bIsLike = false;
							Resources res=getResources();
							Drawable drawable = res.getDrawable(R.drawable.space_icon_dianzan);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							iv_zan_ico.setCompoundDrawables(drawable, null,null, null);
							
							// The mirror of the like path: likes "8" becomes 7 and is written back
							// to info and the header.
							int temp = 0;
							
							String likes = info.getLike();
							try {
								 temp = Integer.parseInt( likes) - 1;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							
							
							info.setLike(""+(temp));
							tv_min_zanumber.setText(String.valueOf(temp));
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showShortToast("取消点赞失败");
					}
				});

			

			}
			break;
		case R.id.bt_info:
			//弹出窗口数据
			isActor = isActor==null?"0":isActor;
				if ("0".equals(isActor) && TextUtils.isEmpty(userId)) {
					showpeoplerwindow(v);
				} else if("1".equals(isActor)){
					// 判断用户是不是艺人用户
					Intent intentTohtml = new Intent(application, HtmlDetailActivity.class);
					intentTohtml.putExtra("title", TextUtils.isEmpty(info.getUsername())?info.getUsername():info.getNickname());
					intentTohtml.putExtra("user_id", info.getUserId());
					// 把图片传过去
					intentTohtml.putExtra("img", info.getImg());
					startActivity(intentTohtml);
				} else if ("0".equals(isActor)){
					// 弹出窗口  个人资料 
					showpeoplerwindow(v);
				}
			break;
		case R.id.iv_space_top_out:
			// Closes the space screen.
			finish();
			break;
		case R.id.iv_space_top_blacklist:
			showPopupWindow(v);
			break;

		default:
			break;
		}
	}

	// Shows the list and hides the fragment container; the empty notice ends up visible only when
	// no videos are loaded.
	private void video() {
		tv_container.setVisibility(View.VISIBLE);
		container.setVisibility(View.GONE);
		ptrsListView.setVisibility(View.VISIBLE);
		if (videoDatas.size() == 0) {
			tv_container.setVisibility(View.VISIBLE);
		} else {
			tv_container.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setInfo(String response) {
		ptrsListView.onRefreshComplete();
		
		Gson gson = new Gson();
		ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
		if (CheckResult.checkUpSuccess(resultInfo)) {

			if (!CheckResult.checkListFail(resultInfo)) {
				List<MyGroupInfo> list = gson.fromJson(resultInfo.getDataList(),
						MyGroupInfo.getListType());
			}
			// Replaces info on every success, so click handlers always read the latest profile.
			info = gson.fromJson(resultInfo.getDataObj(), MyInfo.class);

			// Only the logged-in user's own profile is cached in preferences.
			if (TextUtils.isEmpty(userId)) {
				// 保存登录的用户的信息
				SharePrefrenUtil.saveUserInfo(resultInfo.getDataObj().toString());
			}

			String birthday = info.getBirthday();


			String imgUrl = info.getImg();
			String foucs = info.getFoucs();
			String fans = info.getFans();
			String gender = (String) info.getGender();



		    isFoucs = info.getIsFoucs();

			String specialty = (String) info.getSpecialty();

			String isLike = info.getIsLike();



			String name = info.getNickname();

			
			
			
			// Header count views are looked up here, not in initView, so the fields they fill stay
			// null before the first success.
			TextView tv_space_topname = (TextView) header.findViewById(R.id.tv_space_topname);
			tv_space_topname.setText(name);
			
			tv_min_shownumber = (TextView) header.findViewById(R.id.tv_min_shownumber);
			tv_min_shownumber.setText(foucs);

			tv_min_fensnumber = (TextView) header.findViewById(R.id.tv_min_fensnumber);
			tv_min_fensnumber.setText(fans);
			
			like = info.getLike();

			tv_min_zanumber = (TextView) header.findViewById(R.id.tv_min_zanumber);
			tv_min_zanumber.setText(like);
			
			rl_dianzan = (RelativeLayout) header
					.findViewById(R.id.rl_dianzan);
			rl_dianzan.setOnClickListener(this);
			
			// Only "0" and "1" change the like state and icon; any other isLike value keeps the
			// previous state.
			if (!TextUtils.isEmpty(isLike)&& "0".equals(isLike)) {		
				bIsLike = false;
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.space_icon_dianzan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				iv_zan_ico.setCompoundDrawables(drawable, null, null, null);
				
			} else if(!TextUtils.isEmpty(isLike) && "1".equals(isLike)) {
				bIsLike = true;
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.icon_dianzansuc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				iv_zan_ico.setCompoundDrawables(drawable, null, null, null);
				
			}


			final CircleImageView iv_my_icon_space = (CircleImageView) header
					.findViewById(R.id.iv_my_icon_space);
			// An empty URL shows the default image at once; a failed or cancelled load falls back
			// to the same default.
			if (StringUtil.isEmptyString(imgUrl)) {
				iv_my_icon_space.setImageResource(R.drawable.morentupian03);
			} else {

				ImageLoader.getInstance().displayImage(imgUrl,
						iv_my_icon_space, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

								iv_my_icon_space
										.setImageResource(R.drawable.morentupian03);
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {

							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								iv_my_icon_space
										.setImageResource(R.drawable.morentupian03);
							}
						});

			}



			// 关注按钮
			iv_space_chat = (ImageView) header
					.findViewById(R.id.iv_space_chat);
			// The follow button's listener is attached here, so follow clicks do nothing until a
			// profile response arrives.
			iv_space_guanzhu = (ImageView) header
					.findViewById(R.id.iv_space_guanzhu);
			iv_space_guanzhu.setOnClickListener(this);
			// The follow state drives two icons: the follow button and the chat button, whose icon
			// changes with it.
			if (!TextUtils.isEmpty(isFoucs) && "0".equals(isFoucs)) {
				bIsFocus = false;
				iv_space_chat.setImageResource(R.drawable.space_icon_liuyan_hui);
				iv_space_guanzhu.setImageResource(R.drawable.space_icon_guanzhu);
			} else if(!TextUtils.isEmpty(isFoucs) && "1".equals(isFoucs)) {
				bIsFocus = true;
				iv_space_guanzhu
						.setImageResource(R.drawable.icon_noguanzhu);
				iv_space_chat.setImageResource(R.drawable.space_icon_liuyan);
			}
			
			// 屏蔽自己关注自己
			if(SharePrefrenUtil.getUserId().equals(info.getUserId())){
				// Runs when the stored login id equals the profile's id, so a user cannot follow
				// or message themselves.
				iv_space_guanzhu.setVisibility(View.GONE);
				iv_space_chat.setVisibility(View.GONE);
			}
			

			// bt_info's label depends on actor state and on whether this is the user's own space;
			// states outside "0" to "2" keep the layout's text.
			isActor = (String) info.getIsActor();
			SharePrefrenUtil.getUserInfo();

			Button bt_info = (Button) header.findViewById(R.id.bt_info);
			bt_info.setOnClickListener(this);
			if ("0".equals(isActor) && TextUtils.isEmpty(userId)) {
				bt_info.setText("详细信息");
			} else if ("1".equals(isActor)) {
				bt_info.setText("艺人卡");
			} else if ("2".equals(isActor)) {
				bt_info.setText("艺人审核中");
			} else if ("0".equals(isActor)) {
				bt_info.setText("详细信息");
			}
		}

	}
	// Reads the "QQdata" preferences; the map always has both keys, with null values when nothing
	// is stored.
	public static Map<String, String> getUserInfo(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("QQdata",
				Context.MODE_PRIVATE);
		String name = sp.getString("username", null);
		String password = sp.getString("password", null);
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("username", name);
		userMap.put("password", password);
		return userMap;
	}
	// Creates the dynamic fragment once, with the space's userId; the transaction adds nothing,
	// and replaceFragment attaches it later.
	private void initFragment() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (activeGronpFragment == null) {
			activeGronpFragment = new ActiveGronpFragment(userId);
		}
		beginTransaction.commit();
	}

	
	
	// Same pattern for the group-owner fragment: created once, nothing added.
	private void initFragmentQunz() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (myQunzhuFragment == null) {
			myQunzhuFragment = new MyQunzhuFragment(userId);
		}

		beginTransaction.commit();
	}
	
	// Adds the picture wall as the container's first fragment, which is why onCreate shows im_fk3.
	private void initFragmentPictureWallFragment() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (pictureWallFragment == null) {
			pictureWallFragment = new PictureWallFragment(userId);
		}

		beginTransaction.add(R.id.container, pictureWallFragment);
		beginTransaction.commit();
	}

	// Creates the video fragment once and adds it to the container in the same way.
	private void initFragmentVideoFragment() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (videoFragment == null) {
			videoFragment = new VideoFragment(userId);
		}

		beginTransaction.add(R.id.container, videoFragment);
		beginTransaction.commit();
	}


	// replace removes every fragment currently in the container before adding the given one; it
	// relies on supportFragmentManager set during onCreate.
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		beginTransaction.replace(R.id.container, fragment);
		beginTransaction.commit();
	}
	// Callers hide all four markers, then show the one for the chosen tab, so exactly one marker
	// stays visible.
	private void allHide() {
		// 上面的四个按钮的图片隐藏
		im_fk1.setVisibility(View.GONE);
		im_fk2.setVisibility(View.GONE);
		im_fk3.setVisibility(View.GONE);
		im_fk4.setVisibility(View.GONE);
	}

	// Own space calls myInfo and another user's space calls getStarInfo; both send the response to
	// setInfo, and errors close the spinner and show a toast.
	public void initData() {
		if (TextUtils.isEmpty(userId)) {
			APIUtils.myInfo(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
				
				@Override
				public void onResponse( String response) {
					setInfo(response);
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ptrsListView.onRefreshComplete();
					CommonUtil.showErrorToast();
				}
			});

			
			
		} else {
			APIUtils.getStarInfo(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
				
				@Override
				public void onResponse( String response) {
					setInfo(response);
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ptrsListView.onRefreshComplete();
					CommonUtil.showErrorToast();
				}
			});	
		}
	}

	// Popup with blacklist and report actions; both only act once info is loaded.
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.space_popupwindow, null);
		Button button = (Button) contentView
				.findViewById(R.id.bt_space_blacklist);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (info != null) {
					// Blacklisting sends the stored login id and the profile's id; on success the
					// toast shows the server's message and the screen closes.
					APIUtils.defriend(SpaceMain.this, SharePrefrenUtil.getUserId(), info.getUserId(), new VolleyListener() {
						
						@Override
						public void onResponse( String response) {
							ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
							if (CheckResult.checkUpSuccess(resultInfo)) {
								CommonUtil.showShortToast(resultInfo.getInfo());
								finish();
							} else {
								CommonUtil.showShortToast(resultInfo.getInfo());
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							CommonUtil.showErrorToast();
						}
					});

				}
			}
		});

		Button button_report = (Button) contentView
				.findViewById(R.id.bt_space_report);
		button_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (info != null) {
					Intent intent = new Intent(SpaceMain.this, ReportActivity.class);
					intent.putExtra("to_user_id", info.getUserId());
					startActivity(intent);
				}

			}
		});

		// The last argument makes the popup focusable so it takes key and touch focus while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setTouchable(true); // 使popupWindow可点击

		popupWindow.setTouchInterceptor(new View.OnTouchListener() { // 设置popupWindow的触摸事件
					public boolean onTouch(View v, MotionEvent event) {

						return false;
						// 这里如果返回true的话，touch事件将被拦截
						// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					}
				});
		// 如果需要PopupWindow点击外部是否消失的话，必须要设置背景，要不然不能隐藏消失。
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_report));
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// Drops down below the blacklist icon that was tapped.
		popupWindow.showAsDropDown(view);
	}

	// Builds the profile-detail popup from info; when info is null every field keeps its layout
	// default.
	private void showpeoplerwindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.space_popupwindow_info, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		ImageView iv_guanbi = (ImageView) contentView.findViewById(R.id.iv_guanbi);
		TextView tv_username = (TextView) contentView.findViewById(R.id.tv_username);
		
		TextView tv_age = (TextView) contentView.findViewById(R.id.tv_age);
		
		ImageView iv_sex = (ImageView) contentView.findViewById(R.id.iv_sex);
		TextView tv_country_val = (TextView) contentView.findViewById(R.id.tv_country_val);
		TextView tv_area = (TextView) contentView.findViewById(R.id.tv_area);
		TextView tv_city = (TextView) contentView.findViewById(R.id.tv_city);
		TextView tv_biaoyan = (TextView) contentView.findViewById(R.id.tv_biaoyan);
		TextView tv_shuhua = (TextView) contentView.findViewById(R.id.tv_shuhua);
		TextView tv_tiyu = (TextView) contentView.findViewById(R.id.tv_tiyu);
		TextView tv_yinyue = (TextView) contentView.findViewById(R.id.tv_yinyue);
		TextView tv_wudao = (TextView) contentView.findViewById(R.id.tv_wudao);
		
		if (info != null) {
			// The nickname is shown, but only when the username is non-empty.
			if (!StringUtil.isEmptyString(info.getUsername())) {
				tv_username.setText(info.getNickname());
			}
			// Age is hidden when empty or "0"; otherwise "25" is shown with the years suffix
			// appended.
			if (StringUtil.isEmptyString(info.getAge())||info.getAge().equals("0")) {
				tv_age.setVisibility(View.GONE);
			} else {
				tv_age.setVisibility(View.VISIBLE);
				tv_age.setText(info.getAge()+"岁");
			}
			// Gender "0" selects icon_nv; any other non-empty value selects icon_nan; null or
			// empty leaves the icon unset.
			if (info.getGender()!=null&&!StringUtil.isEmptyString(info.getGender().toString())) {
				if (StringUtil.isEqualsString("0", info.getGender().toString())) {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_nv);	
					iv_sex.setBackgroundDrawable(drawable);
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_nan);	
					iv_sex.setBackgroundDrawable(drawable);
				}
			}
			if (!StringUtil.isEmptyString(info.getContry())) {
				tv_country_val.setText(info.getContry());
			} else {
				tv_country_val.setText("无");
			}
			if (info.getCity()!=null&&!StringUtil.isEmptyString(info.getCity().toString())) {
				tv_city.setText(info.getCity().toString());
			} else {
				tv_city.setText("无");
			}
			// Specialty must be a JSON object string; each of the five category keys fills its
			// field, and a missing or empty key shows the "none" text. A parse error is swallowed
			// and the fields keep their defaults.
			if (info.getSpecialty() != null && !StringUtil.isEmptyString(info.getSpecialty().toString())) {
				try {
					JSONObject jsonObject = new JSONObject(info.getSpecialty().toString());
					if (jsonObject.has("表演")) {
						if (!StringUtil.isEmptyString(jsonObject.getString("表演"))) {
							tv_biaoyan.setText(jsonObject.getString("表演"));
						} else {
							tv_biaoyan.setText("无");
						}
					}else {
						tv_biaoyan.setText("无");
					}
					if (jsonObject.has("乐器")) {
						if (!StringUtil.isEmptyString(jsonObject.getString("乐器"))) {
							tv_yinyue.setText(jsonObject.getString("乐器"));
						} else {
							tv_yinyue.setText("无");
						}
					}else {
						tv_yinyue.setText("无");
					}
					 if (jsonObject.has("舞蹈")) {
						 if (!StringUtil.isEmptyString(jsonObject.getString("舞蹈"))) {
								tv_wudao.setText(jsonObject.getString("舞蹈"));
							} else {
								tv_wudao.setText("无");
							}
					}else {
						tv_wudao.setText("无");
					}
					 if (jsonObject.has("体育")) {
						 if (!StringUtil.isEmptyString(jsonObject.getString("体育"))) {
								tv_tiyu.setText(jsonObject.getString("体育"));
							} else {
								tv_tiyu.setText("无");
							}
					}else {
						tv_tiyu.setText("无");
					}
					 if (jsonObject.has("书画")) {
						 if (!StringUtil.isEmptyString(jsonObject.getString("书画"))) {
								tv_shuhua.setText(jsonObject.getString("书画"));
							} else {
								tv_shuhua.setText("无");
							}
					}else {
						tv_shuhua.setText("无");
					}
				} catch (Exception e) {
				}
			} else {
				tv_biaoyan.setText("无");
				tv_yinyue.setText("无");
				tv_wudao.setText("无");
				tv_tiyu.setText("无");
				tv_shuhua.setText("无");
			}
		}
		iv_guanbi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The close icon dismisses the popup only while it is showing.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		popupWindow.setTouchable(true); // 使popupWindow可点击

		popupWindow.setTouchInterceptor(new View.OnTouchListener() { // 设置popupWindow的触摸事件
					public boolean onTouch(View v, MotionEvent event) {

						return false;
						// 这里如果返回true的话，touch事件将被拦截
						// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					}
				});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.showAsDropDown(view);
		
	}
	// Every time the screen returns, paging restarts at 0 and the profile, videos and groups are
	// all refetched.
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 0;
		pageGroupIndex = 0;
		initData();
		loadVedioData();
		initGroupData();
	}
	// Requests one page of 5 videos for userId. The callback reads the pageIndex field when the
	// response arrives: 0 replaces the list and any higher page appends.
	public  void loadVedioData() {
			String pageIndex2 = pageIndex + "";
			String pageSize = "5";
			VolleyListener listener =  new VolleyListener() {
				
				@Override
				public void onResponse( String response) {
					ptrsListView.onRefreshComplete();
					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
					if (CheckResult.checkUpSuccess(resultInfo)) {
						
						
						if (resultInfo.getData() != null) {
							
							// Rows are taken only when data has a "list" member that is a JSON
							// array; otherwise the list is left as it was.
							if (resultInfo.getData().has("list") && resultInfo.getData().get("list").isJsonArray()) {
								List<SearchVedioInfo> vData = gson.fromJson(
										resultInfo.getDataList(),
										SearchVedioInfo.getListType());
								
								if (pageIndex <= 0) {
									videoDatas.clear();
									videoDatas.addAll(vData);
								}  else {
									videoDatas.addAll(vData);
								}
							}
							
						
						}
					
					
						vedioAdapter.notifyDataSetChanged();
						String dataCount = resultInfo.getDataCount();
						// A present count must be a decimal integer string, because
						// Integer.parseInt throws NumberFormatException otherwise.
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ptrsListView.onRefreshComplete();
					// Lowers the page so the next pull-up asks for the same page again; for
					// example, a failed page 3 returns to 2.
					if (pageIndex > 0) {
						pageIndex--;
					}
				}
			};

			APIUtils.getMyVideo(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, pageIndex+"", pageSize, listener);

		
	}
	
	// Skipped until initView has created groupAdapter. Own space calls myGroup and another user's
	// space calls actor_group, both 10 rows per page.
	public void initGroupData() {
		if (groupAdapter != null) {
			VolleyListener groupListener =  new VolleyListener() {
				
				@Override
				public void onResponse( String response) {
					ptrsListView.onRefreshComplete();
					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
			
					
					if (CheckResult.checkUpSuccess(resultInfo)) {
						tv_container.setVisibility(View.GONE);
						// Reloads the stored user info on each success; the group tab passes it to
						// the adapter.
						userInfo = SharePrefrenUtil.getUserInfo();
						// A list-fail result on the first page empties the groups; on a later page it
						// steps the page back. Either way it returns before the total count is read.
						if (CheckResult.checkListFail(resultInfo)) {
							if (pageGroupIndex > 0) {
								pageGroupIndex--;
								return;
							}
							groupData.clear();
							groupAdapter.notifyDataSetChanged();
							return;
						}
						String dataCount = resultInfo.getDataCount();
						if (dataCount != null) {
							webGroupCount = Integer.parseInt(dataCount);
						}
						List<MyGroupList> list = CommonUtil
								.getGson()
								.fromJson(resultInfo.getDataList(), MyGroupList.getListType());

						// Page 0 starts the list over, so an onResume reload does not duplicate
						// rows.
						if (pageGroupIndex == 0) {
							groupData.clear();
						}
						groupData.addAll(list);
						groupAdapter.notifyDataSetChanged();
					} else {
						// An unsuccessful result shows the empty notice without touching
						// groupData.
						tv_container.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ptrsListView.onRefreshComplete();
					// Same retry rule as videos: a failed later page lowers the index before the
					// error toast.
					if (pageGroupIndex > 0) {
						pageGroupIndex--;
					}
					CommonUtil.showErrorToast();
				}
			};

			if (TextUtils.isEmpty(userId)) {
				APIUtils.myGroup(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageGroupIndex+"", "10", groupListener);
			} else {
				APIUtils.actor_group(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, pageGroupIndex+"", "10", groupListener);
			}
			
	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

	}
	// 收到广播后从第一页重新加载视频
	class MyBroadcastReceiver extends BroadcastReceiver {

		public static final String TAG = "MyBroadcastReceiver";


		@Override
		public void onReceive(Context context, Intent intent) {



			// With the page at 0, loadVedioData replaces the video list instead of appending to
			// it.
			pageIndex = 0;
			
			loadVedioData();
			
			
		}

	}
	
}
