/*
 * Shows video search results for one search key in a pull-to-refresh list, fetched one page at a
 * time and rendered by an inner adapter with inline playback, like, follow, share and forward
 * controls in each row. initData asks for page pageIndex, and its callback merges the parsed
 * videos into mdata, which the adapter reads by position. Playback state is held in fields and
 * shared by all rows: the active player, its spinner and time label, and a single Timer whose
 * ticks reach the handler as message 1. Like clicks also store their row in fields that the
 * handler's 1003 case reads later. findViews, run from onCreateView, must wire the list, adapter
 * and error views before initData's callbacks touch them.
 */
package com.mineren.weijuxing.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchResList;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.show.activity.FullVideoActivity;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The search key is a plain field set by the one-argument constructor or by setSearch. With the
 * no-argument constructor it stays null until setSearch runs, and that null is what the search
 * request receives.
 */
@SuppressLint("ValidFragment")
public class VideosFragment extends BaseFragment {


	private PullToRefreshListView mPullToRefreshListView;
	private SearchVedioAdapter searchVedioAdapter;
	/**
	 * Zero-based page number sent with each request. Resume and pull-down reset it to 0 and
	 * pull-up adds one. A failed request for a later page steps it back by one.
	 */
	private int pageIndex;
	private String search;
	SearchResList searchInfo;
	/**
	 * Total count reported by the server in dataCount, checked on pull-up to decide whether
	 * another page is requested. A response without dataCount leaves the previous value.
	 */
	private int webCount;
	private String isactor = "1";
	private String userid;
	private TextView tvTitle;
	private String isMan = "1";

	/**
	 * Rows shown by the adapter, built up page by page. Only a successful page-0 response clears
	 * it, so old rows stay visible until the new first page arrives.
	 */
	private ArrayList<SearchVedioInfo> mdata = new ArrayList<SearchVedioInfo>();
	private ArrayList<SearchVedioInfo> newdata = new ArrayList<SearchVedioInfo>();

	int mode = 1;
	private String isFocus = "1";
	private ProgressDialogManager progressDialogManager;
	private View layout;
	
	public String getSearch() {
		return search;
	}

	/**
	 * A new key takes effect on the next initData, which runs on the next resume or pull.
	 */
	public void setSearch(String search) {
		this.search = search;
	}

	public VideosFragment(String key){
		search = key;
	}

	public VideosFragment(){

	}

	/**
	 * The view is inflated only once and cached in layout, but findViews runs on every call, so
	 * each created view gets a fresh adapter and new listeners.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(layout == null){
			layout = inflater.inflate(R.layout.fragment_search_video, container, false);
		}
		progressDialogManager = new ProgressDialogManager(activity);
		// The dialog shown here is dismissed by initData's response or error callback.
		progressDialogManager.show();
		findViews(layout);		
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page, so coming back from another screen
		// refreshes the list.
		pageIndex = 0;
		initData();
	}
	/**
	 * Sends the search for the current pageIndex with the stored credentials, and merges the
	 * result into mdata from the callback.
	 */
	public void initData() {
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
                Gson gson=new Gson();
				// The dialog and the refresh header are closed before the result is checked, so
				// the spinner stops even when the response is rejected.
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				// If either check fails, the list and the empty-state views are left unchanged and
				// no message is shown.
				if (CheckResult.checkUpSuccess(resultInfo)&&CheckResult.checkObjSuccess(resultInfo)) {
					searchInfo=gson.fromJson(resultInfo.getDataObj(), SearchResList.class);
					String dataCount=resultInfo.getDataCount();
					if(dataCount!=null){
						webCount=Integer.parseInt(dataCount);
					}
					// Page 0 replaces the list. For example, a pull-down after three pages clears
					// the 15 rows held and adds the new first five.
					if(pageIndex==0){
						mdata.clear();
					}
					if(searchInfo!=null&&searchInfo.getVideototal()!=null){
					mdata.addAll( searchInfo.getVideototal());
					}
					// A non-null video list shows the list, even if that list is empty. A null
					// list hides it and shows the error layout with a "no match for the search
					// key" message.
					if (searchInfo!=null&& searchInfo.getVideototal()!=null) {
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						layout_erro.setVisibility(View.GONE);
					}else{
						mPullToRefreshListView.setVisibility(View.GONE);
						tvErrohint.setText("抱歉，未能找到与“"+search+"”匹配的内容");
						layout_erro.setVisibility(View.VISIBLE);
					}
					searchVedioAdapter.notifyDataSetChanged();	
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showErrorToast();
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				// Rolling back means a failed page 2 leaves pageIndex at 1, so the next pull-up
				// asks for page 2 again. Page 0 stays at 0.
				if (pageIndex > 0) {
					pageIndex = pageIndex - 1;
				}
			}
		};
		APIUtils.search(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), search,"3", pageIndex+"", "5", listener);

	}


	/**
	 * Looks up the list and error views, attaches the adapter and sets up the refresh callbacks.
	 * initData's callbacks depend on these fields being set.
	 */
	private void findViews(final View layout) {
		// onActivityResult needs this share service to route single-sign-on results.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.lv_focus);
		tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		ListView lvFocus = mPullToRefreshListView.getRefreshableView();
		searchVedioAdapter = new SearchVedioAdapter(); 
		lvFocus.setAdapter(searchVedioAdapter);
		layout_erro=layout.findViewById(R.id.layout_erro);
		tvErrohint=(TextView) layout.findViewById(R.id.tv_erro_hint);
		// Row clicks do nothing here; each row's own controls handle taps.
		lvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// When CheckResult.checkIsLessThenCount accepts webCount and the number of rows
				// held, the next page is requested. Otherwise the header closes after 1000 ms with
				// an "all loaded" toast.
				if (CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
					pageIndex = pageIndex + 1;
					initData();
				} else {
					mPullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部");
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * Reads mdata directly. getItem returns null and getItemId returns 0, so callers must index
	 * mdata by position themselves.
	 */
	class SearchVedioAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Standard holder reuse: lookups run only for a new view, and recycled views get their
			// holder back from the tag.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.item_search_video, null);
				holder = new ViewHolder();
				holder.rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
				holder.rl_forward = (RelativeLayout) view.findViewById(R.id.rl_forward);
				holder.iv_zhan = (ImageView) view.findViewById(R.id.iv_zhan);
				holder.tv_zhan = (TextView) view.findViewById(R.id.tv_zhan);
				holder.btn_fource = (Button) view.findViewById(R.id.btn_fource);
				holder.rl_forward_bg = (RelativeLayout) view.findViewById(R.id.rl_forward_bg);
				holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				holder.videoView = (VideoPlayer) view.findViewById(R.id.videoView);
				holder.pbar = (ProgressBar) view.findViewById(R.id.progressBar);
				holder.ivPlay = (ImageView) view.findViewById(R.id.img_play);
				holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
				holder.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
				holder.tvTotalTime = (TextView) view.findViewById(R.id.tv_totaltime);
				holder.tvCurtime = (TextView) view.findViewById(R.id.tv_curtime);
				// ivLike and iv_zhan use the same id, so they point to the same ImageView. The
				// icon set through ivLike is the one whose click toggles the like.
				holder.ivLike = (ImageView) view.findViewById(R.id.iv_zhan);
				holder.ivFull = (ImageView) view.findViewById(R.id.iv_full);
				holder.tvVideoTime = (TextView) view.findViewById(R.id.video_totaltime);
				holder.ivStar = (ImageView) view.findViewById(R.id.iv_star);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The "btn"+position tag lets the follow handler find a row's on-screen button through
			// findViewWithTag. Recycled views are retagged to their new position.
			holder.btn_fource.setTag("btn" + position);
			final SearchVedioInfo myVideoData = mdata.get(position);
			// Avatar, name, star, like icon, cover, time, text, duration label and follow button
			// are bound only when the row has user info.
			if (myVideoData.getUserinfo() != null) {
				ImageLoader.getInstance().displayImage(myVideoData.getUserinfo().getImg(), holder.iv_head);
				holder.tv_name.setText(myVideoData.getUserinfo().getNickname());

				if("1".equals( myVideoData.getUserinfo().getIs_actor())){
					holder.ivStar.setVisibility(View.VISIBLE);
				}else{
					holder.ivStar.setVisibility(View.GONE);
				}


				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userId = myVideoData.getUserinfo().getUser_id();
						Intent intent1 = new Intent(activity, SpaceMain.class);
						intent1.putExtra("user_id", userId);
						startActivity(intent1);
					}
				});
				if("1".equals(myVideoData.getIs_like())){
					holder.ivLike.setImageResource(R.drawable.icon_videolike);
				}else{
					holder.ivLike.setImageResource(R.drawable.video_zhan);
				}
				ImageLoader.getInstance().displayImage(myVideoData.getV_img(), holder.iv_cover);
				// add_time holds seconds, so it is multiplied by 1000 to get the milliseconds Date
				// expects. It is formatted and then passed to StringUtil.friendly_time.
				if (!StringUtil.isEmptyString(myVideoData.getAdd_time())) {

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long time = Long.valueOf(myVideoData.getAdd_time());
					String times = format.format(new Date(time*1000));

					holder.tv_time.setText(StringUtil.friendly_time(times));
				}
				if (!StringUtil.isEmptyString(myVideoData.getContent())) {
					holder.tv_detail.setVisibility(View.VISIBLE);
					holder.tv_detail.setText(myVideoData.getContent());

					holder.tv_detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(activity,PlayNetworkActivity.class);
							i.putExtra("vinfo",myVideoData.getVideo_id());
							activity.startActivity(i);
						}
					});


				} else {
					holder.tv_detail.setVisibility(View.GONE);
				}

				if(myVideoData.getVideo_time()!=null){
					// Duration label in seconds with a "秒" suffix, hidden when no duration is
					// given.
					holder.tvVideoTime.setText(myVideoData.getVideo_time()+"秒");
					holder.tvVideoTime.setVisibility(View.VISIBLE);
				}else{
					holder.tvVideoTime.setVisibility(View.GONE);
				}

				// A user who is already followed gets the "followed" look, and the click
				// listener is cleared here.
				if ("1".equals(myVideoData.getUserinfo().getIs_foucs())) {
					holder.btn_fource.setText("已关注");
					holder.btn_fource.setBackgroundResource(R.drawable.btn_yishengqingjoin);
					holder.btn_fource.setOnClickListener(null);
				}else{
					holder.btn_fource.setText("+关注");
					holder.btn_fource.setBackgroundResource(R.drawable.video_jiaguangzhu);
					// Not yet followed: the click asks ShareUtil to follow this author and handles
					// the reply in a one-off Handler.
					holder.btn_fource.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String clickUserId = myVideoData.getUserinfo().getUser_id();
							ShareUtil.getInstance(activity).addFocus(activity, clickUserId, new Handler(){
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch(msg.what){
										case 1004:
											Toast.makeText(activity,"关注成功",Toast.LENGTH_SHORT).show();
											// Every loaded row by the same author is marked
											// followed. The button is restyled only if it is on
											// screen, since findViewWithTag returns null
											// otherwise. The model flag is set so the next getView
											// shows the followed state and clears the listener.
											for(int i = 0;i < mdata.size();i++){
												Button btn=(Button) mPullToRefreshListView.findViewWithTag("btn"+i);
												if(clickUserId.equals(mdata.get(i).getUserinfo().getUser_id())){
													if(btn!=null){
														btn.setText("已关注");
														btn.setBackgroundResource(R.drawable.btn_yishengqingjoin);
													}
													mdata.get(i).getUserinfo().setIs_foucs("1");
												}
											}
											break;
									}
								}
							});
						}
					});
				}
				// Hides the follow button on the current user's own videos.
				if (SharePrefrenUtil.getUserId().equals(myVideoData.getUserinfo().getUser_id())) {
					holder.btn_fource.setVisibility(View.GONE);
				} else {
					holder.btn_fource.setVisibility(View.VISIBLE);
				}
			}

			// Tapping the forward background opens the network player with this video's id.
			holder.rl_forward_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity,PlayNetworkActivity.class);
					i.putExtra("vinfo",myVideoData.getVideo_id());
					activity.startActivity(i);
				}
			});

			// Formats seconds as mm:ss. For example, 7 gives "00:07", 45 gives "00:45", and 125
			// gives sectime 2 and thirdtime 5, so "02:05". Values of 600 or more leave the label
			// unchanged.
			if(!StringUtil.isEmptyString(myVideoData.getVideo_time())){
				int time =Integer.valueOf(myVideoData.getVideo_time());
				if(time<10){
					holder.tvTotalTime.setText("00:0"+time);
				}else if(time<60){
					holder.tvTotalTime.setText("00:"+time);
				}else if(time<600){
					StringBuffer stringBuffer = new StringBuffer();
					int sectime = time / 60;
					int thirdtime = time - sectime * 60;
					if(thirdtime < 10){
						stringBuffer.append("0"+thirdtime);
					}else{
						stringBuffer.append(thirdtime);
					}
					holder.tvTotalTime.setText("0"+sectime+":"+stringBuffer.toString());
				}
			}
			// These finals tie each listener below to this row's own widgets.
			final ProgressBar pb = holder.pbar;
			final String url = myVideoData.getV_url();
			final VideoPlayer vp = holder.videoView;
			final ImageView cover = holder.iv_cover;
			final ImageView play = holder.ivPlay;
			final SeekBar seekBar = holder.seekBar;
			final TextView totalTime = holder.tvTotalTime;
			final TextView currTime = holder.tvCurtime;
			final TextView videoTime = holder.tvVideoTime;



			holder.rl_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Missing user info is passed as empty strings. The shared handler receives
					// the outcome, where message 10001 shows the forward-success toast.
					ShareUtil.getInstance(activity).shareCommonDialog(activity, myVideoData.getShareurl(), myVideoData.getV_img(), myVideoData.getContent(), myVideoData.getVideo_id(), myVideoData.getUserinfo()==null?"":myVideoData.getUserinfo().getNickname(), myVideoData.getUserinfo()==null?"":myVideoData.getUserinfo().getUser_id(), true,handler);
				}
			});
			holder.rl_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtil.getInstance(activity).transmit(activity, myVideoData.getV_img(), myVideoData.getVideo_id(), false,handler);
				}
			});
			final TextView zan = holder.tv_zhan;
			// The position tag is read back on click to tell the handler which row to update.
			holder.iv_zhan.setTag(position);
			final ViewHolder finalHolder = holder;
			// Stores this row's label, its current like flag and its position in fields, then asks
			// likeVideo for "0" to unlike or "1" to like. The handler's 1003 case uses these
			// fields, so a second click before the reply arrives replaces them.
			holder.iv_zhan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_like = zan;
					isLike = myVideoData.getIs_like();
					pos = (Integer)finalHolder.iv_zhan.getTag();
					if("1".equals(isLike)){
						ShareUtil.getInstance(activity).likeVideo(activity,myVideoData.getVideo_id(),"0",handler);
					}else{
						ShareUtil.getInstance(activity).likeVideo(activity,myVideoData.getVideo_id(),"1",handler);
					}
				}
			});

			holder.ivFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent full = new Intent(getActivity(), FullVideoActivity.class);
					full.putExtra("vurl", url);
					full.putExtra("imgCover",myVideoData.getV_img());
					full.putExtra("position",vp.getCurrentPosition());
					full.putExtra("time",myVideoData.getVideo_time());
					// By the Android contract, a negative request code returns no result, so this
					// acts like a plain start. The current position is passed along so full screen
					// can continue from it.
					getActivity().startActivityForResult(full,-1);
				}
			});

			likenum = myVideoData.getLikes();
			holder.tv_zhan.setText(myVideoData.getLikes());
			// Each row gets its own seek listener bound to its own spinner, player and bar.
			holder.seekBar.setOnSeekBarChangeListener(new MySeekbar(pb, vp, seekBar));
			holder.ivPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// otherRow is true when a different row's player was the last one started.
					final boolean otherRow = videoView != null && videoView != vp;
					if(otherRow){
						// Stopping the other player and its timer first keeps only one row playing
						// and one timer running.
						videoView.stopPlayback();
						stopTimer();
					}
					isPlay = true;
					progressBar = pb;
					videoView = vp;
					currtextView = currTime;
					// isFrist being true, or a different row than the last one played, means no
					// stream has been set up for this player yet, so the cover is hidden and
					// playVideo starts loading. Otherwise the paused player simply resumes.
					if(isFrist || otherRow){
						cover.setVisibility(View.GONE);
						play.setVisibility(View.GONE);
						videoTime.setVisibility(View.GONE);
						isFrist = false;
						playVideo(pb, url, vp, seekBar,totalTime,currTime);
					}else{
						play.setVisibility(View.GONE);
						// Same row after a pause: the player resumes without reloading.
						vp.start();
					}
				}
			});

			// On completion the row returns to its starting look. isFrist is set so the next tap
			// reloads the stream through playVideo, and the list is rebound.
			holder.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					play.setVisibility(View.VISIBLE);
					videoTime.setVisibility(View.VISIBLE);
					isPlay = false;
					isFrist = true;
					isChanging = false;
					stopTimer();
					videoView.stopPlayback();
					notifyDataSetChanged();
				}
			});

			// A finger lift on a playing video pauses it and shows the play button, unless a seek
			// drag is in progress. The next play tap then takes the resume branch.
			holder.videoView.addTouchEventListener(new VideoPlayer.TouchEventListener() {
				@Override
				public void onTouchEvent(MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(isPlay){
							if(!isChanging){
								isPlay = false;
								play.setVisibility(View.VISIBLE);
								videoTime.setVisibility(View.VISIBLE);
								vp.pause();
							}
						}
					}
				}
			});
			return view;
		}
        private class ViewHolder {
            public RelativeLayout rl_share;
            public RelativeLayout rl_forward;
            public ImageView iv_zhan;
            public Button btn_fource;
            public RelativeLayout rl_forward_bg;
            public CircleImageView iv_head;
            public TextView tv_name;
            public TextView tv_time;
            public TextView tv_detail;
            public TextView tv_zhan;
			public VideoPlayer videoView;
			public ProgressBar pbar;
			public ImageView ivPlay;
			public ImageView iv_cover;
			public SeekBar seekBar;
			public TextView tvTotalTime;
			public TextView tvCurtime;
			public ImageView ivLike;
			public ImageView ivFull;
			public TextView tvVideoTime;
			public ImageView ivStar;
		}
	}


	/**
	 * Cancels a follow through the API, and on any response passes the body to loadFans.
	 */
	private void cancelFocus(String user_id) {
		progressDialogManager.show();
		APIUtils.cancelFocus(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				loadFans(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});

	}


	/**
	 * On an accepted result, shows the server's message and reloads with the current pageIndex.
	 * Only page 0 clears mdata first.
	 */
	private void loadFans(String response) {
		progressDialogManager.dismiss();
		ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
		if (CheckResult.checkUpSuccess(resultInfo)) {
			CommonUtil.showErrorInfoToast(resultInfo.getInfo());
			initData();
		}
	}

	/**
	 * Follows a user through the API. On success it sends a system notice over the chat socket to
	 * the followed user and reloads the list.
	 */
	private void addFocus(final String userId) {
		progressDialogManager.show();
		APIUtils.focus(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					CommonUtil.showShortToast("\ufffd\ufffd\u05e2\ufffd\u0279\ufffd");
					// notify the followed user through the chat socket
					SystemMessage message = new SystemMessage();
					message.noticeType = "6";
					message.type = "system";
					// The message id is the current time in milliseconds, then "system", then the
					// user id.
					message.msgId = System.currentTimeMillis() + message.type + userId;
					// An empty id leaves toUserId at its default value.
					if (!TextUtils.isEmpty(userId)) {
						message.toUserId = Long.parseLong(userId);
					}
					// The socket is started before the message is sent on it.
					SocketHelpers.startSocket(activity);
					SocketHelpers.sendMessage(activity, message.toJson());
					initData();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});
	}

	private View layout_erro;
	private TextView tvErrohint;
	/**
	 * Shared playback timer and task. They are created only when mTimer is null and are nulled by
	 * stopTimer.
	 */
	Timer mTimer=null;
	TimerTask mTimerTask =null;
	/**
	 * True while a seek bar is being dragged. It stops timer updates and stops a finger lift from
	 * pausing.
	 */
	private boolean isChanging;
	IMediaPlayer.OnPreparedListener preListener;
	private ProgressBar progressBar;
	/**
	 * The player most recently started by a play tap. onStop and completion stop this one.
	 */
	private VideoPlayer videoView;
	/**
	 * Current position in whole seconds, written by the timer thread and shown by the handler's
	 * case 1.
	 */
	int currTime;
	TextView currtextView;
	boolean isPlay;
	/**
	 * When true, the next play tap loads the stream through playVideo instead of resuming.
	 */
	boolean isFrist = true;
	private int pos;
	private String isLike;
	TextView tv_like ;
	private String likenum;
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	/**
	 * Case 10001 handles a forward success, 1003 a like toggle, and 1 a playback tick from the
	 * timer.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 10001:
					Toast.makeText(activity,"转发成功",Toast.LENGTH_SHORT).show();
					ShareUtil.getInstance(getActivity()).HideKeyboard(getActivity());
					break;

				case 1003:
					// Uses pos and isLike saved by the last like click. For example, likes "12"
					// with isLike "1" gives 11 and is_like "0". An empty count stores "0" and
					// leaves is_like unchanged.
					SearchVedioInfo video = mdata.get(pos);
					String likeCount = video.getLikes();
					int likes = 0;
					if(!StringUtil.isEmptyString(likeCount)){
						if("1".equals(isLike)){
							likes = Integer.valueOf(likeCount)-1;
							video.setIs_like("0");
						}else{
							likes =Integer.valueOf(likeCount)+1;
							video.setIs_like("1");
						}
					}
					video.setLikes(""+likes);
					searchVedioAdapter.notifyDataSetChanged();
					break;

				case 1:
					// Each tick hides the spinner and formats currTime the same way as the total
					// time, so 75 gives sectime 1, thirdtime 15 and "01:15".
					if(progressBar != null)
						progressBar.setVisibility(View.GONE);
					if(currtextView != null){
						if(currTime < 10){
							currtextView.setText("00:0"+currTime);
						}else if(currTime < 60){
							currtextView.setText("00:"+currTime);
						}else if(currTime < 600){
							StringBuffer stringBuffer = new StringBuffer();
							int sectime = currTime / 60;
							int thirdtime = currTime - sectime * 60;
							if(thirdtime < 10){
								stringBuffer.append("0"+thirdtime);
							}else{
								stringBuffer.append(thirdtime);
							}
							currtextView.setText("0"+sectime+":"+stringBuffer.toString());
						}
					}
					break;

			}
		}
	};


	private UMSocialService mController;
	/**
	 * Passes the result to the share service's SSO handler when one is registered for this request
	 * code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Starting a drag shows the row's spinner and pauses timer updates. Releasing seeks to the
	 * bar's progress, which is in milliseconds because max and the timer both use milliseconds.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener{

		ProgressBar progressBar;
		VideoPlayer videoView;
		SeekBar bar;

		public MySeekbar(ProgressBar progressBar,VideoPlayer videoView,SeekBar bar){
			this.progressBar = progressBar;
			this.videoView = videoView;
			this.bar = bar;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			progressBar.setVisibility(View.VISIBLE);
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoView.seekTo(bar.getProgress());
			isChanging = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(videoView!=null)
			videoView.stopPlayback();
		stopTimer();
		isFrist = true;
	}

	/**
	 * Shows the spinner, sets a prepared listener and the path, starts playback, and schedules the
	 * shared timer to post the position.
	 */
	private void playVideo(final ProgressBar pbar, String url, final VideoPlayer videoView, final SeekBar seekBar,final TextView tvTotalTime,final TextView tvcurr) {
		pbar.setVisibility(View.VISIBLE);
		try {
			// A new prepared listener is created for each play so it updates this row's views.
			preListener = new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer iMediaPlayer) {
					// The duration is in milliseconds and is formatted as mm:ss only if the total
					// label is still empty, so 95000 gives "01:35".
					long duration = iMediaPlayer.getDuration();
					if(StringUtil.isEmptyString(tvTotalTime.getText().toString())){
						tvTotalTime.setText(""+sdf.format(duration));
					}
					if (duration > 0) {
						// Seek bar max is set in milliseconds to match the positions the timer
						// writes.
						seekBar.setMax((int)duration);
					}
					pbar.setVisibility(View.VISIBLE);
				}
			};

			videoView.setOnPreparedListener(preListener);
			videoView.setVideoPath(url);
			videoView.requestFocus();
			videoView.start();
			// A timer is built only when none exists. Callers stop the old one first when
			// switching rows or after completion.
			if(mTimer==null) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if(!isChanging){
							// Reads the player passed to this call and converts milliseconds to
							// whole seconds for the handler.
							int tempPos = videoView.getCurrentPosition();
							currTime = tempPos / 1000;
							seekBar.setProgress(tempPos);
							handler.sendEmptyMessage(1);
						}
					}
				};
			}
			// Runs at once and then every 10 ms, and each run on the timer thread posts message 1.
			mTimer.schedule(mTimerTask, 0, 10);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cancels and nulls both, so the next playVideo builds new ones, because a cancelled Timer
	 * cannot schedule again.
	 */
	private void stopTimer(){

		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}

		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

}
