/*
 * Binds a list of SearchVedioInfo rows to item_search_video views and plays each row's video
 * inline. getView fills the forwarder block, the author, the follow button, the like, share and
 * forward actions and the player controls, all driven by the row's data. A play tap packs the
 * row's views into a map and posts message 0 to MyHandler, which stops the previous player and
 * calls playVideo. playVideo starts the stream and a Timer that posts message 1 to handler, which
 * writes the position into the row saved by the tap. setActivity and setVideoDatas must be called
 * before the list asks for rows.
 */
package com.mineren.weijuxing.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频
 */
public class VedioAdapter extends BaseAdapter {

	/**
	 * Full timestamp pattern; server times in epoch seconds go through it before
	 * StringUtil.friendly_time.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private PullToRefreshListView ptrsListView;
	private TextView currtextView;
	private ProgressBar progressBar;
	/**
	 * True while a seek bar thumb is dragged; the timer then skips position updates and a touch
	 * release on the player does not pause.
	 */
	private boolean isChanging;
	public void setIsChanging(boolean mIsChanging) {this.isChanging = mIsChanging;}

	Map<String,Object> map=new HashMap<String, Object>();
	/**
	 * Shared by every row. While true, the next play tap loads the URL through playVideo. Once
	 * false, the next tap on playingVp resumes it with start(). onCompletion sets it back to
	 * true.
	 */
	boolean isFrist=true;
	/** Player whose stream was loaded by the last playVideo call. */
	private VideoPlayer playingVp;
	/**
	 * Setting true makes the next play tap reload the stream through playVideo instead of
	 * resuming.
	 */
	public void setIsFrist(boolean isfrist){
		this.isFrist=isfrist;
	}
	/**
	 * Used after a follow succeeds to find visible follow buttons by their "btn"+position tag;
	 * when null only the row data is updated.
	 */
	public void setPtrsListView(PullToRefreshListView ptrsListView) {this.ptrsListView = ptrsListView;}

    /**
     * Handles only what 0, whose obj is the view map built by the play tap listener.
     */
    private Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                    	 // This local map shadows the field of the same name and is the one sent
                    	 // by the play listener.
                    	 Map<String,Object> map=(Map<String, Object>) msg.obj;
                         if(map!=null&&map.size()>0){
                        	 try {
                        		 VideoPlayer vp=(VideoPlayer) map.get("video");
                        		 ImageView cover=(ImageView) map.get("cover");
                        		 ImageView play=(ImageView) map.get("play");
                        		 // On the first play, or on a tap in another row, the previous
                        		 // player is stopped, the cover and play icon are hidden and the
                        		 // stream is loaded. Later taps on the same player only hide the
                        		 // icon and resume the loaded stream.
                        		 if(isFrist||vp!=playingVp){
                        			 // The old player is stopped only when the tap is on another
                        			 // player, so a replay on the same one is not stopped first.
                        			 if(playingVp!=null&&playingVp!=vp){
                        				 playingVp.stopPlayback();
                        			 }
                        			 // playVideo creates a timer only when mTimer is null, so
                        			 // clearing it here gives the new player its own polling task.
                        			 stopTimer();
                        			 playingVp=vp;
                        			 cover.setVisibility(View.GONE);
                        			 play.setVisibility(View.GONE);
                        			 // Cleared before loading, so a later tap on this player
                        			 // (after a pause) takes the resume branch.
                        			 isFrist=false;
                                	 playVideo((ProgressBar)map.get("progressbar"), (String)map.get("url"),vp,(SeekBar)map.get("seekBar"),(TextView)map.get("totalTime"),(TextView)map.get("currTime"));
                                 }else{
                                	 play.setVisibility(View.GONE);
                                	 vp.start();
                                 }
                    		} catch (Exception e) {
                    			e.printStackTrace();
                    		}
                         }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /** 
	 * 播放视频，并启动定时器刷新进度
	 * @param pbar 加载进度条
	 * @param url 视频地址
	 * @param videoView 播放视频的控件
	 * @param seekBar 播放进度条
	 * @param tvTotalTime 总时长
	 * @param tvcurr 当前播放时间
	 */  
	private void playVideo(ProgressBar pbar,String url,final VideoPlayer videoView,final SeekBar seekBar,TextView tvTotalTime,final TextView tvcurr){
		// Loading indicator; it is hidden by the first message 1 the timer posts, through the
		// progressBar field.
		pbar.setVisibility(View.VISIBLE);
			 try {
					// Runs once the stream is prepared: the total time label is filled only if
					// still empty, since getView usually sets it from video_time, and the seek bar
					// maximum becomes the duration in milliseconds so getCurrentPosition values
					// map onto it directly.
					IMediaPlayer.OnPreparedListener preListener = new IMediaPlayer.OnPreparedListener() {
						public void onPrepared(IMediaPlayer arg0) {
							long duration = arg0.getDuration();
							if(StringUtil.isEmptyString(tvTotalTime.getText().toString())){
								tvTotalTime.setText(""+sdf.format(duration));
							}
							if (duration > 0) {// 更新ProgressBar
								 seekBar.setMax((int) duration);
							}
							pbar.setVisibility(View.VISIBLE);
						}
					};
						videoView.setOnPreparedListener(preListener);
						videoView.setVideoPath(url);// 播放视频
						videoView.requestFocus();
						videoView.start();
						// Only one timer exists at a time; stopTimer clears both fields so this
						// branch runs again for the next stream.
						if (mTimer == null) {
			                mTimer = new Timer();
			                mTimerTask = new TimerTask() {
			                    @Override
			                    public void run() {
			                        // Skipping while dragging keeps the timer from moving the
			                        // thumb under the user's finger.
			                        if (isChanging) return;
				                        int tempPos=videoView.getCurrentPosition();
				                         Log.i("currTime", "tempPos:"+tempPos);
				                        // Milliseconds to whole seconds for the label, e.g. 83450
				                        // becomes 83.
				                        currTime=tempPos/1000;
				                        seekBar.setProgress(tempPos);
				                        // The timer runs on its own thread, so the label text is
				                        // set through handler instead of here.
				                        handler.sendEmptyMessage(1);
			                    }
			                };
			            }
						// First run at once, then every 10 ms.
						mTimer.schedule(mTimerTask, 0, 10);
						
				}catch (Exception e) {
						e.printStackTrace();
					} 
		
	}
	
	/**
     * 停止播放器计数器
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
	/*视频播放定时器*/
	private Timer mTimer = null;
    private TimerTask mTimerTask = null;
	/**
	 * Minutes and seconds pattern, used only for the prepared stream's duration.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
	/*控制播放按钮*/
	boolean isPlay;
	public void setIsPlay(boolean isplay){
		this.isPlay=isplay;
	}
	/**发送消息*/
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// If likes is null the count stays 0 and the label shows "0".
				int count = 0;
				// searchVnfo and tv_like are the row data and count label saved by the latest like
				// tap.
				String likes = searchVnfo.getLikes();
				if(likes!=null){
					boolean flag="1".equals(searchVnfo.getIs_like());
					// Toggles the saved row, e.g. likes "12" with is_like "1" becomes "11" with
					// is_like "0"; Integer.valueOf throws on non-numeric likes.
					if(flag){//赞了 则取消 减1
						count = Integer.valueOf(likes)-1;
						searchVnfo.setIs_like("0");
						searchVnfo.setLikes(count+"");
						ivZan.setImageResource(R.drawable.video_zhan);
					}else{ //取消赞 则点赞  加1
						count = Integer.valueOf(likes)+1;
						searchVnfo.setIs_like("1");
						searchVnfo.setLikes(count+"");
						ivZan.setImageResource(R.drawable.icon_videolike);
					}
				}
				tv_like.setText(count+"");
				// Rebinding makes every visible row take its icon and count from the updated data.
				notifyDataSetChanged();
				break;
			case 10001:
				// Shows a forward-success toast, sends BROADCAST_ACTION through the activity and
				// hides the keyboard.
				Toast.makeText(activity, "转发成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setAction(BROADCAST_ACTION);
				activity.sendBroadcast(intent);
				ShareUtil.getInstance(activity).HideKeyboard(activity);
				break;
			case 1:
				// progressBar and currtextView are the views saved by the latest play tap.
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if(currtextView!=null){
				// Seconds to mm:ss: 7 gives "00:07", 45 gives "00:45", 125 gives sectime 2 and
				// thirdtime 5, so "02:05"; 600 or more leaves the text unchanged.
				if (currTime<10) {
					currtextView.setText("00:0"+currTime);
				}else if(currTime<60){
					currtextView.setText("00:"+currTime);
				}else if(currTime<600){
					StringBuffer stringBuffer=new StringBuffer();
					int sectime=currTime/60;
					int thirdtime=currTime-sectime*60;
					if (thirdtime<10) {
						stringBuffer.append("0"+thirdtime);
					}else {
						stringBuffer.append(thirdtime);
					}
					currtextView.setText("0"+sectime+":"+stringBuffer.toString());
				}
				}
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Written by the timer thread and read when message 1 is handled.
	 */
	int currTime;//当前播放位置（秒）
	TextView tv_like;
	private String likenum;
	ImageView ivZan;
	SearchVedioInfo searchVnfo;

	ArrayList<SearchVedioInfo> videoDatas;
	/**
	 * The list is stored as given; getCount reads its size, so it must be set before the adapter
	 * is attached.
	 */
	public void setVideoDatas(ArrayList<SearchVedioInfo> videoDatas) {
		this.videoDatas = videoDatas;
	}

	/**
	 * Used to inflate rows, start activities, show toasts and call ShareUtil.
	 */
	Activity activity;
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Compared with the author's id to choose the follow button's visibility.
	 */
	String userid;
	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// Throws if setVideoDatas was never called.
		return videoDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position in videoDatas instead; getItem and getItemId are not used
		// for binding.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated once per row and cached in the tag; recycled rows keep the last row's
		// state, so each branch below sets visibility both ways.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_search_video, null);
			holder = new ViewHolder();
			holder.rl_forwarder = (RelativeLayout) convertView.findViewById(R.id.rl_forwarder);
			holder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			holder.rl_forward = (RelativeLayout) convertView.findViewById(R.id.rl_forward);
			holder.rl_forward_bg = (RelativeLayout) convertView.findViewById(R.id.rl_forward_bg);
			holder.iv_zhan = (ImageView) convertView.findViewById(R.id.iv_zhan);
			holder.iv_top_head = (ImageView) convertView.findViewById(R.id.iv_top_head);
			holder.tv_zhan=(TextView) convertView.findViewById(R.id.tv_zhan);
			holder.btn_fource=(Button) convertView.findViewById(R.id.btn_fource);
			holder.tv_forward_time=(TextView) convertView.findViewById(R.id.tv_forward_time);
			holder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_video_content=(TextView) convertView.findViewById(R.id.tv_video_content);
			holder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			holder.videoView=(VideoPlayer) convertView.findViewById(R.id.videoView);
			holder.pbar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.ivPlay=(ImageView) convertView.findViewById(R.id.img_play);
			holder.iv_cover=(ImageView) convertView.findViewById(R.id.iv_cover);
			holder.seekBar=(SeekBar) convertView.findViewById(R.id.seekbar);
			holder.tvTotalTime=(TextView) convertView.findViewById(R.id.tv_totaltime);
			holder.tvCurtime=(TextView) convertView.findViewById(R.id.tv_curtime);
			holder.video_totaltime=(TextView) convertView.findViewById(R.id.video_totaltime);
			holder.ivStar=(ImageView) convertView.findViewById(R.id.iv_star);
			holder.ivTopStar=(ImageView) convertView.findViewById(R.id.iv_top_star);
			convertView.setTag(holder);
		}else {holder = (ViewHolder) convertView.getTag();}
		
		// Lets the follow callback find this button with findViewWithTag.
		holder.btn_fource.setTag("btn"+position);

		final SearchVedioInfo myVideoData = videoDatas.get(position);
		//单个视频播放跳转播放页面
		holder.rl_forward_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(activity,PlayNetworkActivity.class);
				i.putExtra("vinfo", myVideoData.getVideo_id());
				activity.startActivity(i);
			}
		});
		holder.rl_forwarder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(activity,PlayNetworkActivity.class);
				i.putExtra("vinfo", myVideoData.getVideo_id());
				activity.startActivity(i);
			}
		});
		
		// A forwarded item shows the forwarder's block on a grey background; otherwise the block
		// is hidden on white.
		if (myVideoData.getUserforward()!=null) {//当被转发存在时加载出来
			holder.rl_forwarder.setVisibility(View.VISIBLE);
			holder.rl_forward_bg.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.tv_username.setText(myVideoData.getUserforward().getNickname());
			holder.tv_video_content.setText(myVideoData.getUserforward().getTitle());
			ImageLoader.getInstance().displayImage(myVideoData.getUserforward().getImg(),holder.iv_top_head);
			
			if("1".equals(myVideoData.getUserforward().getIs_actor())){//当前加V是否显示
				holder.ivTopStar.setVisibility(View.VISIBLE);
			}else {
				holder.ivTopStar.setVisibility(View.GONE);
			}
			//跳转到用户存空间
			holder.iv_top_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				//跳转到用户存空间
								
				String userId = myVideoData.getUserforward().getUser_id();
				// Taps on the current user's own avatar do nothing.
				if(!SharePrefrenUtil.getUserId().equals(userId)){//当不是自己时	
				Intent intent = new Intent(activity,SpaceMain.class);
				intent.putExtra("user_id", userId);
				activity.startActivity(intent);
				}
			 }
			});
			//转发时间
			if (!StringUtil.isEmptyString(myVideoData.getUserforward().getForward_time())) {
				// forward_time is in epoch seconds, so it is scaled to milliseconds for Date;
				// Long.valueOf throws on non-numeric text.
				long time= Long.valueOf(myVideoData.getUserforward().getForward_time());
				String times=format.format(new Date(time*1000));
				holder.tv_forward_time.setText(StringUtil.friendly_time(times));
				}
		}else {
			holder.rl_forward_bg.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.rl_forwarder.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmptyString(myVideoData.getVideo_time())) {
			// video_time in seconds as mm:ss, e.g. 75 gives sectime 1 and thirdtime 15, so
			// "01:15"; 600 or more leaves the label unchanged.
			int time=Integer.valueOf(myVideoData.getVideo_time());
			if (time<10) {
				holder.tvTotalTime.setText("00:0"+time);
			}else if(time<60){
				holder.tvTotalTime.setText("00:"+time);
			}else if(time<600){
				StringBuffer stringBuffer=new StringBuffer();
				int sectime=time/60;
				int thirdtime=time-sectime*60;
				if (thirdtime<10) {
					stringBuffer.append("0"+thirdtime);
				}else {
					stringBuffer.append(thirdtime);
				}
				holder.tvTotalTime.setText("0"+sectime+":"+stringBuffer.toString());
			}
		}
		if(myVideoData.getUserinfo()!=null){
			ImageLoader.getInstance().displayImage(myVideoData.getUserinfo().getImg(),holder.iv_head);
			holder.tv_name.setText(myVideoData.getUserinfo().getNickname());
		
			if("1".equals(myVideoData.getUserinfo().getIs_actor())){//当前加V是否显示
				holder.ivStar.setVisibility(View.VISIBLE);
			}else {
				holder.ivStar.setVisibility(View.GONE);
			}
			//跳转到用户存空间
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				//跳转到用户存空间
				String userId = myVideoData.getUserinfo().getUser_id();
				if(!SharePrefrenUtil.getUserId().equals(userId)){//当不是自己时	
				Intent intent = new Intent(activity,SpaceMain.class);
				intent.putExtra("user_id", userId);
				activity.startActivity(intent);
				}
			 }
			});
			
			
			
			// The visibility set here is replaced at the end of this block by the comparison with
			// SharePrefrenUtil.getUserId().
			if (!StringUtil.isEmptyString(userid)) {
				if (userid.equals(myVideoData.getUserinfo().getUser_id())) {
					holder.btn_fource.setVisibility(View.VISIBLE);
				} else {
					holder.btn_fource.setVisibility(View.GONE);
				}
			} else {
				holder.btn_fource.setVisibility(View.GONE);
			}
			
			
			
			
			if (!StringUtil.isEmptyString(myVideoData.getAdd_time())) {
				long time= Long.valueOf(myVideoData.getAdd_time());
				String times=format.format(new Date(time*1000));
				holder.tv_time.setText(StringUtil.friendly_time(times));
				}
			// A followed author gets the "已关注" style; otherwise the button gets a listener that
			// calls addFocus.
			if("1".equals(myVideoData.getUserinfo().getIs_foucs())){
    			holder.btn_fource.setText("已关注");
    			holder.btn_fource.setBackgroundResource(R.drawable.btn_yishengqingjoin);
    		}else{
    			holder.btn_fource.setText("+关注");
    			holder.btn_fource.setBackgroundResource(R.drawable.video_jiaguangzhu);
    			holder.btn_fource.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					//关注
    		 			final String clickUserId = myVideoData.getUserinfo().getUser_id();

    					ShareUtil.getInstance(activity).addFocus(activity, clickUserId, new Handler(){
    						public void handleMessage(android.os.Message msg) {
    							super.handleMessage(msg);
    							switch (msg.what) {
    							// On success a SpaceMain host reloads, and every row by the same
    							// author is marked followed.
    							case 1004:
      								if (activity instanceof SpaceMain) {
      									((SpaceMain)activity).initData();
      								}
    								
      								Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
      								
      								/**刷新当前页面*/
      								for(int i = 0;i<videoDatas.size();i++){
      									// findViewWithTag finds only rows attached to the list;
      									// other rows pick up the new is_foucs value when next
      									// bound.
      									Button btn = ptrsListView == null ? null : (Button)ptrsListView.findViewWithTag("btn"+i);
  										if(videoDatas.get(i).getUserinfo()!=null){
  											
  											if(clickUserId.equals(videoDatas.get(i).getUserinfo().getUser_id())){
  												if(btn!=null){
  	    	 									btn.setText("已关注");
  	    	 									btn.setBackgroundResource(R.drawable.btn_yishengqingjoin);
  												}
    	 									videoDatas.get(i).getUserinfo().setIs_foucs("1");
  											}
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
			
			// The follow button is hidden only on the current user's own videos.
			if(SharePrefrenUtil.getUserId().equals(myVideoData.getUserinfo().getUser_id())){
				holder.btn_fource.setVisibility(View.GONE);
			}else{
				holder.btn_fource.setVisibility(View.VISIBLE);
			}
			
			
			
		}
		// Raw seconds with a "秒" suffix; an empty video_time hides the label.
		if(!StringUtil.isEmptyString(myVideoData.getVideo_time())){
			holder.video_totaltime.setText(myVideoData.getVideo_time()+"秒");	
		}else{
			holder.video_totaltime.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(myVideoData.getV_img(), holder.iv_cover);
		/**有文字说明时显示，点击进入播放页面*/
		if(!StringUtil.isEmptyString(myVideoData.getContent())){
			holder.tv_detail.setVisibility(View.VISIBLE);
			holder.tv_detail.setText(myVideoData.getContent());
			
			holder.tv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(activity,PlayNetworkActivity.class);
					i.putExtra("vinfo", myVideoData.getVideo_id());
					activity.startActivity(i);
				}
			});
			
		}else {
			holder.tv_detail.setVisibility(View.GONE);
		}
		// Final copies so the listeners below capture this row's views and URL.
		final ProgressBar pb=holder.pbar;
		final String url=myVideoData.getV_url();
		final VideoPlayer vp=holder.videoView;
		final ImageView iv_cover=holder.iv_cover;
		final ImageView play=holder.ivPlay;
		final SeekBar seekBar=holder.seekBar;
		final TextView tvTotalTime=holder.tvTotalTime;
		final TextView currTime=holder.tvCurtime;
		holder.videoView.setTag("vedio"+position);
		
		
		
		holder.rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty strings stand in for author name and id when userinfo is null; results
				// come back through handler.
				ShareUtil.getInstance(activity).shareCommonDialog(activity, myVideoData.getShareurl(), myVideoData.getV_img(), myVideoData.getContent(), myVideoData.getVideo_id(), myVideoData.getUserinfo()==null?"":myVideoData.getUserinfo().getNickname(), myVideoData.getUserinfo()==null?"":myVideoData.getUserinfo().getUser_id(), true, handler);
			}
		});
		
		holder.rl_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the video; success comes back to handler as 10001.
				ShareUtil.getInstance(activity).transmit(activity, myVideoData.getV_img(), myVideoData.getVideo_id(), false, handler);
			}
		});
		final TextView zan = holder.tv_zhan;
		if ("1".equals(myVideoData.getIs_like())) {
			holder.iv_zhan.setImageResource(R.drawable.icon_videolike);
		}else {
			holder.iv_zhan.setImageResource(R.drawable.video_zhan);
		}
		ivZan = holder.iv_zhan;
		// Saves this row's count label and data into the fields read by message 1003, then sends
		// the opposite of is_like; a null is_like sends nothing.
		holder.iv_zhan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_like = zan;
				searchVnfo = myVideoData;
				String isLike = myVideoData.getIs_like();
				if(isLike!=null){
					if("1".equals(isLike)){
						ShareUtil.getInstance(activity).likeVideo(activity, myVideoData.getVideo_id(), "0", handler);
					}else{
						ShareUtil.getInstance(activity).likeVideo(activity, myVideoData.getVideo_id(), "1", handler);
					}
				}
			}
		});
		likenum = myVideoData.getLikes();
		holder.tv_zhan.setText(myVideoData.getLikes());
		// A new listener per bind, tied to this row's loading bar and player.
		holder.seekBar.setOnSeekBarChangeListener(new MySeekbar(pb,vp,seekBar));
		final ViewHolder holder1=holder;
		// Saves the loading bar and position label into the shared fields so timer messages update
		// this row, then hands the views to MyHandler.
		holder.ivPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlay = true;
				progressBar=pb;
				currtextView=currTime;
				Map<String, Object> map=new HashMap<>();
				map.put("video", holder1.videoView);
				map.put("iv_start", holder1.ivPlay);
				map.put("progressbar", holder1.pbar);
				map.put("url", url);
				map.put("seekBar", holder1.seekBar);
	            map.put("position", position);
	            map.put("cover", holder1.iv_cover);
	            map.put("play", holder1.ivPlay);
	            map.put("totalTime", holder1.tvTotalTime);
	            map.put("currTime", holder1.tvCurtime);
	            Message msg = new Message();
	            msg.what = 0;
	            msg.obj = map;
	            MyHandler.sendMessage(msg);
			}
		});
		// Returning true marks the error as handled; the play icon is shown again so the user can
		// retry.
		holder.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
				holder1.ivPlay.setVisibility(View.VISIBLE);
				return true;
			}
		});
		
		// Resets shared state so the next tap reloads from the start: flags cleared, timer
		// stopped, player released, rows rebound.
		holder.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				play.setVisibility(View.VISIBLE);
				isPlay=false;
				isFrist=true;
				isChanging=false;
				stopTimer();
				holder1.videoView.stopPlayback();
				notifyDataSetChanged();
			}
		});
		
		holder.videoView.addTouchEventListener(new VideoPlayer.TouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // A tap release on the video pauses it unless a seek drag is in progress; isFrist
                // stays false, so the next play tap resumes with start().
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if(!isChanging){
                    	isPlay=false;
                    	play.setVisibility(View.VISIBLE);
                    	vp.pause();
                    }
                }
            }
        });
		
		return convertView;
	}
	
	
	/**
	 * Sets isChanging while the thumb is dragged, which pauses the timer's position updates; the
	 * release seeks the player to the thumb.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener{
		ProgressBar progressBar;
		VideoPlayer videoView;
		SeekBar bar;
		public MySeekbar(ProgressBar progressBar,VideoPlayer videoView,SeekBar bar) {
			this.progressBar=progressBar;
			this.videoView=videoView;
			this.bar=bar;
		}
		/**
         * 滑动条停止拖动的时回调方法
         **/
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	// Shown during and after the drag until the next timer tick hides it.
        	progressBar.setVisibility(View.VISIBLE);
        	// Progress is in milliseconds because playVideo sets the maximum to the duration.
        	videoView.seekTo(seekBar.getProgress());
        	isChanging = false;
        }
        /**
         * 滑动条开始拖动的时回调方法
         **/
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	progressBar.setVisibility(View.VISIBLE);
            isChanging = true;
        }

        /**
         * 进度条滚动时的回调方法
         **/
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            
        }
	}

	/**
	 * Row views cached once per inflated layout and reused for recycled rows.
	 */
	final class ViewHolder {
		public ImageView iv_top_head,iv_zhan,ivPlay/*播放按钮*/,iv_cover,iv_head,ivTopStar,ivStar;
		public RelativeLayout rl_forward,rl_forward_bg,rl_share,rl_forwarder;
		public TextView tv_zhan,tv_forward_time,tv_name,tv_username,tv_time,tv_video_content,tvTotalTime,tvCurtime,
		video_totaltime,/*总播放时长*/tv_detail/*视频说明*/;
		public Button btn_fource;
		public VideoPlayer videoView;// 播放视频的控件
		public ProgressBar pbar;// ProgressBar,播放视频时控制滚动条
		public SeekBar seekBar;
	}

	/**
	 * Action broadcast after a successful forward.
	 */
	public static final String BROADCAST_ACTION = "com.mineren.weijuxing";

}
