/*
 * A SurfaceView that plays a video through an IjkMediaPlayer drawing to its own holder.
 * setVideoPath releases any old player, then creates a new one and prepares it asynchronously.
 * Until the prepared callback fires, start and pause only record the wish to play in mWantPlay,
 * and seekTo stores its target in mSeekWhenPrepared. The callback then applies the stored seek,
 * notifies the caller's listener and starts if playback was requested, while completion or an
 * error clears that request. onMeasure fits the surface to 16:9 in layout 1, and touch events are
 * passed to every registered listener.
 */
package com.mineren.weijuxing.widget;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * 视频播放控件：包装 ijkplayer，像 VideoView 一样在准备好之前记下 start/seekTo，准备好后执行
 */
public class VideoPlayer extends SurfaceView {

	public interface TouchEventListener {
		void onTouchEvent(MotionEvent event);
	}

	private IMediaPlayer mPlayer;
	private boolean mPrepared, mWantPlay;
	private int mSeekWhenPrepared, mVideoLayout = 1;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private final List<TouchEventListener> mTouchListeners = new ArrayList<TouchEventListener>();

	public VideoPlayer(Context context) {
		super(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		// Stopping first also resets the prepared, play and seek state, so nothing carries over to
		// the new source.
		stopPlayback();
		final IMediaPlayer player = new IjkMediaPlayer();
		player.setDisplay(getHolder());
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				mPrepared = true;
				// A stored seek of 0 is skipped.
				if (mSeekWhenPrepared > 0)
					mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
				// The caller's listener runs before the pending start, so calling pause inside it
				// clears mWantPlay and cancels that start.
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(mp);
				if (mWantPlay)
					mp.start();
			}
		});
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				mWantPlay = false;
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(mp);
			}
		});
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				mWantPlay = false;
				// Reports the error as handled only when a caller listener exists and returns
				// true.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
			mPlayer = player;
		} catch (Exception e) {
			player.release();
		}
	}

	public void start() {
		mWantPlay = true;
		if (mPrepared)
			mPlayer.start();
	}

	public void pause() {
		mWantPlay = false;
		if (mPrepared)
			mPlayer.pause();
	}

	public void stopPlayback() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = mWantPlay = false;
		mSeekWhenPrepared = 0;
	}

	public void seekTo(int msec) {
		if (mPrepared)
			mPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	public int getCurrentPosition() {
		IMediaPlayer player = mPlayer;
		// Returns 0 until the player is prepared, and the local copy reads mPlayer only once per
		// call.
		return player != null && mPrepared ? (int) player.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		IMediaPlayer player = mPlayer;
		return player != null && mPrepared && player.isPlaying();
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/** 1 = 竖屏按比例显示，2 = 横屏铺满 */
	public void setVideoLayout(int layout) {
		mVideoLayout = layout;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
		// 竖屏时按 16:9 放进给定的区域，横屏时铺满
		if (mVideoLayout == 1 && w > 0 && h > 0) {
			// For example, a 1080x1920 area gives 1080 * 9 = 9720, which is not more than 1920 *
			// 16, so the height becomes 1080 * 9 / 16 = 607 and the width stays 1080.
			if (w * 9 > h * 16)
				w = h * 16 / 9;
			else
				h = w * 9 / 16;
		}
		setMeasuredDimension(w, h);
	}

	public void addTouchEventListener(TouchEventListener l) {
		mTouchListeners.add(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (TouchEventListener l : mTouchListeners)
			l.onTouchEvent(event);
		// Always consumes the event, so touches never pass on to the parent's handling.
		return true;
	}
}
