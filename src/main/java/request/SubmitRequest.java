/*
 * Submits an upload task as business data. The file name, task id, file size and slice count come
 * from the TaskUploadInfo, and the slice list is sent together with its size, all through
 * buildBusiData with the number 2.
 */
package request;

import com.bmob.btp.callback.CommonListener;

import java.nio.ByteBuffer;
import java.util.List;

import message.ClientSubmitRequest;
import message.SliceFileInfo;
import message.TaskUploadInfo;

public final class SubmitRequest extends CommandRequest {

    private TaskUploadInfo TaskUploadInfo;
    /**
     * Both references are kept as given and read only when buildBody runs, so changes made to them
     * before then are what gets sent.
     */
    private List<SliceFileInfo> fileList;

    public SubmitRequest(int receiverId, TaskUploadInfo TaskUploadInfo, List<SliceFileInfo> fileList, CommonListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.TaskUploadInfo = TaskUploadInfo;
	this.fileList = fileList;
    }

    @Override
    public final ByteBuffer buildBody() {
	ClientSubmitRequest clientSubmitRequest = new ClientSubmitRequest(TaskUploadInfo.getFileName(), TaskUploadInfo.getTaskId(), TaskUploadInfo.getFileSize(), TaskUploadInfo.getSliceCount(),
		fileList.size(), fileList);
	return buildBusiData(getReceiverId(), 2, clientSubmitRequest);
    }
}
