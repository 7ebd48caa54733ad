/*
 * Submits the video details of a slice task as business data. The constructor copies every value
 * out of the task, so later changes to the task do not reach this request. buildBody assembles the
 * copied values into a ClientVideoInfo message and passes it to buildBusiData with the number 4.
 */
package request;

import com.bmob.btp.callback.SubmitListener;
import com.bmob.video.BmobSliceTask;

import java.nio.ByteBuffer;

import message.ClientVideoInfo;

public final class SliceUploadRequest extends CommandRequest {
    private String fileName;
    private int audioBitrate;
    private int audioSampleRate;
    private int width;
    private int height;
    private int videoBitrate;
    private int videoFps;
    private int zero;
    private int timeStamp;

    public SliceUploadRequest(int receiverId, BmobSliceTask task, SubmitListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	fileName = task.getFileName();
	audioBitrate = task.getAudioBitrate();
	audioSampleRate = task.getAsmp();
	width = task.getWidth();
	height = task.getHeight();
	videoBitrate = task.getVideoBitrate();
	videoFps = task.getVideoFps();
	zero = 0;
	timeStamp = task.getTst();
    }

    @Override
    public final ByteBuffer buildBody() {
	// Width and height become one resolution string; for example, 1280 and 720 give "1280x720".
	String vr = width + "x" + height;
	ClientVideoInfo clientVideoInfo = new ClientVideoInfo(fileName, audioBitrate, audioSampleRate, vr, videoBitrate, videoFps, 0, timeStamp);
	return buildBusiData(getReceiverId(), 4, clientVideoInfo);
    }
}
