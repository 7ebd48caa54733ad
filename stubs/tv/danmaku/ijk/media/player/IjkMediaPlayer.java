// Stand-in for bilibili ijkplayer's IjkMediaPlayer: decodes nothing. It keeps the data source,
// the position (running on the clock while playing) and the duration, and calls the listeners on
// the main thread as the real player does: prepareAsync -> onPrepared (or onError, then
// onCompletion if the error is not handled, for a local file that is missing); the first start ->
// onInfo(MEDIA_INFO_VIDEO_RENDERING_START); reaching the duration -> onCompletion.
// Test hook: defaultDuration, the length in ms a prepared source reports (0 = unknown: it plays
// on and never completes).
package tv.danmaku.ijk.media.player;

import java.io.File;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {

	public static long defaultDuration = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SurfaceHolder mDisplay;
	private String mPath;
	private boolean mPrepared, mPlaying, mRendered;
	private long mDuration, mPosition, mStartedAt;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
		}
	};

	/**
	 * The holder is only stored here and nothing is ever drawn to it, unlike ijkplayer, which
	 * renders decoded frames onto that surface.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh) {
		mDisplay = sh;
	}

	@Override
	public void setDataSource(String path) {
		mPath = path;
	}

	@Override
	public String getDataSource() {
		return mPath;
	}

	@Override
	public void prepareAsync() {
		if (mPath == null)
			throw new IllegalStateException("no data source");
		// Only a missing local path or file: URI fails in this stub, and any other URI always
		// prepares, unlike ijkplayer, which opens and probes the source and reports an error when
		// it cannot be read.
		Uri uri = Uri.parse(mPath);
		final boolean missing = (uri.getScheme() == null || "file".equals(uri.getScheme()))
				&& !new File(uri.getPath()).exists();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (missing) {
					boolean handled = mOnErrorListener != null
							&& mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
					if (!handled && mOnCompletionListener != null)
						mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
					return;
				}
				mPrepared = true;
				mDuration = defaultDuration;
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void start() {
		if (!mPrepared || mPlaying)
			return;
		if (mDuration > 0 && mPosition >= mDuration)
			mPosition = 0;
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		if (mDuration > 0)
			mHandler.postDelayed(mEnd, mDuration - mPosition);
		if (!mRendered) {
			mRendered = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnInfoListener != null)
						mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
				}
			});
		}
	}

	@Override
	public void pause() {
		if (mPlaying) {
			mPosition = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mEnd);
		}
	}

	@Override
	public void stop() {
		pause();
		mPrepared = false;
	}

	/**
	 * The position changes at once and no seek-complete callback follows, unlike ijkplayer, which
	 * seeks asynchronously.
	 */
	@Override
	public void seekTo(long msec) {
		boolean playing = mPlaying;
		pause();
		mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
		if (playing)
			start();
	}

	@Override
	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		long pos = mPosition + SystemClock.uptimeMillis() - mStartedAt;
		return mDuration > 0 ? Math.min(pos, mDuration) : pos;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	@Override
	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	public void reset() {
		mHandler.removeCallbacksAndMessages(null);
		mPlaying = mPrepared = mRendered = false;
		mPath = null;
		mDuration = mPosition = 0;
	}

	@Override
	public void release() {
		reset();
		mDisplay = null;
		mOnPreparedListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}
}
