/*
 * Asks for a video's play URL. The file name and the number 2 go into a ClientGetVideoPlayUrl
 * message, which buildBusiData sends to the receiver with the number 5.
 */
package request;

import com.bmob.btp.callback.VideoPlayListener;

import java.nio.ByteBuffer;

import message.ClientGetVideoPlayUrl;

public final class VideoPlayUrlRequest extends CommandRequest {

    private String fileName;

    public VideoPlayUrlRequest(int receiverId, String fileName, VideoPlayListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.fileName = fileName;
    }

    @Override
    public final ByteBuffer buildBody() {
	ClientGetVideoPlayUrl clientGetVideoPlayUrl = new ClientGetVideoPlayUrl(fileName, 2);
	return buildBusiData(getReceiverId(), 5, clientGetVideoPlayUrl);
    }
}
