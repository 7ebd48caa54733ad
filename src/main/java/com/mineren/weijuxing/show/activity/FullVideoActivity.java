/*
 * Plays one video full screen in landscape, either resuming at a start position passed in by the
 * caller or waiting for a first tap on the play button. A timer thread polls the player about
 * every 13 ms and posts to the main-thread handler, which updates the elapsed-time label and
 * seekbar. A separate once-a-second thread hides the top and bottom control bars when a deadline,
 * kept in whole seconds and pushed four seconds ahead by each interaction, is reached. Tapping the
 * video pauses it and shows the controls. The back control hands the current position back to the
 * caller as the activity result.
 */
package com.mineren.weijuxing.show.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.widget.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FullVideoActivity extends BaseActivity implements View.OnClickListener{
	private VideoPlayer videoview;
	private ImageView ivFull;
	private ImageView ivPlay;
	private RelativeLayout rlvtop;
	private ImageView ivfullBack;
	private RelativeLayout rlBottom;
	/**
	 * True while the video is meant to be playing; only then does a tap on the video pause it.
	 */
	private boolean isPlay;
	private String url;
	private ProgressBar pbar;
	private SeekBar seekbar;
	private Timer mTimer;
	TimerTask mTimerTask;
	/**
	 * Set while the user drags the seekbar; polling and auto-hide both skip their work while it is
	 * true.
	 */
	private boolean isChanging=false;
	private TextView tvTotalTime;
	private TextView tvCurtime;
	/**
	 * Last polled position in milliseconds, written on the timer thread and read by the handler.
	 */
	private int curtime;
	private ImageView ivCover;
	private String img;
	/**
	 * Start position in milliseconds from the "position" extra; any nonzero value means resume at
	 * once.
	 */
	private int playpos;
	private Thread tshow;
	/**
	 * Auto-hide deadline as whole epoch seconds, e.g. a touch at 1000.7 s stores 1004.
	 */
	private int isToggle;
	private String time;
	private TextView tvVideoTime;
	
	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	private static SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Every tick also hides the spinner, so the spinner shown at the start of a drag
				// disappears on the first tick after the drag ends.
				String strCurTime=sdf.format(curtime);
				tvCurtime.setText(strCurTime);
				pbar.setVisibility(View.GONE);
				break;
			case 2:
				if (!isChanging) {
					showOrHidView(2);
				}
				break;
			}
		};
	};
	/**
	 * True until the player has been loaded once; after that, the play button only resumes.
	 */
	private boolean isFrist=true;
	/**
	 * Created once and shared by both play paths.
	 */
	private IMediaPlayer.OnPreparedListener preListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉信息栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		//横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (tshow==null) {
			// Daemon poller that checks the auto-hide deadline once a second; as a daemon it does
			// not keep the process alive, and it ends when interrupted in onDestroy.
			tshow=new Thread(){
				@Override
				public void run() {
					while (true) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						// Fires only when the current whole second equals the deadline, so a
						// deadline of 1004 is hit by the poll that runs during second 1004.
						if (isToggle==(int) (System.currentTimeMillis()/1000)) {
							handler.sendEmptyMessage(2);
						}
					}
				}
			};
			tshow.setName("Thread for toggle control bar");
			tshow.setDaemon(true);
			tshow.start();
		}
		// The layout must be inflated before setView looks up its views.
		setContentView(R.layout.fullvideo_activity);
		setView();
		setListern();
		img = getIntent().getStringExtra("imgCover");
		MyUILUtils.displayImage(img, ivCover, R.drawable.yuannoimag);
		playpos=getIntent().getIntExtra("position", 0);
		url = getIntent().getStringExtra("vurl");
		time = getIntent().getStringExtra("time");
		// Without a "time" extra the duration label stays hidden in every later visibility change
		// too.
		if (time!=null) {
			tvVideoTime.setText(time+getResources().getString(R.string.second));
		}else {
			tvVideoTime.setVisibility(View.GONE);
		}
		// Resuming clears isFrist, so a later play tap restarts the existing player instead of
		// loading it again.
		if (playpos!=0) {
			isPlay=true;
			isFrist=false;
			playVideo2();
		}
		
	}
	
	/**
	 * A finger lift while playing pauses and shows the controls; every lift re-arms the hide
	 * deadline, so the controls also hide four seconds after a pause.
	 */
	private void setListern() {
		videoview.addTouchEventListener(new VideoPlayer.TouchEventListener() {
			
			@Override
			public void onTouchEvent(MotionEvent event) {
				int action=event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					if (isPlay&&!isChanging) {
						isPlay=false;
						ivPlay.setVisibility(View.VISIBLE);
						if (time!=null) {
							tvVideoTime.setVisibility(View.VISIBLE);
						}
						videoview.pause();
						showOrHidView(1);
					}
					isToggle=(int) (System.currentTimeMillis()/1000+4);
					break;
				case MotionEvent.ACTION_CANCEL:
					break;

				default:
					break;
				}
				
			}
		});
	}

	/**
	 * Loads the URL from the start on the first play tap; the play-button handler has already
	 * swapped the cover for the video view.
	 */
	private void playVideo(){
		pbar.setVisibility(View.VISIBLE);
		try {
			if (preListener==null) {
				preListener = new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer arg0) {
						// Duration in milliseconds, e.g. 90000 sets the seekbar max to 90000,
						// matching the millisecond positions the timer writes; a non-positive
						// duration leaves the max unchanged.
						long d=arg0.getDuration();
						tvTotalTime.setText(""+sdf.format(d));
						if (d>0) {
							seekbar.setMax((int)d);
						}
						pbar.setVisibility(View.GONE);
					}
				};
			}
			
			videoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {	//视频播放完成后的回调
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					ivCover.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.VISIBLE);
					videoview.setVisibility(View.GONE);
					if (time!=null) {
						tvVideoTime.setVisibility(View.VISIBLE);
					}
				}
			});
			videoview.setOnPreparedListener(preListener);
			videoview.setVideoPath(url);//视频路径
			videoview.requestFocus();//取得焦点
			videoview.start();//播放视频
			// Polls with no initial delay and a 13 ms period; the timer is created only when
			// stopTimer has not left one behind.
			if (mTimer==null) {
				mTimer=new Timer();
				mTimerTask=new TimerTask() {
					@Override
					public void run() {
						if (!isChanging) {
							seekbar.setProgress(videoview.getCurrentPosition());
							curtime=videoview.getCurrentPosition();
							handler.sendEmptyMessage(1);
						}
					}
				};
			}
			mTimer.schedule(mTimerTask, 0, 13);
			isToggle=(int) (System.currentTimeMillis()/1000+4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resume path from onCreate: there is no play tap, so it swaps the cover for the video itself,
	 * shows the controls and seeks to playpos after starting.
	 */
	private void playVideo2(){
		try {
			if (preListener==null) {
				preListener = new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer arg0) {
						long d=arg0.getDuration();
						tvTotalTime.setText(""+sdf.format(d));
						if (d>0) {
							seekbar.setMax((int)d);
						}
						pbar.setVisibility(View.GONE);
					}
				};
			}
			videoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {	//视频播放完成后的回调
				@Override
				public void onCompletion(IMediaPlayer iMediaPlayer) {
					ivCover.setVisibility(View.VISIBLE);
					ivPlay.setVisibility(View.VISIBLE);
					if (time!=null) {
						tvVideoTime.setVisibility(View.VISIBLE);
					}
					videoview.setVisibility(View.GONE);
				}
			});
			videoview.setOnPreparedListener(preListener);
			videoview.setVideoPath(url);//视频路径
			videoview.requestFocus();//取得焦点
			videoview.start();//播放视频
			ivCover.setVisibility(View.GONE);
			ivPlay.setVisibility(View.GONE);
			videoview.setVisibility(View.VISIBLE);
			if (time!=null) {
				tvVideoTime.setVisibility(View.GONE);
			}
			showOrHidView(1);//全屏时
			// The spinner stays up until the first timer tick hides it.
			pbar.setVisibility(View.VISIBLE);
			videoview.seekTo(playpos);
			if (mTimer==null) {
				mTimer=new Timer();
				mTimerTask=new TimerTask() {
					@Override
					public void run() {
						if (!isChanging) {
							seekbar.setProgress(videoview.getCurrentPosition());
							curtime=videoview.getCurrentPosition();
							handler.sendEmptyMessage(1);
						}
					}
				};
			}
			mTimer.schedule(mTimerTask, 0, 13);
			isToggle=(int) (System.currentTimeMillis()/1000+4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setView() {
		videoview=(VideoPlayer) findViewById(R.id.videoView);
		rlvtop=(RelativeLayout) findViewById(R.id.rl_video_top);
		ivfullBack=(ImageView) findViewById(R.id.iv_full_back);
		rlBottom=(RelativeLayout) findViewById(R.id.rl_video_bottom);
		pbar=(ProgressBar) findViewById(R.id.progressBar);
		ivFull=(ImageView) findViewById(R.id.iv_full);
		ivPlay=(ImageView) findViewById(R.id.img_play);
		ivCover=(ImageView) findViewById(R.id.iv_cover);
		seekbar=(SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		tvTotalTime=(TextView) findViewById(R.id.tv_totaltime);
		tvCurtime=(TextView) findViewById(R.id.tv_curtime);
		tvVideoTime=(TextView) findViewById(R.id.video_totaltime);
		ivFull.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivfullBack.setOnClickListener(this);
		videoview.setVideoLayout(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_full:
			// Leaves without setting a result, so the caller receives RESULT_CANCELED and no
			// position.
			videoview.stopPlayback();
			stopTimer();
			finish();
			break;
		// Returns the current position as RESULT_OK so the caller can resume from it.
		case R.id.iv_full_back:
			Intent intent=new Intent();
			intent.putExtra("position", videoview.getCurrentPosition());
			setResult(RESULT_OK, intent);
			// Timers stop before finishing so that no more ticks post to the handler.
			stopTimer();
			finish();
			break;
		case R.id.img_play:
			isPlay=true;
			ivCover.setVisibility(View.GONE);
			ivPlay.setVisibility(View.GONE);
			videoview.setVisibility(View.VISIBLE);
			if (time!=null) {
				tvVideoTime.setVisibility(View.GONE);
			}
			// The first tap loads and starts the stream; later taps resume the paused player and
			// show the controls.
			if (isFrist) {
				isFrist=false;
				playVideo();
			}else {
				showOrHidView(1);//全屏时
				videoview.start();
			}
			
			isToggle=(int) (System.currentTimeMillis()/1000+4);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both are cancelled and nulled because a cancelled Timer cannot schedule again; the next play
	 * call then builds fresh ones.
	 */
	private void stopTimer(){
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
		if (mTimerTask!=null) {
			mTimerTask.cancel();
			mTimerTask=null;
		}
	}
	
	/**
	 * Drag start shows the spinner and freezes polling; drag end seeks the player to the drop
	 * position and clears the flag.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			pbar.setVisibility(View.VISIBLE);
			isChanging=true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in milliseconds because the max was set to the duration.
			videoview.seekTo(seekBar.getProgress());
			isChanging=false;
		}
		
	}
	
	/**
	 * Flag 1 shows both bars, flag 2 hides them, and any other value does nothing.
	 */
	public void showOrHidView(int flag){
		if (flag==1) {
			rlBottom.setVisibility(View.VISIBLE);
			rlvtop.setVisibility(View.VISIBLE);
		}else if(flag==2){
			rlBottom.setVisibility(View.GONE);
			rlvtop.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Polling stops before the player is released, and interrupting the sleeping auto-hide
		// thread makes its loop return.
		stopTimer();
		videoview.stopPlayback();
		if (tshow != null) {
			tshow.interrupt();
		}
		super.onDestroy();
	}
}
