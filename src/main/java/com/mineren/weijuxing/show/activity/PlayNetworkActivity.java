/*
 * Shows the detail page of one network video: it requests the video's details, fills in the
 * author, like, play-count and follow views, and plays the stream in VideoPlayer with a custom
 * seek bar and controls that hide themselves. Network callbacks, the progress timer and the
 * control-hiding watcher thread post numbered messages to handler for most UI changes, and codes 1
 * to 7 are posted from this class. State is shared through fields. info and uinfo stay null until
 * the detail response arrives, and the click handlers that read them assume it has. isChanging
 * marks a seek-bar drag, isFull marks fullscreen and isToggle holds the second at which the
 * controls hide. Like and follow results are also written to static fields of HotVideoFragment and
 * MyFourceFragment so those lists can refresh their row.
 */
package com.mineren.weijuxing.show.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.hxutils.DateUtils;
import com.mineren.weijuxing.my.activity.ReportActivity;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VideoInfo;
import com.mineren.weijuxing.show.fragment.HotVideoFragment;
import com.mineren.weijuxing.show.fragment.MyFourceFragment;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayNetworkActivity extends BaseActivity implements View.OnClickListener {
	private VideoPlayer videoView;
	private FrameLayout flPlay;
	private CircleImageView ivUser;// 头像
	private ImageView ivCover;// 封面
	private ImageView ivLike;
	private SeekBar seekbar;// 进度条
	private TextView tvTotalTime;// 总时间
	private TextView tvCurtime;// 当前播放时间
	private ImageView ivPlay;// 播放的图标
	private Button btnFource;// 加关注或取消关注
	private TextView tvLike;// >>赞
	private TextView tvSee;// 观看
	private TextView tvRelease;// 播放时间/发布时间
	/**
	 * Follow state of the uploader as the server sent it, where "1" means followed. It is reread
	 * from uinfo before each follow click.
	 */
	private String isFource;

	private String mVideoPath;
	private Timer mTimer;
	TimerTask mTimerTask;
	/**
	 * Index passed under the "pos" extra, or 0 when the extra is absent. In message 5, whether the
	 * extra is present, not its value, decides which list receives the like count.
	 */
	int postiton;
	private ProgressBar pbar;

	private RelativeLayout rlBottom;// 中间的布局
	private LinearLayout llBottom;// 底部的播放条
	private RelativeLayout rlTitle;
	private RelativeLayout rlTop;
	private RelativeLayout rlvtop;
	private ImageView ivBack;
	private ImageView ivStar;
	private ImageView ivfullBack;
	private TextView tvName;
	private TextView tvContent;

	private ImageView ivFull;
	private RelativeLayout rlzhan;
	private RelativeLayout rlShare;
	private RelativeLayout rlforward;
	private boolean isShow;
	private boolean isChanging;// 播放的时候是否切换进度条
	boolean isPlay;
	private PopupWindow popupWindow;

	private ProgressDialogManager progressDialogManager;
	private String videoid;
	private String url;
	private String msg;
	private String umsg;
	private int count;
	private String username;
	private String userid;
	private String content;
	private String likeCount;
	private String playCount;
	private String shareCount;
	private long time;
	private TextView tvVideoTime;
	private VideoInfo info;
	private MyInfo uinfo;
	private ShareUtil shareUtil;
	private UMSocialService mController;
	/**
	 * 1 while in landscape fullscreen, 0 otherwise. It chooses which controls a pause shows and
	 * whether back leaves fullscreen or closes the page.
	 */
	private int isFull;
	/**
	 * Wall-clock second at which the controls hide, set to the current second plus 4 after each
	 * interaction. The watcher thread compares it with the current second. It starts at 0, which
	 * matches no real second, so nothing hides before the first deadline is set.
	 */
	private int isToggle;
	/**
	 * Last playback position in milliseconds, written by the timer task and read by message 1.
	 */
	private int curtime;
	/**
	 * Formats a millisecond count as if it were a date, so 83000 ms prints as 01:23 where the
	 * local offset is a whole number of hours.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	/**
	 * True until the first play tap. That tap loads the stream through playVideo, and later taps
	 * only resume playback.
	 */
	boolean isFrist = true;
	private Thread tshow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 每秒检查一次，到达预定时间后隐藏控制栏
		if (tshow == null) {
			// Watcher loop that wakes each second and posts message 2 when the current second
			// equals isToggle. Example: a tap at second 5000 sets isToggle to 5004, and the tick
			// that reads 5004 hides the controls. An interrupt during sleep returns from run and
			// ends the thread.
			tshow = new Thread() {
				public void run() {
					while (true) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						if (isToggle == (int) (System.currentTimeMillis() / 1000))
							handler.sendEmptyMessage(2);
					}
				}
			};
			tshow.setName("Thread for toggle control bar");
			// As a daemon thread it cannot keep the process alive. It ends when interrupted in
			// onDestroy.
			tshow.setDaemon(true);
			tshow.start();
		}

		// The layout must be set before setView looks up views and starts the detail request.
		setContentView(R.layout.video_detail);
		setView();
		setListener();
		shareUtil = new ShareUtil(this);
		mController = ShareUtil.getUMSocialService();
	}

	// 初始化控制
	private void setView() {
		// Binds views, reads the video id from the "vinfo" extra and starts the detail request.
		// The page's text stays unfilled until that request answers and message 6 runs initData.
		videoView = (VideoPlayer) findViewById(R.id.videoView);
		ivPlay = (ImageView) findViewById(R.id.img_play);
		ivCover = (ImageView) findViewById(R.id.iv_cover);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		tvTotalTime = (TextView) findViewById(R.id.tv_totaltime);
		tvCurtime = (TextView) findViewById(R.id.tv_curtime);
		tvRelease = (TextView) findViewById(R.id.tv_time);
		tvLike = (TextView) findViewById(R.id.tv_zhan);
		ivUser = (CircleImageView) findViewById(R.id.iv_head);
		tvSee = (TextView) findViewById(R.id.tv_watch_count);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvContent = (TextView) findViewById(R.id.tv_detail);
		btnFource = (Button) findViewById(R.id.btn_fource);
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		ivFull = (ImageView) findViewById(R.id.iv_full);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		flPlay = (FrameLayout) findViewById(R.id.flpay);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		rlvtop = (RelativeLayout) findViewById(R.id.rl_video_top);
		ivfullBack = (ImageView) findViewById(R.id.iv_full_back);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_video_bottom);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		pbar = (ProgressBar) findViewById(R.id.progressBar);
		rlzhan = (RelativeLayout) findViewById(R.id.rl_zhan);
		rlShare = (RelativeLayout) findViewById(R.id.rl_share);
		rlforward = (RelativeLayout) findViewById(R.id.rl_forward);
		ivLike = (ImageView) findViewById(R.id.iv_zhan);
		videoid = getIntent().getStringExtra("vinfo");
		postiton = getIntent().getIntExtra("pos", 0);
		tvVideoTime = (TextView) findViewById(R.id.video_totaltime);
		ImageView ivReport = (ImageView) findViewById(R.id.iv_Report);
		ivStar = (ImageView) findViewById(R.id.iv_star);
		ivReport.setOnClickListener(this);
		progressDialogManager = new ProgressDialogManager(this);
		// The progress dialog stays up until the detail request answers.
		progressDialogManager.show();
		getVinfoDetail(videoid);
	}

	/**
	 * 获取播放视频详情
	 * 
	 * @param videoid
	 */
	private void getVinfoDetail(String videoid) {
		// Sends the stored credentials with each call. On success, the first entry of the returned
		// list becomes info and its user becomes uinfo. The other fields are copied out before
		// message 6 hands rendering to the handler. The dialog is dismissed on success, on a
		// server error and on a network failure.
		APIUtils.playVideo(this, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), videoid, new VolleyListener() {

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							progressDialogManager.dismiss();
							List<VideoInfo> infos = gson.fromJson(
									resultInfo.getDataList(),
									VideoInfo.getListType());
							info = infos.get(0);
							uinfo = info.getUserinfo();

							url = info.getUrl();
							msg = info.getImg();
							umsg = uinfo.getImg();
							content = info.getContent();
							likeCount = info.getLike();
							playCount = info.getPlaytotal();
							time = info.getAddtime();
							username = uinfo.getNickname();
							userid = uinfo.getUserId();
							isFource = uinfo.getIsFoucs();
							handler.sendEmptyMessage(6);
						} else {
							progressDialogManager.dismiss();
							CommonUtil.showErrorInfoToast(resultInfo.getInfo());
						}

					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressDialogManager.dismiss();
						CommonUtil.showErrorToast();

					}
				});
	}

	/**
	 * Fills the page from info and uinfo after the detail request. It runs through message 6, so
	 * both must be non-null.
	 */
	public void initData() {
		String uid = uinfo.getUserId();
		// Hides the follow button when the uploader is the logged-in user, so the user cannot
		// follow their own video.
		if (uid.equals(SharePrefrenUtil.getUserId())) {
			btnFource.setVisibility(View.GONE);
		}
		if ("1".equals(info.getIsLike())) {
			ivLike.setImageResource(R.drawable.icon_videolike);
		} else {
			ivLike.setImageResource(R.drawable.video_zhan);
		}
		tvName.setText(username);
		tvLike.setText(likeCount);
		if (StringUtil.isEmptyString(content)) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setText(content);
		}

		// Counts above 10000 are shown in units of ten thousand with the suffix appended, so 25000
		// becomes 2.5 plus the suffix. 10000 itself is shown as is.
		int counts = Integer.valueOf(playCount);
		if (counts > 10000) {
			tvSee.setText((double) counts / (double) 10000 + "万");
		} else {
			tvSee.setText(playCount);
		}
		MyUILUtils.displayImage(umsg, ivUser, R.drawable.yuannoimag);
		MyUILUtils.displayImage(msg, ivCover, R.drawable.yuannoimag);
		// addtime is multiplied by 1000 because Date takes milliseconds.
		tvRelease.setText(DateUtils.getTimestampString(new Date(time * 1000)));
		// Only the followed state is applied here. Otherwise the button keeps the look it has from
		// the layout.
		if ("1".equals(isFource)) {
			btnFource.setText("已关注");
			btnFource.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.video_weiguangzhu));
		}
		if (info.getVideoTime() != null) {
			tvVideoTime.setText(info.getVideoTime() + "秒");
			tvVideoTime.setVisibility(View.VISIBLE);
		}else{
			tvVideoTime.setVisibility(View.GONE);
		}
		if("1".equals(uinfo.getIsActor())){
			ivStar.setVisibility(View.VISIBLE);
		}else{
			ivStar.setVisibility(View.GONE);
		}

	}

	/**
	 * A touch released on the video while it plays pauses it and shows the play icon. The release
	 * is ignored for pausing during a seek-bar drag. Every release, whether it paused or not,
	 * pushes the hide deadline four seconds ahead.
	 */
	private void setListener() {
		videoView
				.addTouchEventListener(new VideoPlayer.TouchEventListener() {

					@Override
					public void onTouchEvent(MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (isPlay && !isChanging) {
								isPlay = false;
								ivPlay.setVisibility(View.VISIBLE);
								tvVideoTime.setVisibility(View.VISIBLE);
								videoView.pause();
								// In portrait a pause shows only the middle controls (flag 4). In
								// fullscreen it also shows the video top bar (flag 2).
								if (isFull == 0) {
									showOrHidView(4);
								} else {
									showOrHidView(2);
								}
							}
							isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
						}

					}
				});
		ivPlay.setOnClickListener(this);
		ivFull.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivfullBack.setOnClickListener(this);
		btnFource.setOnClickListener(this);
		rlzhan.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlforward.setOnClickListener(this);
		ivUser.setOnClickListener(this);
	}

	/**
	 * 添加关注
	 * 
	 * @param userId
	 */
	private void addFocus(String userId) {
		// Asks the server to follow userId. On success it marks uinfo followed and posts message 4
		// to restyle the button. A server-side refusal shows no toast, and only network errors do.
		APIUtils.focus(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), userId, new VolleyListener() {

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							uinfo.setIsFoucs("1");
							handler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.showErrorToast();
					}
				});
	}

	/**
	 * Counterpart of addFocus. On success it marks uinfo not followed and posts message 3.
	 */
	private void cancelFocus(String user_id) {
		APIUtils.cancelFocus(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							uinfo.setIsFoucs("0");
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.showErrorToast();

					}
				});
	}

	/**
	 * Dispatches, by view id, every click listener registered in setListener and setView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			videoView.stopPlayback();
			stopTimer();
			finish();
			break;
		case R.id.iv_full:// 全屏或非全屏
			// Toggles by the current orientation. Portrait goes to landscape with the fullscreen
			// window flag and video layout 2, and any other orientation goes back to portrait.
			// Both branches restart the four-second hide deadline.
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				videoView.setVideoLayout(2);
				isFull = 1;
				isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
				showOrHidView(2);
				isShow = true;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFull = 0;
				isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
				showOrHidView(4);
				isShow = true;

			}
			break;
		case R.id.iv_full_back:
			isFull = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			quitFullScreen();
			showOrHidView(0);
			break;
		case R.id.img_play:
			// Hides the cover, play icon and duration label and shows the player before starting,
			// so the video is visible as it begins.
			ivCover.setVisibility(View.GONE);
			ivPlay.setVisibility(View.GONE);
			tvVideoTime.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			isPlay = true;
			if (isFrist) {
				isFrist = false;
				playVideo(url);
			} else {
				videoView.start();
				rlBottom.setVisibility(View.VISIBLE);
				isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
			}

			break;
		case R.id.iv_head:// 用户头像
			Intent i = new Intent(PlayNetworkActivity.this, SpaceMain.class);
			i.putExtra("user_id", uinfo.getUserId());
			startActivity(i);
			break;
		case R.id.btn_fource:// 关注
			// Reads the follow flag from uinfo, which addFocus updates. Only "0" triggers a follow
			// request, so a tap while already followed does nothing.
			isFource = uinfo.getIsFoucs();
			if ("0".equals(isFource)) {
				addFocus(uinfo.getUserId());
			}
			break;
		case R.id.rl_zhan:// 赞
			// Sends the opposite of the current like state. The local count and icon change only
			// after the server confirms, in message 5.
			String isLike = info.getIsLike();
			if ("1".equals(isLike)) {
				likeVideo(videoid, "0");
			} else {
				likeVideo(videoid, "1");
			}
			break;
		case R.id.rl_forward:// 转发
			ShareUtil.getInstance(this).transmit(this, info.getImg(), videoid,
					false, handler);
			break;
		case R.id.rl_share:// 分享
			ShareUtil.getInstance(this).shareCommonDialog(
					PlayNetworkActivity.this, info.getShareurl(),
					info.getImg(), info.getContent(), videoid, username, userid,
					true, handler);
			break;
		case R.id.iv_Report:
			showPopupWindow(v);
			break;
		}
	}

	/**
	 * 视频赞的操作
	 * 
	 * @param videoId
	 * @param like
	 */
	public void likeVideo(String videoId, String like) {
		// Posts the new like state for videoId, where "1" likes and "0" unlikes. Success posts
		// message 5, which flips info locally, and a server refusal shows a short failure toast.
		APIUtils.likeVideos(this, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), videoId, like,
				new VolleyListener() {

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							handler.sendEmptyMessage(5);
						} else {
							CommonUtil.showShortToast("操作失败");
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.showErrorToast();
					}
				});
	}

	/**
	 * Reached only from the first play tap. It shows the spinner, attaches listeners, sets the
	 * path and starts playback, then schedules the progress task and sets the first hide deadline.
	 * The play-count request is sent even if setup threw.
	 */
	private void playVideo(String url) {
		// 设置路径
		pbar.setVisibility(View.VISIBLE);
		try {
			mVideoPath = url;

			if (preListener == null) {
				// On prepare, the total-time label and the seek-bar maximum take the duration in
				// milliseconds, and a non-positive duration leaves the maximum unchanged. The
				// spinner is hidden here.
				preListener = new IMediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(IMediaPlayer mp) {
						long duration = mp.getDuration();
						tvTotalTime
								.setText(PlayNetworkActivity.sdf
										.format(duration) + "");
						if (duration > 0) {
							seekbar.setMax((int) duration);
						}
						pbar.setVisibility(View.GONE);
					}
				};
			}
			videoView
					.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(IMediaPlayer iMediaPlayer) {
							ivCover.setVisibility(View.VISIBLE);
							ivPlay.setVisibility(View.VISIBLE);
							tvVideoTime.setVisibility(View.VISIBLE);
							videoView.setVisibility(View.GONE);
						}
					});
			videoView.setOnPreparedListener(preListener);
			// 设置播放路径
			videoView.setVideoPath(mVideoPath);
			// 视频资源获取焦点
			videoView.requestFocus();
			videoView.start();
			// Timer and task are created together and cleared together in stopTimer.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {

					@Override
					public void run() {
						// Skips updates during a drag so the thumb the user holds is not moved.
						// The time label is updated through message 1 on the handler.
						if (!isChanging) {
							seekbar.setProgress(videoView
									.getCurrentPosition());
							curtime = videoView.getCurrentPosition();
							handler.sendEmptyMessage(1);
						}

					}
				};
			}
			// Runs at once and then every 13 ms.
			mTimer.schedule(mTimerTask, 0, 13);
			isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		addPlayNum(videoid);
	}

	/**
	 * 增加播放量
	 * 
	 * @param videoId
	 */
	private void addPlayNum(String videoId) {
		// Any response, even a refusal, posts message 7 to show the incremented count.
		APIUtils.addPlayNum(this, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), videoId, new VolleyListener() {

					@Override
					public void onResponse(String result) {
						handler.sendEmptyMessage(7);
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.showErrorToast();
					}
				});
	}

	/**
	 * Cancels and clears both the timer and its task. A repeated call does nothing, because each
	 * is checked for null.
	 */
	private void stopTimer() {

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * While a drag is in progress, isChanging stops timer updates, pausing by touch and
	 * auto-hiding. On release the player seeks to the chosen millisecond. The spinner shown at
	 * drag start stays until the next message 1 hides it.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			pbar.setVisibility(View.VISIBLE);
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoView.seekTo(seekbar.getProgress());
			isChanging = false;
		}

	}

	/**
	 * Resizes the player container to the display. Landscape hides the title, top area and bottom
	 * bar and fills the screen. Portrait restores them, shows the middle controls and gives the
	 * container 40 percent of the height, for example 768 px of 1920.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int type = this.getResources().getConfiguration().orientation;
		if (type == Configuration.ORIENTATION_LANDSCAPE) {// 当前手机为横屏
			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			try {
				showOrHidView(1);
				videoView.setVideoLayout(2);
				flPlay.setLayoutParams(new LinearLayout.LayoutParams(width,
						height));
			} catch (Exception e) {
				e.getStackTrace();
			}

		} else if (type == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			try {
				showOrHidView(0);
				showOrHidView(4);
				isShow = true;
				flPlay.setLayoutParams(new LinearLayout.LayoutParams(width,
						(int) (height * 0.4)));
				videoView.setVideoLayout(1);
			} catch (Exception e) {
				e.getStackTrace();
			}
			// Only the portrait branch restarts the hide deadline.
			isToggle = (int) (System.currentTimeMillis() / 1000) + 4;
		}
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		// Clears FLAG_FULLSCREEN through the window attributes and drops FLAG_LAYOUT_NO_LIMITS,
		// taking the window out of the fullscreen state set for landscape.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Created together with the activity, so it is bound to that thread's looper. The timer, the
	 * watcher thread and the network callbacks post here for UI changes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 改变当前播放时间
				String s = sdf.format(curtime);
				tvCurtime.setText(s);
				pbar.setVisibility(View.GONE);
				break;
			case 2:
				// During a drag the controls stay visible. The watcher fires only on the exact
				// deadline second, so they then stay until another interaction sets a new
				// deadline.
				if (!isChanging) {
					showOrHidView(3);
				}
				break;
			case 3:
				CommonUtil.showShortToast("取消关注成功");
				btnFource.setText("+关注");
				btnFource.setBackgroundDrawable(PlayNetworkActivity.this
						.getResources()
						.getDrawable(R.drawable.video_jiaguangzhu));
				// Static flags tell the followed list to refresh the row this video was opened from.
				if (fromFourceList()) {
					MyFourceFragment.isUserinfo = true;
					MyFourceFragment.isUfouce = "0";
					MyFourceFragment.isflag = true;
				}
				break;
			case 4:
				CommonUtil.showShortToast("关注成功");
				btnFource.setText("已关注");
				btnFource.setBackgroundDrawable(PlayNetworkActivity.this
						.getResources().getDrawable(R.drawable.video_weiguangzhu));
				if (fromFourceList()) {
					MyFourceFragment.isUserinfo = true;
					MyFourceFragment.isUfouce = "1";
					MyFourceFragment.isflag = true;
				}
				break;
			case 5:// 赞
				// Flips the stored like state and moves the count by one. Example: likes "12" with
				// isLike "1" gives 11 and "0". If likes is null, count keeps its previous value,
				// and the label then shows that value.
				String likes = info.getLike();
				if (likes != null) {
					if ("1".equals(info.getIsLike())) {
						count = Integer.valueOf(likes) - 1;
						info.setIsLike("0");
						info.setLike("" + count);
						MyFourceFragment.isLikes="0";
						ivLike.setImageResource(R.drawable.video_zhan);
					} else {
						count = Integer.valueOf(likes) + 1;
						info.setIsLike("1");
						MyFourceFragment.isLikes="1";
						info.setLike("" + count);
						ivLike.setImageResource(R.drawable.icon_videolike);
					}
				}
				tvLike.setText(count + "");
				// Only the list the video was opened from (the hot grid passes "pos") takes the count.
				if (getIntent().hasExtra("pos")) {
					HotVideoFragment.isflag = true;
					HotVideoFragment.likes = count + "";
				} else if (fromFourceList()) {
					MyFourceFragment.isflag = true;
					MyFourceFragment.likes = count + "";
				}
				break;
			case 6:
				initData();
				break;
			case 7:
				// Shows the count loaded with the details plus one. info is not updated, so
				// repeated responses do not add up on screen.
				String wacthes = info.getPlaytotal();
				if (wacthes != null) {
					int playCount = Integer.valueOf(wacthes) + 1;
					tvSee.setText(playCount + "");
				}
				break;
			// Codes 10001 and 10002 are not posted in this class. handler is handed to ShareUtil
			// with the forward and share calls.
			case 10001:
				CommonUtil.showShortToast("转发成功");
				ShareUtil.getInstance(PlayNetworkActivity.this).HideKeyboard(
						PlayNetworkActivity.this);
				break;
			case 10002:
				CommonUtil.showShortToast("转发失败");
				break;
			}

		}

	};

	/**
	 * 显示或隐藏各部分布局
	 */
	public void showOrHidView(int flag) {
		// Flag 0 shows and flag 1 hides the title, top area and bottom play bar. Flag 2 shows the
		// middle controls with the video top bar, 3 hides both, and 4 shows the middle controls
		// without the top bar. Other values change nothing.
		if (flag == 0) {
			rlTitle.setVisibility(View.VISIBLE);
			rlTop.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
		} else if (flag == 1) {
			rlTitle.setVisibility(View.GONE);
			rlTop.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
		} else if (flag == 2) {
			rlBottom.setVisibility(View.VISIBLE);
			rlvtop.setVisibility(View.VISIBLE);
		} else if (flag == 3) {
			rlBottom.setVisibility(View.GONE);
			rlvtop.setVisibility(View.GONE);
		} else if (flag == 4) {
			rlBottom.setVisibility(View.VISIBLE);
			rlvtop.setVisibility(View.GONE);
		}

	}

	/**
	 * Created on the first playVideo call and kept for reuse.
	 */
	private IMediaPlayer.OnPreparedListener preListener;

	/** Whether this video is the row of the followed list that was tapped last. */
	private boolean fromFourceList() {
		// Checks the static position against the size of the static list before comparing video
		// ids, so a position past the end of the list gives false.
		return MyFourceFragment.position < MyFourceFragment.vinfo.size()
				&& videoid.equals(MyFourceFragment.vinfo.get(MyFourceFragment.position).getVideoId());
	}

	/**
	 * While isFull is 1, back returns to portrait and restores the window instead of closing the
	 * page.
	 */
	@Override
	public void onBackPressed() {
		if (isFull == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			quitFullScreen();
			showOrHidView(0);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * 举报
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Builds a new popup on each tap, anchored below the report icon. Its button opens
		// ReportActivity with the uploader and video ids, and does nothing before the details
		// load. The popup is focusable and has a background, so touches outside it dismiss it. The
		// interceptor returns false, so touches are handled as usual.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.video_popupwindow, null);
		Button button = (Button) view.findViewById(R.id.bt_space_report);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (info != null) {
					Intent intent = new Intent(PlayNetworkActivity.this,
							ReportActivity.class);
					intent.putExtra("to_user_id", info.getUserinfo()
							.getUserId());
					intent.putExtra("to_video_id", videoid);
					startActivity(intent);
				}
			}
		});
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.img_jubao_03));
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Stops the progress timer before releasing the player, and interrupts the watcher thread,
	 * whose sleep then throws and ends its loop.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		videoView.stopPlayback();
		if (tshow != null) {
			tshow.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Closes any open popup when the page comes back to the foreground, such as on return from
	 * ReportActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Passes results of share sign-in activities to the UMeng SSO handler for that request code.
	 * Codes without a handler are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
