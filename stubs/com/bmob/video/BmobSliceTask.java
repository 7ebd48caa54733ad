// Stand-in for the Bmob file-transfer SDK's BmobSliceTask: a video to be cut into slices, with its audio and video
// settings (tst: its time stamp).
package com.bmob.video;

public class BmobSliceTask {

	private final String fileName;
	private final int audioBitrate, asmp, width, height, videoBitrate, videoFps, tst;

	public BmobSliceTask(String fileName, int audioBitrate, int asmp, int width, int height, int videoBitrate,
			int videoFps, int tst) {
		this.fileName = fileName;
		this.audioBitrate = audioBitrate;
		this.asmp = asmp;
		this.width = width;
		this.height = height;
		this.videoBitrate = videoBitrate;
		this.videoFps = videoFps;
		this.tst = tst;
	}

	public String getFileName() {
		return fileName;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public int getAsmp() {
		return asmp;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getVideoFps() {
		return videoFps;
	}

	public int getTst() {
		return tst;
	}
}
