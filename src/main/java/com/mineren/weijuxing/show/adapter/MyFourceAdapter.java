/*
 * Binds a list of VideoInfo items to list rows, each showing a cover, the author, an optional
 * forwarder header, a like count, a follow button and an inline video player, and sends every row
 * click through one shared onClick. onClick stores the clicked row's position and holder in
 * fields. It then opens another screen, starts inline playback through playVideo, or sends a like,
 * follow, forward or share request through ShareUtil with the shared Handler, whose replies update
 * the stored row and refresh the list. indexPostion marks the one row whose player getView shows.
 * playVideo starts a static Timer that copies the player position into that row's seek bar and
 * elapsed-time text, and the completion listener resets the row, sets the static isFirst and stops
 * the timer.
 */
package com.mineren.weijuxing.show.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.hxutils.DateUtils;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.VideoInfo;
import com.mineren.weijuxing.show.activity.FullVideoActivity;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.show.fragment.MyFourceFragment;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

public class MyFourceAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Built once in the constructor from the given context and used by getView to inflate each new
     * row.
     */
    LayoutInflater inflater;

    /**
     * Backing list read by getCount, getItem, getView, onClick and the handler. Positions stored
     * in view tags index into it as it was when the row was bound.
     */
    List<VideoInfo> info;
    /**
     * Cast to Activity in many places (starting screens, runOnUiThread, isFinishing, ShareUtil
     * calls), so the adapter needs an Activity as its context.
     */
    Context context;
    private String mVideoPath;
    /**
     * Static, so shared by all instances: the latest player position in milliseconds, written by
     * the progress timer task on its own thread.
     */
    public static int curtime;
    /**
     * The timer task updates the seek bar and time text only while this is false.
     */
    private boolean isChanging;
    /**
     * The mm:ss pattern turns a millisecond count into minutes and seconds. For example, 75000
     * gives 01:15 in time zones offset by whole hours.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    /**
     * Like count as text, captured when the like area is clicked. The 1003 reply adds or subtracts
     * one from it.
     */
    private String likeCounts;
    /**
     * The item whose like was requested. The 1003 reply updates this item and not the one at pos,
     * so it stays correct when another non-like row is clicked meanwhile.
     */
    private VideoInfo likeInfo;
    /**
     * Static and shared across instances. onClick cancels it before a new playback and stopTimer
     * cancels it on completion; playVideo creates a new one when it is null.
     */
    public static Timer mTimer = null;
    private TimerTask mTimerTask;
    /**
     * onClick nulls both listeners on every play click, so playVideo builds new ones that capture
     * the holder of the row now being played.
     */
    private OnPreparedListener preListener;
    private OnCompletionListener completionListener;
    /**
     * Holder of the row last clicked, set in onClick; it is separate from the local holder inside
     * getView.
     */
    public ViewHolder holder;
    long isToggle;
    /**
     * Static, so it is shared by every instance. It is true before the first play and again after
     * a video completes, and it makes the next play click do a full playVideo.
     */
    public static boolean isFirst = true;
    /**
     * Position of the last clicked row, read later by the handler when a reply message arrives.
     */
    private int pos;

    /**
     * Set to true whenever playVideo runs.
     */
    public boolean isPlaying;
    public final static String BROADCAST_ACTION = "com.mineren.weijuxing";

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter. That must be the main thread, because handleMessage changes views and
     * calls notifyDataSetChanged.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Every message except a like reply acts on the item at pos, the row last clicked in
            // onClick. Any other reply that arrives after another row is clicked updates that
            // newer row. When the list has shrunk so that pos is out of range, the message is
            // dropped.
            if (pos < info.size()) {
                VideoInfo vinfos = info.get(pos);
                MyInfo uinfo = vinfos.getUserinfo();
                switch (msg.what) {
                    case 1:
                        sdf.format(curtime);
                        break;
                    case 10001:
                        // Forward reply: shows a success toast and hides the soft keyboard that
                        // the forward dialog may have opened.
                        CommonUtil.showShortToast("转发成功");
                        ShareUtil.getInstance((Activity) context).HideKeyboard((Activity) context);
                        break;
                    case 10002:
                        CommonUtil.showShortToast("转发失败");
                        break;
                    case 1003://赞
                        int counts;
                        // Flips the like state and adjusts the count by one. For example, with
                        // likeCounts "5" and isLike "1" the item becomes "4" and "0"; with isLike
                        // "0" it becomes "6" and "1". A non-numeric count makes Integer.valueOf
                        // throw NumberFormatException.
                        if ("1".equals(likeInfo.getIsLike())) {
                            counts = Integer.valueOf(likeCounts) - 1;
                            likeInfo.setIsLike("0");
                        } else {
                            counts = Integer.valueOf(likeCounts) + 1;
                            likeInfo.setIsLike("1");
                        }
                        likeInfo.setLike("" + counts);
                        MyFourceAdapter.this.notifyDataSetChanged();
                        break;
                    case 1004://关注
                        // Follow reply: marks the author of the row at pos as followed and
                        // rebinds, so getView switches the button to its followed text and
                        // background.
                        uinfo.setIsFoucs("1");
                        MyFourceAdapter.this.notifyDataSetChanged();
                        CommonUtil.showShortToast("关注成功");
                        break;
                    case 1005://取消关注
                        uinfo.setIsFoucs("0");
                        MyFourceAdapter.this.notifyDataSetChanged();
                        CommonUtil.showShortToast("取消关注成功");
                        break;
                }
            }
        }

    };

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the list shows the new
     * data only after the caller triggers a refresh.
     */
    public void setInfo(List<VideoInfo> info) {
        this.info = info;
    }

    public MyFourceAdapter(Context context, List<VideoInfo> info) {
        this.context = context;
        this.info = info;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are only stable while the list order stays
        // the same.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_video, null);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tvLikes = (TextView) convertView.findViewById(R.id.tv_zhan);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_totaltime);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_curtime);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvForwarderTime = (TextView) convertView.findViewById(R.id.tv_forward_time);
            holder.tvForwarder = (TextView) convertView.findViewById(R.id.tv_username);
            holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
            holder.pbar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.btnFource = (Button) convertView.findViewById(R.id.btn_fource);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.ivFull = (ImageView) convertView.findViewById(R.id.iv_full);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.img_play);
            holder.videoView = (VideoPlayer) convertView.findViewById(R.id.videoView);
            holder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            holder.rlforwarder = (RelativeLayout) convertView.findViewById(R.id.rl_forwarder);
            holder.rlLikes = (RelativeLayout) convertView.findViewById(R.id.rl_zhan);
            holder.rlForward = (RelativeLayout) convertView.findViewById(R.id.rl_forward);
            holder.ivForwarder = (CircleImageView) convertView
                    .findViewById(R.id.iv_top_head);
            holder.tvForwardContent = (TextView) convertView
                    .findViewById(R.id.tv_video_content);
            holder.rlBottom = (RelativeLayout) convertView.findViewById(R.id.rl_video_bottom);
            holder.llVideos = (LinearLayout) convertView.findViewById(R.id.ll_videos);
            holder.rlVideos = (RelativeLayout) convertView.findViewById(R.id.rl_forward_bg);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.video_totaltime);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_zhan);
            // Uses the same view id as tvTotal, so both fields refer to one TextView, and hiding
            // or showing either one changes the same view.
            holder.tvVideoTime = (TextView) convertView.findViewById(R.id.video_totaltime);
            holder.ivTopStar = (ImageView) convertView.findViewById(R.id.iv_top_star);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoInfo vinfos = info.get(position);
        // The user info is used with no null check, so every item must carry one.
        MyInfo userInfo = vinfos.getUserinfo();
        final MyInfo usersForward = vinfos.getForwardInfo();
        holder.tvUsername.setText(userInfo.getNickname());
        holder.tvLikes.setText(vinfos.getLike());

        if (StringUtil.isEmptyString(vinfos.getContent())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(vinfos.getContent());
        }

        if ("1".equals(userInfo.getIsActor())) {
            holder.ivStar.setVisibility(View.VISIBLE);
        } else {
            holder.ivStar.setVisibility(View.GONE);
        }
        // Multiplying by 1000L makes the seconds-to-milliseconds product a long. In int
        // arithmetic, anything over 2,147,483 seconds would overflow.
        holder.tvTime.setText(DateUtils.getTimestampString(new Date(vinfos
                .getAddtime() * 1000L)));
        MyUILUtils.displayImage(userInfo.getImg(), holder.ivHead,
                R.drawable.yuannoimag);
        MyUILUtils.displayImage(vinfos.getImg(), holder.ivCover,
                R.drawable.morentupian02);
        // Each clickable view carries its row position and holder as tags, so the single onClick
        // can tell which row and which views were touched.
        holder.ivPlay.setOnClickListener(this);
        holder.ivPlay.setTag(R.id.postition, position);
        holder.ivPlay.setTag(R.id.hodler, holder);

        // Hides the follow button on the current user's own posts. A null user id keeps the button
        // visible.
        String uid = userInfo.getUserId();
        if (uid != null && uid.equals(SharePrefrenUtil.getUserId()))
            holder.btnFource.setVisibility(View.GONE);
        else
            holder.btnFource.setVisibility(View.VISIBLE);

        // Shows the stored video length followed by 秒 (seconds), and hides the label when no
        // length is known.
        if (vinfos.getVideoTime() != null) {
            holder.tvVideoTime.setVisibility(View.VISIBLE);
            holder.tvVideoTime.setText(vinfos.getVideoTime() + "秒");
        } else {
            holder.tvVideoTime.setVisibility(View.GONE);
        }
        if ("1".equals(userInfo.getIsFoucs())) {
            holder.btnFource.setText("已关注");
            holder.btnFource.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.video_weiguangzhu));
        } else {
            holder.btnFource.setText("+关注");
            holder.btnFource.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.video_jiaguangzhu));
        }

        // An item with forward info gets a grey background and the forwarder header. Otherwise the
        // header is hidden and the background is white.
        if (usersForward != null) {
            holder.llVideos.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_grey));
            holder.rlforwarder.setVisibility(View.VISIBLE);
            MyUILUtils.displayImage(usersForward.getImg(), holder.ivForwarder,
                    R.drawable.yuannoimag);
            holder.tvForwarderTime
                    .setText(DateUtils.getTimestampString(new Date(usersForward
                            .getForwardTime() * 1000L)));
            holder.tvForwarder.setText(usersForward.getNickname());
            // The forward text is set only when a title exists.
            if (usersForward.getTitle() != null)
                holder.tvForwardContent.setText(usersForward.getTitle());

            if ("1".equals(usersForward.getIsActor())) {
                holder.ivTopStar.setVisibility(View.VISIBLE);
            } else {
                holder.ivTopStar.setVisibility(View.GONE);
            }
        } else {
            holder.rlforwarder.setVisibility(View.GONE);
            holder.llVideos.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_white));
        }

        holder.rlLikes.setOnClickListener(this);//赞
        holder.rlShare.setOnClickListener(this);//分享
        holder.rlForward.setOnClickListener(this);
        holder.rlLikes.setTag(R.id.postition, position);
        holder.rlLikes.setTag(R.id.hodler, holder);
        holder.rlShare.setTag(R.id.postition, position);
        holder.rlShare.setTag(R.id.hodler, holder);
        holder.rlForward.setTag(R.id.postition, position);
        holder.rlForward.setTag(R.id.hodler, holder);
        holder.btnFource.setOnClickListener(this);
        holder.btnFource.setTag(R.id.postition, position);
        holder.btnFource.setTag(R.id.hodler, holder);
        holder.ivFull.setOnClickListener(this);
        holder.ivFull.setTag(R.id.postition, position);
        holder.ivFull.setTag(R.id.hodler, holder);

        holder.ivHead.setOnClickListener(this);
        holder.ivHead.setTag(R.id.postition, position);
        holder.ivHead.setTag(R.id.hodler, holder);
        holder.ivForwarder.setOnClickListener(this);
        holder.ivForwarder.setTag(R.id.postition, position);
        holder.ivForwarder.setTag(R.id.hodler, holder);

        // Only the row at indexPostion shows its player and controls. Every other row shows the
        // cover and play icon, and its player is paused, because a recycled row may still hold a
        // playing player.
        if (indexPostion != position) {
            holder.videoView.setVisibility(View.GONE);
            holder.rlBottom.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivCover.setVisibility(View.VISIBLE);
            holder.videoView.pause();
        } else {
            holder.videoView.setVisibility(View.VISIBLE);
            holder.rlBottom.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivCover.setVisibility(View.GONE);
        }

        // Local reference captured by the two click listeners below, which reset this row to its
        // cover state before opening the detail screen.
        ViewHolder holderRef = holder;
        /**
         * 跳转到视频详情页面
         */
        holder.rlVideos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holderRef.rlBottom.setVisibility(View.GONE);
                holderRef.ivPlay.setVisibility(View.VISIBLE);
                holderRef.ivCover.setVisibility(View.VISIBLE);
                // Records the opened row in the fragment's static position before the detail
                // screen, which gets only the video id, is started.
                MyFourceFragment.position = position;
                Intent i = new Intent((Activity) context,
                        PlayNetworkActivity.class);
                i.putExtra("vinfo", vinfos.getVideoId());
                ((Activity) context).startActivity(i);
            }
        });

        holder.tvContent.setOnClickListener(new OnClickListener() {//查看视频详情
            @Override
            public void onClick(View v) {
                holderRef.rlBottom.setVisibility(View.GONE);
                holderRef.ivPlay.setVisibility(View.VISIBLE);
                holderRef.ivCover.setVisibility(View.VISIBLE);
                MyFourceFragment.position = position;
                Intent i = new Intent((Activity) context,
                        PlayNetworkActivity.class);
                i.putExtra("vinfo", vinfos.getVideoId());
                ((Activity) context).startActivity(i);
            }
        });

        String isLikes = vinfos.getIsLike();
        // A like state of "1" shows the liked icon. Any other value, including null, shows the
        // plain icon.
        if ("1".equals(isLikes)) {
            holder.ivLike.setImageResource(R.drawable.icon_videolike);
        } else {
            holder.ivLike.setImageResource(R.drawable.video_zhan);
        }
        return convertView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Every view given this listener in getView carries both tags. A view without them would
        // fail on the Integer cast or the lookup.
        pos = (Integer) v.getTag(R.id.postition);
        holder = (ViewHolder) v.getTag(R.id.hodler);
        VideoInfo vinfo = info.get(pos);

        final String vid = vinfo.getVideoId();
        final String url = vinfo.getUrl();
        final MyInfo userinfo = vinfo.getUserinfo();
        final MyInfo forwarder = vinfo.getForwardInfo();
        // The fragment's static position is updated for every click type, not just those that open
        // a screen.
        MyFourceFragment.position = pos;
        switch (v.getId()) {
            case R.id.iv_full:
                // Opens full-screen playback with the URL, the cover, the stored length and the
                // inline player's current position. A negative request code, as with -1 here,
                // means Android returns no result to this activity.
                Intent full = new Intent(context, FullVideoActivity.class);
                full.putExtra("vurl", url);
                full.putExtra("imgCover", vinfo.getImg());
                full.putExtra("time", vinfo.getVideoTime());
                full.putExtra("position", holder.videoView.getCurrentPosition());
                ((Activity) context).startActivityForResult(full, -1);
                break;
            case R.id.img_play:
                // Resets the elapsed time before playback. The timer task later skips writing
                // 00:00, so this reset is what shows it.
                holder.tvStartTime.setText("00:00");
                // Computed before indexPostion is overwritten, so it tells whether the click is on
                // a different row than the one playing.
                boolean otherRow = indexPostion != pos;
                indexPostion = pos;
                preListener = null;
                completionListener = null;
                // The progress timer is static and shared. It is cancelled here when a new
                // playback starts, so that only the row being played gets progress updates.
                if ((isFirst || otherRow) && mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // isFirst is static, so it is shared by every instance of this adapter. The first
                // play after a completion, or a play on another row, goes through playVideo.
                // Later clicks on the same row just call start() on its player.
                if (isFirst || otherRow) {
                    isFirst = false;
                    // Rebinding makes getView pause and hide the player of the row that was
                    // playing before, and show the player on the new indexPostion row.
                    notifyDataSetChanged();
                    playVideo(vid, url, holder);
                } else {
                    // A repeat click on the same row, after a touch pause, resumes the existing
                    // player without reloading the path or restarting the timer.
                    holder.videoView.start();
                    holder.rlBottom.setVisibility(View.VISIBLE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.ivPlay.setVisibility(View.GONE);
                    holder.ivCover.setVisibility(View.GONE);
                    holder.tvTotal.setVisibility(View.GONE);
                    holder.tvVideoTime.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_head:
                Intent i = new Intent((Activity) context, SpaceMain.class);
                i.putExtra("user_id", userinfo.getUserId());
                ((Activity) context).startActivity(i);
                break;

            case R.id.iv_top_head:
                Intent intent = new Intent((Activity) context, SpaceMain.class);
                intent.putExtra("user_id", forwarder.getUserId());
                ((Activity) context).startActivity(intent);
                break;

            case R.id.btn_fource://关注按钮
                // A request is sent only when the author is not followed ("0"). A value of "1" or
                // null sends nothing.
                String isFoucs = userinfo.getIsFoucs();
                if (isFoucs != null) {
                    if ("0".equals(isFoucs)) {
                        ShareUtil.getInstance((Activity) context).addFocus(
                                context, userinfo.getUserId(), handler);
                    }
                }
                break;
            case R.id.rl_zhan:
                // The liked item and its current like count are saved before the request so the
                // handler can adjust it when the reply arrives.
                likeCounts = vinfo.getLike();
                likeInfo = vinfo;
                String isLikes = vinfo.getIsLike();
                // Sends "0" to remove a like already given and "1" to add one. The handler's 1003
                // case then flips the local state.
                if ("1".equals(isLikes)) {
                    ShareUtil.getInstance((Activity) context).likeVideo(context,
                            vinfo.getVideoId(), "0", handler);
                } else {
                    ShareUtil.getInstance((Activity) context).likeVideo(context,
                            vinfo.getVideoId(), "1", handler);
                }
                break;

            case R.id.rl_forward:
                // Opens the forward flow for this video. Results come back through the shared
                // handler.
                ShareUtil.getInstance((Activity) context).transmit(
                        (Activity) context, vinfo.getImg(), vinfo.getVideoId(),
                        false, handler);
                break;

            case R.id.rl_share:
                // Opens the share dialog. A missing user info passes empty strings for the
                // nickname and user id.
                ShareUtil.getInstance((Activity) context).shareCommonDialog(
                        (Activity) context, vinfo.getShareurl(),
                        vinfo.getImg(), vinfo.getContent(),
                        vinfo.getVideoId(),
                        vinfo.getUserinfo() == null ? "" : vinfo
                                .getUserinfo().getNickname(),
                        vinfo.getUserinfo() == null ? "" : vinfo
                                .getUserinfo().getUserId(),
                        true, handler);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loading bar, switches the row to player mode, attaches listeners, starts the
     * stream and schedules the progress timer. addPlayNum is outside the try, so the play is
     * reported even when setup throws.
     */
    private void playVideo(String vid, String url, final ViewHolder hodler) {
        hodler.pbar.setVisibility(View.VISIBLE);//Progress Bar
        isPlaying = true;
        try {
            hodler.rlBottom.setVisibility(View.VISIBLE);
            hodler.videoView.setVisibility(View.VISIBLE);
            hodler.ivPlay.setVisibility(View.GONE);
            hodler.ivCover.setVisibility(View.GONE);
            hodler.tvTotal.setVisibility(View.GONE);
            hodler.tvVideoTime.setVisibility(View.GONE);
            mVideoPath = url;

            if (preListener == null) {
                preListener = new OnPreparedListener() {
                    public void onPrepared(IMediaPlayer mediaPlayer) {
                        // Duration is in milliseconds. The seek bar maximum is set only for a
                        // positive value, so an unknown length of zero or less leaves the previous
                        // maximum in place.
                        long duration = mediaPlayer.getDuration();
                        hodler.tvEndTime.setText(sdf.format(duration) + "");
                        if (duration > 0) {
                            hodler.seekBar.setMax((int) duration);
                        }
                        hodler.pbar.setVisibility(View.GONE);
                    }
                };
            }
            if (completionListener == null) {
                completionListener = new OnCompletionListener() {
                    // On completion the row returns to its cover state and isFirst is set back to
                    // true. That makes the next play click go through playVideo and reload the
                    // stream instead of calling start().
                    public void onCompletion(IMediaPlayer mp) {
                        hodler.seekBar.setProgress(0);
                        hodler.ivPlay.setVisibility(View.VISIBLE);
                        hodler.ivCover.setVisibility(View.VISIBLE);
                        hodler.tvTotal.setVisibility(View.VISIBLE);
                        hodler.rlBottom.setVisibility(View.GONE);
                        hodler.tvVideoTime.setVisibility(View.VISIBLE);
                        isFirst = true;
                        stopTimer();

                    }
                };
            }
            // On a finger lift while playing, the player pauses and the play icon and length label
            // reappear. A later play click on this row resumes playback through the same-row
            // branch in onClick.
            hodler.videoView
                    .addTouchEventListener(new VideoPlayer.TouchEventListener() {
                        @Override
                        public void onTouchEvent(MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (hodler.videoView.isPlaying()) {
                                    hodler.videoView.pause();
                                    hodler.rlBottom.setVisibility(View.VISIBLE);
                                    hodler.videoView
                                            .setVisibility(View.VISIBLE);
                                    hodler.ivPlay.setVisibility(View.VISIBLE);
                                    hodler.tvTotal.setVisibility(View.VISIBLE);
                                    hodler.tvVideoTime
                                            .setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

            // Listeners are attached before the path is set, so they are in place when the player
            // reports preparation or completion.
            hodler.videoView.setOnCompletionListener(completionListener);
            hodler.videoView.setOnPreparedListener(preListener);
            hodler.videoView.setVideoPath(mVideoPath);
            hodler.videoView.requestFocus();
            hodler.videoView.start();
            hodler.videoView.requestFocus();

            // onClick cancels and nulls the timer before every call here, so a fresh Timer and
            // task are normally built for the row's holder.
            if (mTimer == null) {
                final ViewHolder holderF = hodler;
                final Timer timer = new Timer();
                mTimer = timer;
                mTimerTask = new TimerTask() {
                    public void run() {
                        // Once the screen is closing, the timer is cancelled so its thread ends.
                        if (((Activity) context).isFinishing()) {
                            timer.cancel();
                            return;
                        }
                        if (!isChanging) {
                            // Runs on the timer thread. The text change is posted to the UI thread
                            // below, because a TextView may only be changed there.
                            holderF.seekBar.setProgress(holderF.videoView
                                    .getCurrentPosition());
                            curtime = holderF.videoView.getCurrentPosition();
                            Log.i("vadapter", "i=" + curtime);
                            final String time = sdf.format(curtime) + "";
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @SuppressLint("DefaultLocale")
                                public void run() {
                                    // A reading of 00:00, as in the first second, leaves the text
                                    // that onClick set.
                                    if (!"00:00".equals(time)) {
                                        holderF.tvStartTime.setText(time);
                                    }
                                }
                            });
                        }
                    }
                };
            }
            // Starts right away and repeats every 10 ms, which is about 100 progress updates per
            // second.
            mTimer.schedule(mTimerTask, 0, 10);
        } catch (Exception e) {
            // Setup failures are only logged, leaving the row in player mode with the loading bar
            // shown.
            e.printStackTrace();
        }
        addPlayNum(vid);
    }

    /**
     * Cancels and clears both the timer and its task, so the next playVideo builds new ones. It
     * does nothing when both are already null.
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
     * -1 matches no position, so until a play click every row shows its cover.
     */
    public int indexPostion = -1;

    /**
     * Stored as each row's tag. onClick and the player listeners use it to reach that row's views.
     */
    class ViewHolder {
        TextView tvUsername;
        TextView tvTime;
        TextView tvLikes;
        TextView tvContent;
        TextView tvEndTime;
        TextView tvStartTime;
        TextView tvForwarder;
        TextView tvForwarderTime;
        TextView tvForwardContent;
        TextView tvTotal;
        TextView tvVideoTime;

        Button btnFource;
        ImageView ivCover;
        SeekBar seekBar;
        ProgressBar pbar;
        CircleImageView ivHead;
        ImageView ivFull;
        CircleImageView ivForwarder;
        ImageView ivPlay;
        ImageView ivLike;
        ImageView ivTopStar;
        ImageView ivStar;
        RelativeLayout rlBottom;
        RelativeLayout rlShare;
        RelativeLayout rlLikes;
        RelativeLayout rlForward;
        RelativeLayout rlforwarder;
        RelativeLayout rlVideos;
        LinearLayout llVideos;
        public VideoPlayer videoView;
    }

    /**
     * Reports one play of the video using the stored username and password. Success is ignored,
     * and a network error shows the common error toast.
     */
    private void addPlayNum(String videoId) {
        APIUtils.addPlayNum(context, SharePrefrenUtil.getUsername(),
                SharePrefrenUtil.getPassword(), videoId, new VolleyListener() {
                    @Override
                    public void onResponse(String result) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CommonUtil.showErrorToast();
                    }
                });
    }
}
