// Stand-in for the Bmob file-transfer SDK's ClientVideoInfo: the body of a slice task: the video's name, audio
// bitrate and sample rate, resolution ("WxH"), video bitrate, frame rate, start and time stamp.
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientVideoInfo extends Message {

	private final String filename, resolution;
	private final int audioBitrate, audioSampleRate, videoBitrate, videoFps, start, tst;

	public ClientVideoInfo(String filename, int audioBitrate, int audioSampleRate, String resolution, int videoBitrate,
			int videoFps, int start, int tst) {
		this.filename = filename;
		this.audioBitrate = audioBitrate;
		this.audioSampleRate = audioSampleRate;
		this.resolution = resolution;
		this.videoBitrate = videoBitrate;
		this.videoFps = videoFps;
		this.start = start;
		this.tst = tst;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
		json.put("abr", audioBitrate);
		json.put("asr", audioSampleRate);
		json.put("vr", resolution);
		json.put("vbr", videoBitrate);
		json.put("fps", videoFps);
		json.put("start", start);
		json.put("tst", tst);
	}
}
