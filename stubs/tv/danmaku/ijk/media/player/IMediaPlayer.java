// Stand-in for bilibili ijkplayer's IMediaPlayer: the player interface and its listeners.
package tv.danmaku.ijk.media.player;

import java.io.IOException;

import android.view.SurfaceHolder;

/**
 * Declares only part of ijkplayer's IMediaPlayer, which also has seek-complete, buffering and
 * video-size listeners and video size getters.
 */
public interface IMediaPlayer {

	int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	int MEDIA_ERROR_UNKNOWN = 1;
	int MEDIA_ERROR_IO = -1004;

	void setDisplay(SurfaceHolder sh);

	void setDataSource(String path) throws IOException;

	String getDataSource();

	void prepareAsync() throws IllegalStateException;

	void start() throws IllegalStateException;

	void pause() throws IllegalStateException;

	void stop() throws IllegalStateException;

	void seekTo(long msec) throws IllegalStateException;

	long getCurrentPosition();

	long getDuration();

	boolean isPlaying();

	void reset();

	void release();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}
