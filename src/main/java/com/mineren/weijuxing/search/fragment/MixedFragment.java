/*
 * Shows the mixed result page for one search keyword: a header holding a horizontal row of
 * matching users and a short list of matching posts, above a pull-to-refresh list of videos that
 * play inline. onResume resets pageIndex and calls search, which fetches all three sections in one
 * request and rebuilds the lists; pulling up calls loadVideo to append further video pages. Inline
 * playback is coordinated through fragment fields shared by all rows (videoView, progressBar,
 * currtextView, isFrist, isChanging and one Timer), and the timer posts message 0x1 to handler to
 * redraw the time label. The same handler applies like results to the row stored in pos.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.PostInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchResList;
import com.mineren.weijuxing.pojo.SearchUserList;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.search.HorizontalListView;
import com.mineren.weijuxing.search.activity.SearchPersonActivity;
import com.mineren.weijuxing.search.activity.SearchPostActivity;
import com.mineren.weijuxing.show.activity.FullVideoActivity;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.drarenor.widget.ListView4ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;

/**
 * 搜索综合界面
 */
@SuppressLint("ValidFragment")
public class MixedFragment extends BaseFragment implements OnClickListener {
	/**
	 * Root view, inflated once and kept, so onCreateView returns the same tree when the fragment's
	 * view is created again.
	 */
	private View layout;
	private LinearLayout containeSearchHot;
	/**
	 * Keyword sent by every request of this fragment; only the one-argument constructor sets it.
	 */
	private String search;
	private ListView lvSearchVedio;
	private ListView4ScrollView lvSearchResult;
	private PullToRefreshListView pullToRefreshListView;
	private TextView tv_notice, tv_username, tv_video;

	private SearchNoticeAdapter searchNoticeAdapter;
	private SearchVedioAdapter searchVedioAdapter;
	private String likenum;
	/**
	 * Total number of videos the server reports, compared with vedioDatas.size() to decide whether
	 * pulling up loads another page.
	 */
	private int webCount;
	private RelativeLayout rl_more;
	private View search_line;
	/**
	 * Search type sent with the mixed request; search() sets it to "0" each time.
	 */
	private String searchType1;
	private RelativeLayout rl_username_title, rl_wuyong_title, rl_video_title;
	SearchStarAdapter searchStarAdapter;
	private HorizontalListView hListView;
	/**
	 * Users shown in the horizontal row; when userCount is 4 or more, the last entry is shown as
	 * the 更多 link instead of a user.
	 */
	private ArrayList<SearchUserList> searchStarData = new ArrayList<SearchUserList>();
	/**
	 * Posts shown in lvSearchResult; item clicks index straight into this list, so it must match
	 * what the adapter shows.
	 */
	private List<PostInfo> noticeDatas = new ArrayList<PostInfo>();
	/**
	 * Videos shown in the main list; search() replaces them and loadVideo appends to them page by
	 * page.
	 */
	private List<SearchVedioInfo> vedioDatas = new ArrayList<SearchVedioInfo>();
	/**
	 * Latest parsed response, written by both search() and loadVideo.
	 */
	SearchResList searchInfo;
	private RelativeLayout rl_erro;
	private TextView tv_erro;
	/**
	 * User total from the last mixed search; 4 or more switches the user row so its last entry
	 * becomes the 更多 link.
	 */
	int userCount;
	/**
	 * Row index of the last tapped like icon, read by handler case 1003 to update that video.
	 */
	private int pos;
	/**
	 * Like state of that video at the moment of the tap, so case 1003 knows whether to add one
	 * like or remove one.
	 */
	private String isLike;
	/**
	 * Current-time label of the row that is playing, written by handler case 0x1.
	 */
	TextView currtextView;
	TextView tv_like;
	/**
	 * Player of the row last started; a play tap on another row stops it first.
	 */
	private VideoPlayer videoView;

	/*** 当前页数 **/
	private int pageIndex;
	boolean isPlay;
	/**
	 * Progress bar of the playing row, hidden by the first 0x1 tick after playback starts.
	 */
	private ProgressBar progressBar;

	/*** 计时器 **/
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	/**
	 * True while the user drags a seek bar; the timer then skips its updates, and releasing a
	 * touch on the player does not pause it.
	 */
	private boolean isChanging;
	boolean isFrist = true;
	/**
	 * Formats the prepared duration, handled as a millisecond time value, into minutes and
	 * seconds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	/**
	 * Playback position in whole seconds, written by the timer thread and read on the main thread
	 * by handler case 0x1.
	 */
	int currTime;
	private View search_video_line;
	/**
	 * Prepared listener of the latest playVideo call.
	 */
	IMediaPlayer.OnPreparedListener preListener;

	/**
	 * Used when the system recreates the fragment; search then stays null, and search() only shows
	 * the empty-keyword toast.
	 */
	public MixedFragment() {
		super();
	}

	/**
	 * Stores the keyword that every request of this fragment sends.
	 */
	public MixedFragment(String search) {
		this.search = search;
	}

	/**
	 * Inflates and wires the layout only on the first call; later calls return the cached view, so
	 * listeners and adapters are set up only once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 绑定布局
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_mixed, container,
					false);
			initView();
		}
		return layout;
	}

	private void initData() {
		// Runs the mixed search for the stored keyword; both callers set pageIndex to 0 first.
		search(search);
	}

	/**
	 * Fetches one more page of videos (type "3", five per page, page number pageIndex) and appends
	 * them to vedioDatas. Does nothing until initView has created searchVedioAdapter. On success,
	 * page 0 replaces the list and later pages add to it; on failure, pageIndex is stepped back so
	 * the next pull-up asks for the same page again.
	 */
	private void loadVideo() {
		if (searchVedioAdapter != null) {
			VolleyListener listener = new VolleyListener() {
				private int webCount;

				@Override
				public void onResponse(String arg0) {
					// The pull gesture ends whether or not the response carries data.
					pullToRefreshListView.onRefreshComplete();
					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(arg0,
							ResultInfo.class);
					if (CheckResult.checkUpSuccess(resultInfo)) {
						searchInfo = gson.fromJson(resultInfo.getDataObj(),
								SearchResList.class);
						// Page 0 means a refresh, so earlier results are dropped before the new
						// ones are added.
						if (pageIndex == 0) {
							vedioDatas.clear();
						}
						if (searchInfo != null
								&& searchInfo.getVideototal() != null) {
							vedioDatas.addAll(searchInfo.getVideototal());
						}
						searchVedioAdapter.notifyDataSetChanged();
						String dataCount = resultInfo.getDataCount();
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					pullToRefreshListView.onRefreshComplete();
					// Undoes the increment made before the request; for example, a failed page 2
					// leaves pageIndex at 1.
					if (pageIndex > 0) {
						pageIndex--;
					}
				}
			};
			APIUtils.search(activity, SharePrefrenUtil.getUsername(),
					SharePrefrenUtil.getPassword(), search, "3", pageIndex
							+ "", "5", listener);
		}
	}

	/**
	 * Wires the views once. The search header (user row, post list, section titles) is added as a
	 * header of the pull-to-refresh list, whose own rows are videos. Clicks on users, posts and
	 * the more link open other screens, the scroll listener stops players that are not in view,
	 * and pulling down or up refreshes or pages.
	 */
	public void initView() {
		pullToRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.lv_mixed);
		View header = activity.getLayoutInflater().inflate(
				R.layout.fragment_searchall, null);
		// The refreshable view is a plain ListView; the header is added before setAdapter so it
		// scrolls together with the videos.
		lvSearchVedio = pullToRefreshListView.getRefreshableView();
		lvSearchVedio.addHeaderView(header);
		if (searchVedioAdapter == null) {
			searchVedioAdapter = new SearchVedioAdapter();
		}
		lvSearchVedio.setAdapter(searchVedioAdapter);
		search_video_line = header.findViewById(R.id.search_video_line);
		search_line = header.findViewById(R.id.search_line);
		lvSearchResult = (ListView4ScrollView) header
				.findViewById(R.id.search_result);
		rl_more = (RelativeLayout) header.findViewById(R.id.rl_more);
		rl_username_title = (RelativeLayout) header
				.findViewById(R.id.rl_username_title);
		rl_erro = (RelativeLayout) layout.findViewById(R.id.layout_erro);
		tv_erro = (TextView) layout.findViewById(R.id.tv_erro_hint);
		lvSearchResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								HtmlDetailActivity.class);
						// Positions map straight to noticeDatas because lvSearchResult has no
						// header views of its own.
						PostInfo postInfo = noticeDatas.get(position);
						intent.putExtra("title", postInfo.getTitle()
								.toString());
						intent.putExtra("postid", postInfo.getPost_id());
						intent.putExtra("img", postInfo.getImg());
						startActivity(intent);
					}
				});

		pullToRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Subtracting the header count turns the first visible list position into a
					// vedioDatas index; for example, first visible 3 with 2 headers gives index 1.
					int scrollPos = pullToRefreshListView.getRefreshableView()
							.getFirstVisiblePosition()
							- pullToRefreshListView.getRefreshableView()
									.getHeaderViewsCount();
					// Every other row's player that is still attached is found by its "vedio" tag,
					// stopped and marked to reload on the next play tap; findViewWithTag does not
					// find rows that are not attached.
					for (int i = 0; i < vedioDatas.size(); i++) {
						if (i != scrollPos) {
							VideoPlayer player = (VideoPlayer) pullToRefreshListView
									.findViewWithTag("vedio" + i);
							if (player != null) {
								player.pause();
								player.stopPlayback();
								isFrist = true;
								searchVedioAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		containeSearchHot = (LinearLayout) header
				.findViewById(R.id.containe_search_hot);
		hListView = (HorizontalListView) header
				.findViewById(R.id.horizon_listview);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With 4 or more users, the last item is the 更多 entry, as drawn by
				// SearchStarAdapter, and opens the full user search for the keyword; every other
				// item opens that user's space.
				if (userCount >= 4) {
					// 跳转到更多
					if (position == searchStarData.size() - 1) {
						Intent intent = new Intent(getActivity(),
								SearchPersonActivity.class);
						intent.putExtra("keyword", search);
						startActivity(intent);
					} else {
						SearchUserList myFocusList = searchStarData
								.get(position);
						String userId = myFocusList.getUser_id();
						Intent intent = new Intent(getActivity(),
								SpaceMain.class);
						intent.putExtra("user_id", userId);
						startActivity(intent);
					}
				} else {
					SearchUserList myFocusList = searchStarData.get(position);
					String userId = myFocusList.getUser_id();
					Intent intent = new Intent(getActivity(), SpaceMain.class);
					intent.putExtra("user_id", userId);
					startActivity(intent);
				}

			}

		});
		rl_wuyong_title = (RelativeLayout) header
				.findViewById(R.id.rl_wuyong_title);
		rl_video_title = (RelativeLayout) header
				.findViewById(R.id.rl_video_title);
		tv_notice = (TextView) header.findViewById(R.id.tv_notice);
		tv_username = (TextView) header.findViewById(R.id.tv_username);
		tv_username.setFocusable(true);
		tv_username.setFocusableInTouchMode(true);
		tv_username.requestFocus();
		tv_video = (TextView) header.findViewById(R.id.tv_video);
		rl_more = (RelativeLayout) header.findViewById(R.id.rl_more);
		rl_more.setOnClickListener(this);
		// Mode.BOTH enables both gestures: pulling down reruns the whole search, and pulling up
		// pages in more videos.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Another page is requested only while CheckResult reports that fewer
						// videos are loaded than webCount; otherwise the gesture is closed after
						// one second with a toast saying everything is loaded.
						if (CheckResult.checkIsLessThenCount(webCount,
								vedioDatas.size())) {
							pageIndex++;
							loadVideo();
						} else {
							pullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									pullToRefreshListView.onRefreshComplete();
									CommonUtil.showErrorInfoToast("已加载全部");
								}
							}, 1000);
						}
					}
				});

	}

	/**
	 * Binds one video row: author, like and follow state, post time and length, plus inline
	 * playback controls. The playback state lives in fragment fields, so only one row plays at a
	 * time.
	 */
	class SearchVedioAdapter extends BaseAdapter {
		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		private class ViewHolder {
			CircleImageView iv_head;
			TextView tv_name, tvVideoTime, tv_time, tv_detail, tv_zhan;
			Button btn_fource;
			RelativeLayout rl_share, rl_forward, rl_forward_bg;
			ImageView iv_zhan;
			VideoPlayer videoView;
			ProgressBar pbar;
			ImageView ivPlay, ivLike, ivFull, iv_cover, ivStar;
			SeekBar seekBar;
			TextView tvCurtime;
			TextView tvTotalTime;
		}

		public int getCount() {
			return vedioDatas.size();
		}

		public Object getItem(int position) {
			return vedioDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View layout = convertView;
			ViewHolder holder;
			if (convertView == null) {
				layout = activity.getLayoutInflater().inflate(
						R.layout.item_search_video, null);
				holder = new ViewHolder();
				holder.rl_share = (RelativeLayout) layout
						.findViewById(R.id.rl_share);
				holder.rl_forward = (RelativeLayout) layout
						.findViewById(R.id.rl_forward);
				holder.iv_zhan = (ImageView) layout.findViewById(R.id.iv_zhan);
				holder.tv_zhan = (TextView) layout.findViewById(R.id.tv_zhan);
				holder.btn_fource = (Button) layout
						.findViewById(R.id.btn_fource);
				holder.iv_head = (CircleImageView) layout
						.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) layout.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) layout.findViewById(R.id.tv_time);
				holder.tv_detail = (TextView) layout
						.findViewById(R.id.tv_detail);
				holder.videoView = (VideoPlayer) layout
						.findViewById(R.id.videoView);
				holder.pbar = (ProgressBar) layout
						.findViewById(R.id.progressBar);
				holder.ivPlay = (ImageView) layout.findViewById(R.id.img_play);
				holder.iv_cover = (ImageView) layout.findViewById(R.id.iv_cover);
				holder.seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
				holder.tvTotalTime = (TextView) layout
						.findViewById(R.id.tv_totaltime);
				holder.tvCurtime = (TextView) layout
						.findViewById(R.id.tv_curtime);
				// ivLike and iv_zhan point to the same view; one is used for the icon and the
				// other for the click.
				holder.ivLike = (ImageView) layout.findViewById(R.id.iv_zhan);
				holder.ivFull = (ImageView) layout.findViewById(R.id.iv_full);
				holder.tvVideoTime = (TextView) layout
						.findViewById(R.id.video_totaltime);
				holder.rl_forward_bg = (RelativeLayout) layout
						.findViewById(R.id.rl_forward_bg);
				holder.ivStar = (ImageView) layout.findViewById(R.id.iv_star);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}
			// Tags are set again on every bind because rows are recycled; they let the scroll
			// listener and the follow handler find the view that currently shows a given position.
			holder.videoView.setTag("vedio" + position);
			holder.btn_fource.setTag("btn" + position);
			// Captured by the click listeners below, so each listener acts on the video that is
			// bound at this moment.
			final SearchVedioInfo myVideoData = vedioDatas.get(position);
			holder.rl_forward_bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity,
							PlayNetworkActivity.class);
					i.putExtra("vinfo", myVideoData.getVideo_id());
					activity.startActivity(i);
				}
			});

			// Author details, like icon, cover, time, text and the follow button are bound only
			// when the video carries user info.
			if (myVideoData.getUserinfo() != null) {
				ImageLoader.getInstance().displayImage(
						myVideoData.getUserinfo().getImg(), holder.iv_head);
				holder.tv_name.setText(myVideoData.getUserinfo().getNickname());
				if ("1".equals(myVideoData.getUserinfo().getIs_actor())) {
					holder.ivStar.setVisibility(View.VISIBLE);
				} else {
					holder.ivStar.setVisibility(View.GONE);
				}
				holder.iv_head.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String userId = myVideoData.getUserinfo().getUser_id();
						Intent intent = new Intent(activity, SpaceMain.class);
						intent.putExtra("user_id", userId);
						startActivity(intent);
					}
				});
				if ("1".equals(myVideoData.getIs_like())) {
					holder.ivLike.setImageResource(R.drawable.icon_videolike);
				} else {
					holder.ivLike.setImageResource(R.drawable.video_zhan);
				}

				ImageLoader.getInstance().displayImage(myVideoData.getV_img(),
						holder.iv_cover);
				if (!StringUtil.isEmptyString(myVideoData.getAdd_time())) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// add_time is in seconds, so it is multiplied by 1000 for Date and formatted
					// to text before StringUtil.friendly_time converts it.
					long time = Long.valueOf(myVideoData.getAdd_time());
					String times = format.format(new Date(time * 1000));
					holder.tv_time.setText(StringUtil.friendly_time(times));
				}
				if (!StringUtil.isEmptyString(myVideoData.getContent())) {
					holder.tv_detail.setVisibility(View.VISIBLE);
					holder.tv_detail.setText(myVideoData.getContent());
					holder.tv_detail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(activity,
									PlayNetworkActivity.class);
							i.putExtra("vinfo", myVideoData.getVideo_id());
							activity.startActivity(i);
						}
					});
				} else {
					holder.tv_detail.setVisibility(View.GONE);
				}
				if (myVideoData.getVideo_time() != null) {
					holder.tvVideoTime
							.setText(myVideoData.getVideo_time() + "秒");
					holder.tvVideoTime.setVisibility(View.VISIBLE);
				} else {
					holder.tvVideoTime.setVisibility(View.GONE);
				}
				// A followed author gets the 已关注 label and no click handler; any other author gets
				// a button that asks ShareUtil to follow.
				if ("1".equals(myVideoData.getUserinfo().getIs_foucs())) {
					holder.btn_fource.setText("已关注");
					holder.btn_fource
							.setBackgroundResource(R.drawable.btn_yishengqingjoin);
					holder.btn_fource.setOnClickListener(null);
				} else {
					holder.btn_fource.setText("+关注");
					holder.btn_fource
							.setBackgroundResource(R.drawable.video_jiaguangzhu);
					holder.btn_fource.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final String clickUserId = myVideoData
									.getUserinfo().getUser_id();
							ShareUtil.getInstance(activity).addFocus(activity,
									clickUserId, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											// On 1004, every loaded video by the same author is
											// marked as followed: the button found by its tag is
											// updated when it is on screen, and the data is
											// updated so that rows bound later show it too.
											case 1004:
												Toast.makeText(activity,
														"关注成功",
														Toast.LENGTH_SHORT)
														.show();
												for (int i = 0; i < vedioDatas
														.size(); i++) {
													Button btn = (Button) lvSearchVedio
															.findViewWithTag("btn"
																	+ i);
													if (clickUserId
															.equals(vedioDatas
																	.get(i)
																	.getUserinfo()
																	.getUser_id())) {
														if (btn != null) {
															btn.setText("已关注");
															btn.setBackgroundResource(R.drawable.btn_yishengqingjoin);
														}
														vedioDatas
																.get(i)
																.getUserinfo()
																.setIs_foucs(
																		"1");
													}
												}

												break;
											default:
												break;
											}
										}
									});
						}

					});
				}
				// The follow button is hidden on the viewer's own videos.
				if (SharePrefrenUtil.getUserId().equals(
						myVideoData.getUserinfo().getUser_id())) {
					holder.btn_fource.setVisibility(View.GONE);
				} else {
					holder.btn_fource.setVisibility(View.VISIBLE);
				}
			}
			// Row views are copied into final locals so the listeners below keep this row's views.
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
					boolean isvideo = true;
					// When a video has no user info, an empty nickname and an empty id are sent.
					ShareUtil.getInstance(activity).shareCommonDialog(
							activity, myVideoData.getShareurl(),
							myVideoData.getV_img(), myVideoData.getContent(),
							myVideoData.getVideo_id(),
							myVideoData.getUserinfo() == null ? "" : myVideoData
									.getUserinfo().getNickname(),
							myVideoData.getUserinfo() == null ? "" : myVideoData
									.getUserinfo().getUser_id(), isvideo,
							handler);
				}

			});
			holder.rl_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareUtil.getInstance(activity).transmit(
							activity, myVideoData.getV_img(),
							myVideoData.getVideo_id(), false, handler);
				}

			});
			final TextView zan = holder.tv_zhan;
			holder.iv_zhan.setTag(position);
			final ViewHolder finalHolder = holder;
			holder.iv_zhan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set on this bind. pos, tv_like and isLike
					// are stored for handler case 1003, and the request sends "0" to unlike or "1"
					// to like.
					pos = (Integer) finalHolder.iv_zhan.getTag();
					tv_like = zan;
					isLike = myVideoData.getIs_like();
					if ("1".equals(isLike)) {
						// 取消点赞
						ShareUtil.getInstance(activity).likeVideo(activity,
								myVideoData.getVideo_id(), "0", handler);
					} else {
						ShareUtil.getInstance(activity).likeVideo(activity,
								myVideoData.getVideo_id(), "1", handler);
					}
				}

			});
			likenum = myVideoData.getLikes();
			holder.tv_zhan.setText(myVideoData.getLikes());
			// video_time is in whole seconds and is shown as mm:ss; for example, 7 gives 00:07, 45
			// gives 00:45, and 125 gives 02:05.
			if (!StringUtil.isEmptyString(myVideoData.getVideo_time())) {
				int time = Integer.valueOf(myVideoData.getVideo_time());
				if (time < 10) {
					holder.tvTotalTime.setText("00:0" + time);
				} else if (time < 60) {
					holder.tvTotalTime.setText("00:" + time);
				} else if (time < 600) {
					StringBuffer stringBuffer = new StringBuffer();
					int sectime = time / 60;
					int thirdtime = time - sectime * 60;
					if (thirdtime < 10) {
						stringBuffer.append("0" + thirdtime);
					} else {
						stringBuffer.append(thirdtime);
					}
					holder.tvTotalTime.setText("0" + sectime + ":"
							+ stringBuffer.toString());
				}
			}

			// Each bind gets a listener that holds this row's progress bar and player, so dragging
			// seeks the right video.
			holder.seekBar.setOnSeekBarChangeListener(new MySeekbar(pb, vp,
					seekBar));
			holder.ivPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isPlay = true;
					// Records this row's progress bar and time label so handler case 0x1 updates
					// them.
					progressBar = pb;
					// A player on a different row is stopped first so that only one plays.
					if (videoView != null && videoView != vp) {
						videoView.stopPlayback();
						isFrist = true;
					}
					videoView = vp;
					currtextView = currTime;
					// isFrist is shared by all rows. The first tap loads the URL and starts the
					// timer, and later taps only resume the current player. A tap on a different
					// row stops the previous player and loads this row's URL.
					if (isFrist) {
						cover.setVisibility(View.GONE);
						play.setVisibility(View.GONE);
						videoTime.setVisibility(View.GONE);
						isFrist = false;
						playVideo(pb, url, vp, seekBar, totalTime, currTime);
					} else {
						play.setVisibility(View.GONE);
						vp.start();
					}
				}
			});
			holder.videoView
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(IMediaPlayer iMediaPlayer) {
							// Restores the play icon and length, clears the shared playback flags,
							// stops the timer and rebinds the rows, so the next tap loads the
							// stream again.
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
			holder.videoView
					.addTouchEventListener(new VideoPlayer.TouchEventListener() {

						@Override
						public void onTouchEvent(MotionEvent event) {
							// Releasing a tap on the player pauses it and shows the play icon,
							// unless a seek drag is in progress.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if (!isChanging) {
									isPlay = false;
									play.setVisibility(View.VISIBLE);
									videoTime.setVisibility(View.VISIBLE);
									vp.pause();
								}
							}
						}
					});
			holder.ivFull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent full = new Intent(getActivity(),
							FullVideoActivity.class);
					full.putExtra("vurl", url);
					full.putExtra("imgCover", myVideoData.getV_img());
					// Passes the current position in milliseconds so the full-screen player can
					// continue from it.
					full.putExtra("position", vp.getCurrentPosition());
					full.putExtra("time", myVideoData.getVideo_time());
					// A negative request code behaves like startActivity, so no result comes back.
					getActivity().startActivityForResult(full, -1);
				}
			});
			return layout;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the more link under the posts uses this; it opens the full post search for the same
		// keyword.
		switch (v.getId()) {
		case R.id.rl_more:
			Intent intent = new Intent(getActivity(),
					SearchPostActivity.class);
			intent.putExtra("keyword", search);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume runs the full search again and resets the three lists and pageIndex.
		pageIndex = 0;
		initData();
	}

	/**
	 * 搜索综合界面
	 */
	private void search(String keyword) {
		// Runs the mixed search (type "0") and rebuilds all three sections from one response. An
		// empty keyword only shows a toast. Each section is hidden when it has no items, and when
		// the server reports zero users, zero posts and zero videos, the list gives way to an
		// error panel that names the keyword.
		if (TextUtils.isEmpty(keyword)) {
			CommonUtil.showShortToast("请输入需要搜索的内容");
		} else {
			// The lists are cleared before the request, so a failed request leaves them empty; the
			// success path clears them again before filling them.
			noticeDatas.clear();
			searchStarData.clear();
			searchType1 = "0";
			VolleyListener listener = new VolleyListener() {
				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,
							ResultInfo.class);
					pullToRefreshListView.onRefreshComplete();
					// Both CheckResult checks must pass; otherwise the lists stay as they were
					// cleared.
					if (CheckResult.checkUpSuccess(resultInfo)
							&& CheckResult.checkObjSuccess(resultInfo)) {
						searchInfo = gson.fromJson(resultInfo.getDataObj(),
								SearchResList.class);

						// Cleared again so the list holds exactly this response's users, even if
						// another response has arrived since the request was sent.
						searchStarData.clear();
						if (searchInfo.getUsertotal() != null) {
							hListView.setVisibility(View.VISIBLE);
							searchStarData.addAll(searchInfo.getUsertotal());
						} else {
							hListView.setVisibility(View.GONE);
						}
						// userCount keeps its previous value when the count string is empty.
						if (!StringUtil.isEmptyString(searchInfo.getUsercount())) {
							userCount = Integer.valueOf(searchInfo
									.getUsercount());
						}
						if (!StringUtil.isEmptyString(searchInfo.getPostcount())) {
							// More than three posts shows the more link; for example, postcount
							// "5" shows it and "3" hides it.
							if (Integer.valueOf(searchInfo.getPostcount()) <= 3) {
								rl_more.setVisibility(View.GONE);
							} else {
								rl_more.setVisibility(View.VISIBLE);
							}
						}
						if (searchStarData.size() == 0) {
							tv_username.setVisibility(View.GONE);
						} else {
							tv_username.setText("搜索到" + searchInfo.getUsercount()
									+ "个用户");
						}
						if (searchStarAdapter == null) {
							searchStarAdapter = new SearchStarAdapter();
						}
						// The adapter is set on every response, and notifyDataSetChanged then
						// redraws from searchStarData.
						hListView.setAdapter(searchStarAdapter);
						searchStarAdapter.notifyDataSetChanged();
						if (searchStarData.size() <= 0) {
							hListView.setVisibility(View.GONE);
							rl_username_title.setVisibility(View.GONE);
						} else {
							hListView.setVisibility(View.VISIBLE);
							rl_username_title.setVisibility(View.VISIBLE);
						}
						
						noticeDatas.clear();
						if (searchInfo.getPosttotal() != null) {
							noticeDatas.addAll(searchInfo.getPosttotal());
						} else {
							lvSearchResult.setVisibility(View.GONE);
						}
						if (noticeDatas.size() == 0) {
							tv_notice.setVisibility(View.GONE);
						} else {
							tv_notice.setText("搜索到"
									+ searchInfo.getPostcount() + "个活动");
						}
						if (searchNoticeAdapter == null) {
							searchNoticeAdapter = new SearchNoticeAdapter();
						}
						lvSearchResult.setAdapter(searchNoticeAdapter);
						searchNoticeAdapter.notifyDataSetChanged();
						if (noticeDatas.size() <= 0) {
							lvSearchResult.setVisibility(View.GONE);
							search_line.setVisibility(View.GONE);
							rl_wuyong_title.setVisibility(View.GONE);
						} else {
							lvSearchResult.setVisibility(View.VISIBLE);
							search_line.setVisibility(View.VISIBLE);
							rl_wuyong_title.setVisibility(View.VISIBLE);
						}
						// The video total becomes webCount, which pull-up paging compares with
						// vedioDatas.size().
						if (searchInfo != null) {
							String dataCount = searchInfo.getVideocount();
							if (dataCount != null) {
								webCount = Integer.parseInt(dataCount);
							}
							if (CheckResult.checkIsLessThenCount(webCount,
									noticeDatas.size())) {
							}
						}
						// Videos from the mixed response become page 0 of the video list.
						vedioDatas.clear();
						if (searchInfo.getVideototal() != null) {
							vedioDatas.addAll(searchInfo.getVideototal());
						}
						if (vedioDatas.size() == 0) {
							tv_video.setVisibility(View.GONE);
						} else {
							tv_video.setText("搜索到"
									+ searchInfo.getVideocount() + "个视频");
						}
						searchVedioAdapter.notifyDataSetChanged();
						if (vedioDatas.size() <= 0) {
							search_video_line.setVisibility(View.GONE);
							rl_video_title.setVisibility(View.GONE);
						} else {
							lvSearchVedio.setVisibility(View.VISIBLE);
							search_video_line.setVisibility(View.VISIBLE);
							rl_video_title.setVisibility(View.VISIBLE);
						}
						// The error panel appears only when all three counts are exactly "0"; a
						// count that is missing keeps the list shown.
						if ("0".equals(searchInfo.getPostcount())
								&& "0".equals(searchInfo.getUsercount())
								&& "0".equals(searchInfo.getVideocount())) {
							pullToRefreshListView.setVisibility(View.GONE);
							rl_erro.setVisibility(View.VISIBLE);
							tv_erro.setText("抱歉，未能找到与“" + search + "”匹配的内容");
						} else {
							pullToRefreshListView.setVisibility(View.VISIBLE);
							rl_erro.setVisibility(View.GONE);
							tv_erro.setText("");
						}

					}
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A failed request only ends the pull gesture; the lists cleared before the
					// request stay empty.
					pullToRefreshListView.onRefreshComplete();
				}
			};
			APIUtils.searchMix(getActivity(),
					SharePrefrenUtil.getUsername(),
					SharePrefrenUtil.getPassword(), keyword, searchType1,
					listener);
		}
	}

	/**
	 * Lists the matching posts, each with image, type icon, title, publish date, recruiting
	 * target, place and filming dates.
	 */
	class SearchNoticeAdapter extends BaseAdapter {
		/**
		 * Icons indexed by the post's numeric type, from 0 to 4.
		 */
		int typeImageId[] = { R.drawable.morentupian03,
				R.drawable.icon_dianshiju, R.drawable.icon_wangluoju,
				R.drawable.icon_weidianying, R.drawable.icon_yuanxiandianying };

		public int getCount() {
			return noticeDatas.size();
		}

		public Object getItem(int position) {
			return noticeDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			ViewHolder holder;
			if (convertView == null) {
				layout = getActivity().getLayoutInflater().inflate(
						R.layout.item_my_action, null);
				holder = new ViewHolder();
				holder.ivActionIcon = (ImageView) layout
						.findViewById(R.id.iv_action_icon);
				holder.ivActionType = (ImageView) layout
						.findViewById(R.id.iv_action_type);
				holder.tvActionTitle = (TextView) layout
						.findViewById(R.id.tv_action_title);
				holder.tvAtionPublishTime = (TextView) layout
						.findViewById(R.id.tv_ation_publish_time);
				holder.tvRecruitPeople = (TextView) layout
						.findViewById(R.id.tv_recruit_people);
				holder.tvShootAddress = (TextView) layout
						.findViewById(R.id.tv_shoot_address);
				holder.tvShootTime = (TextView) layout
						.findViewById(R.id.tv_shoot_time);
				layout.setTag(holder);
			} else {

				holder = (ViewHolder) layout.getTag();
			}
			PostInfo postInfo = noticeDatas.get(position);
			MyUILUtils.displayImage(postInfo.getImg(), holder.ivActionIcon,
					R.drawable.default_loading);
			String type = postInfo.getType();
			if (type != null) {
				try {
					// A type that is not a number, or that lies outside 0 to 4, throws and falls
					// back to the icon_dianshiju image.
					int parseInt = Integer.parseInt(type);
					holder.ivActionType.setImageResource(typeImageId[parseInt]);
				} catch (Exception e) {
					holder.ivActionType
							.setImageResource(R.drawable.icon_dianshiju);
				}
			}

			String title = postInfo.getTitle();
			holder.tvActionTitle.setText(title);
			holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(
					postInfo.getAdd_time(), "yyyy/MM/dd"));

			// An empty target, province or city becomes an empty string, so the labels never show
			// null.
			String target = TextUtils.isEmpty(postInfo.getTarget()) ? ""
					: postInfo.getTarget();
			holder.tvRecruitPeople.setText(getResources().getString(
					R.string.recruit_object)
					+ target);
			String province = TextUtils.isEmpty(postInfo.getProvince()) ? ""
					: postInfo.getProvince();
			String city = TextUtils.isEmpty(postInfo.getCity()) ? ""
					: postInfo.getCity();
			holder.tvShootAddress.setText(getResources().getString(
					R.string.shoot_laction)
					+ province + city);
			// Shows the filming start date and end date, joined by a dash, both in yyyy/MM/dd
			// form.
			holder.tvShootTime.setText(getResources().getString(
					R.string.shoot_time)
					+ CommonUtil.timeStamp2Date(postInfo.getFilm_time() + "",
							"yyyy/MM/dd")
					+ " - "
					+ CommonUtil.timeStamp2Date(
							postInfo.getFilm_end_time() + "", "yyyy/MM/dd"));

			return layout;
		}

		class ViewHolder {
			public TextView tvActionTitle;
			public TextView tvAtionPublishTime;
			public TextView tvRecruitPeople;
			public TextView tvShootTime;
			public TextView tvShootAddress;
			public ImageView ivActionType;
			public ImageView ivActionIcon;
		}
	}

	/**
	 * Fills the horizontal user row. With userCount of 4 or more, the last cell's name reads 更多,
	 * while it still shows that entry's avatar and star.
	 */
	class SearchStarAdapter extends BaseAdapter {
		public int getCount() {
			return searchStarData.size();
		}

		public Object getItem(int position) {
			return searchStarData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_select_search, null);
				holder = new ViewHolder();
				holder.imgHead = (CircleImageView) view
						.findViewById(R.id.img_head);
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				holder.ivStar = (ImageView) view.findViewById(R.id.iv_star);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			SearchUserList myFocusList = searchStarData.get(position);
			if (userCount >= 4) {
				if (position == searchStarData.size() - 1) {
					holder.tvName.setText("更多");
				} else {
					holder.tvName.setText(myFocusList.getNickname());
				}
			} else {
				holder.tvName.setText(myFocusList.getNickname());
			}
			MyUILUtils.displayImage(myFocusList.getImg(), holder.imgHead,
					R.drawable.yuannoimag);
			if ("1".equals(myFocusList.getIs_actor())) {
				holder.ivStar.setVisibility(View.VISIBLE);
			} else {
				holder.ivStar.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			CircleImageView imgHead;
			TextView tvName;
			ImageView ivStar;
		}

	}

	/**
	 * Loads url into the given player, starts it, and starts the shared timer for this row. The
	 * progress bar stays visible until the first 0x1 tick hides it. The prepared listener fills
	 * the total-time label only when getView left it empty, and it sizes the seek bar to the
	 * duration in milliseconds, matching the millisecond positions the timer writes.
	 */
	private void playVideo(final ProgressBar pbar, final String url,
			final VideoPlayer videoView, final SeekBar seekBar,
			final TextView tvTotalTime, final TextView tvcurr) {
		pbar.setVisibility(View.VISIBLE);
		try {
			// A new listener is built for each call, so it writes into this video's total-time
			// view and seek bar.
			preListener = new IMediaPlayer.OnPreparedListener() {
				public void onPrepared(IMediaPlayer arg0) {
					long duration = arg0.getDuration();
					if (StringUtil.isEmptyString(tvTotalTime.getText()
							.toString())) {
						tvTotalTime.setText(""
								+ sdf.format(Long.valueOf(duration)));
					}

					if (duration > 0) {
						seekBar.setMax((int) duration);
					}
					pbar.setVisibility(View.VISIBLE);
				}
			};
			videoView.setOnPreparedListener(preListener);
			videoView.setVideoPath(url);
			videoView.requestFocus();
			videoView.start();
			// Any earlier timer is stopped first, so a fresh timer and task are built for this
			// video, because a cancelled Timer cannot take new tasks.
			stopTimer();
			if (mTimer == null) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					public void run() {
						if (isChanging) {
							return;
						}
						// Position in milliseconds; for example, 12345 sets the bar to 12345 and
						// currTime to 12.
						int tempPos = videoView.getCurrentPosition();
						currTime = tempPos / 1000;
						seekBar.setProgress(tempPos);
						handler.sendEmptyMessage(0x1);
					}
				};
			}
			// The timer fires every 10 ms on its own thread; it writes the seek bar from there and
			// hands the text update to the main-thread handler with message 0x1. Because the task
			// was built for the current video's views, it keeps updating that seek bar until
			// stopTimer clears both fields.
			mTimer.schedule(mTimerTask, 0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread: 10001 and 10002 report forward results, 0x1 redraws the playing
	 * row's time label, and 1003 applies a finished like or unlike to the video at pos.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:

				Toast.makeText(activity, "转发成功", Toast.LENGTH_SHORT).show();
				ShareUtil.getInstance(getActivity()).HideKeyboard(getActivity());
				break;
			case 10002:
				Toast.makeText(activity, "转发失败", Toast.LENGTH_SHORT).show();
				break;
			case 0x1:
				// 更新当前播放时间
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (currtextView != null) {
					// Seconds become mm:ss as in getView; for example, 75 gives 01:15.
					if (currTime < 10) {
						currtextView.setText("00:0" + currTime);
					} else if (currTime < 60) {
						currtextView.setText("00:" + currTime);
					} else if (currTime < 600) {
						StringBuffer stringBuffer = new StringBuffer();
						int sectime = currTime / 60;
						int thirdtime = currTime - sectime * 60;
						if (thirdtime < 10) {
							stringBuffer.append("0" + thirdtime);
						} else {
							stringBuffer.append(thirdtime);
						}
						currtextView.setText("0" + sectime + ":"
								+ stringBuffer.toString());
					}
				}
				break;

			case 1003:
				// pos and isLike were stored at the tap, so the count moves opposite to the old
				// state: likes "12" with isLike "1" gives 11 and sets is_like to "0". An empty
				// likes string leaves count at 0.
				SearchVedioInfo info = vedioDatas.get(pos);
				int count = 0;
				String likes = info.getLikes();
				if (!StringUtil.isEmptyString(likes)) {
					if ("1".equals(isLike)) {
						count = Integer.valueOf(likes) - 1;
						info.setIs_like("0");
					} else {
						count = Integer.valueOf(likes) + 1;
						info.setIs_like("1");
					}
				}
				info.setLikes("" + count);
				searchVedioAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Seek listener for one row, holding that row's progress bar and player.
	 */
	class MySeekbar implements OnSeekBarChangeListener {
		ProgressBar progressBar;
		VideoPlayer videoView;
		SeekBar bar;

		public MySeekbar(ProgressBar progressBar, final VideoPlayer videoView,
				SeekBar bar) {
			this.progressBar = progressBar;
			this.videoView = videoView;
			this.bar = bar;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Shows loading while the user drags and sets isChanging, which makes timer ticks
			// return early so they do not move the bar under the finger.
			progressBar.setVisibility(View.VISIBLE);
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the seek bar seeks the player to the dragged position and lets the timer
			// resume.
			videoView.seekTo(seekBar.getProgress());
			isChanging = false;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The player last started is stopped, and the timer is torn down so it stops posting
		// updates. isFrist is reset so the next tap on play loads the stream again.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		stopTimer();
		isFrist = true;
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		// Cancels and clears both the timer and its task. When nothing is running this does
		// nothing, and the null fields let playVideo build new ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
