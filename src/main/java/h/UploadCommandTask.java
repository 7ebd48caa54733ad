/*
 * Drives a chunked file upload in response to server replies. execute stores the request, socket
 * and listener and registers the request's UploadFile with the UploadSession. It then reads a
 * status and a session byte. A zero session byte means a JSON handshake reply that is stored in
 * the session. Any other value means a binary header carrying a sign and a chunk index. Depending
 * on the sign, the task writes every remaining chunk from an index, resends one chunk, or finishes
 * by building the file URL and posting success. Chunk and progress state live in the
 * UploadSession.
 */
package h;

import android.content.Context;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;

import config.ConfigStore;

import connection.SocketConnection;

import java.nio.ByteBuffer;

import model.FileResponse;
import model.UploadFile;
import model.UploadResponse;

import org.json.JSONObject;

import packet.RequestPacket;
import packet.ResponsePacket;

import protocol.SessionInfo;
import protocol.SignCode;
import protocol.StatusCode;

import request.CommandRequest;
import request.RequestManager;
import request.RequestState;

import upload.UploadSession;

import util.ByteConverter;

public class UploadCommandTask extends BaseCommandTask {
    private Context context;
    private ResponsePacket packet;
    private UploadSession uploadSession;
    private UploadListener uploadListener;
    /**
     * Only handleUploadResponse sets this field. handleUploadHeader reads its sign into a local
     * byte instead.
     */
    private int sign = 0; //0文件上传开始（未握手），FIRST_HANDSHAKE第一次握手，UPLOAD_FINISHED文件上传结束，RESEND发送失败重新握手，SECOND_HANDSHAKE第二次握手
    /**
     * Set true when the socket is unusable or a write throws, and back to false after each normal
     * write. While true, the send loops stop.
     */
    private boolean failed = false;
    private CommandRequest taskContext;
    private SocketConnection socket;
    private UploadFile uploadFile;

    @Override
    public final int getCommandType() {
        return packet.getCommandType();
    }

    @Override
    public final SessionInfo getSessionInfo() {
        return packet.getSessionInfo();
    }

    @Override
    public final void execute(Context context, SocketConnection socket, CommandRequest request) {
        this.context = context;
        this.taskContext = request;
        packet = request.getPacket();
        uploadSession = UploadSession.getInstance(context);
        this.socket = socket;
        uploadListener = (UploadListener) request.getListener();
        uploadFile = (UploadFile) request.getRequestData();
        uploadSession.setUploadFile(uploadFile);
        try {
            byte[] data = packet.getData();
            // Bytes 0–1 hold the status, offset by 30000 before lookup, and byte 2 is the session
            // byte that selects the reply format.
            byte[] b = {data[0], data[1]};
            byte session = data[2];
            int serverId = 30000 + ByteConverter.bytesToInt(b);
            StatusCode error = StatusCode.fromValue(serverId);
            if (error == StatusCode.Success) {//握手成功
                if (session == 0) {
                    //数据部分
                    byte[] body = new byte[data.length - 3];
                    for (int i = 0; i < body.length; i++) {
                        body[i] = data[i + 3];
                    }
                    String str = ByteConverter.bytesToString(body);
                    BmobLog.i("CommandUpload-->接收到的文件握手返回：" + str);
                    JSONObject json = new JSONObject(str);
                    UploadResponse response = new UploadResponse(json);
                    // The response is stored and startUpload is called before handleUploadResponse
                    // reads session state such as getCurrentIndex.
                    uploadSession.setResponse(response);// 将数据存入Session
                    uploadSession.startUpload();//开始上传
                    this.handleUploadResponse(response);
                } else {//文件上传成功后返回
                    this.handleUploadHeader(data);
                }
            } else {//其他错误，直接上传失败即可
                BmobLog.i("CommandUpload-->状态码错误：" + serverId);
                postError(uploadListener, serverId, StatusCode.getMessage(error));
            }
        } catch (Exception e) {
            BmobLog.i("CommandUpload-->解析数据包错误：" + e);
            postError(uploadListener, StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
        }
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }


    @Override
    public final void tick() {
    }

    @Override
    public final void clear() {
    }

    /**
     * <p>方法功能：处理文件握手返回
     * <p>
     */
    private void handleUploadResponse(UploadResponse response) {
        // Marked PROGRESS before any chunk is written. upload sets ERROR on failure, and
        // finishUpload sets FINISH.
        taskContext.setState(RequestState.PROGRESS);
        sign = response.getSign();// 有可能是0，FIRST_HANDSHAKE，UPLOAD_FINISHED，RESEND，SECOND_HANDSHAKE

        // Sign 0 and FIRST_HANDSHAKE start at chunk 0. SECOND_HANDSHAKE and RESEND resume at the
        // session's current index.
        int currentIndex = 0;
        if (sign == SignCode.FIRST_HANDSHAKE) {

            currentIndex = 0;

        } else if (sign == SignCode.SECOND_HANDSHAKE) {

            currentIndex = uploadSession.getCurrentIndex();

        } else if (sign == SignCode.RESEND) {

            currentIndex = uploadSession.getCurrentIndex();

        }

        if (sign == 0 || sign == SignCode.FIRST_HANDSHAKE || sign == SignCode.SECOND_HANDSHAKE) {//握手成功

            // Sends chunk after chunk until the session reports completion or a write fails. For
            // example, a start index of 3 sends 3, 4, 5 and so on. Each normal write removes its
            // chunk from the session.
            while (!failed && !uploadSession.isCompleted()) {//未上传失败、文件未上传完毕
                upload(false, currentIndex);
                currentIndex++;
            }

        } else if (sign == SignCode.RESEND) {//上传发送失败
            // A resend writes exactly one chunk with isError true, so that chunk is not removed
            // from the session.
            upload(true, currentIndex);

        } else if (sign == SignCode.UPLOAD_FINISHED) {//文件上传完毕

            try {
                String filename = response.getFileResponse().getPath();
                String userDns = new ConfigStore(context).getValue("userDns", "");
                String fileUrl = userDns + filename;
                BmobFile bmobFile = new BmobFile(response.getFileResponse().getFilename(), response.getFileResponse().getGroup(), response.getFileResponse().getUrl());
                // finishUpload runs before the callbacks are posted, so the request is already
                // removed and marked FINISH when the listener hears of success.
                finishUpload(fileUrl, response.getFileResponse().getRawData());

                //上传结果
                postUploadProgress(uploadListener, 100);
                postUploadSuccess(uploadListener, uploadSession.getFileName(), fileUrl, bmobFile);
            } catch (Exception e) {
                postError(uploadListener, StatusCode.SDK_ERROR_UPLOAD_FINISH_EXCEPTION.getValue(), e.getLocalizedMessage());

            }

        }
    }

    /**
     * <p>方法功能：Handle upload header
     * <p>
     */
    private void handleUploadHeader(byte[] data) {

        // Header layout: bytes 0–1 hold the status, byte 2 the session byte, byte 3 the sign, then
        // a chunk index. The index takes 2 bytes for indexType 0, 4 bytes for indexType 1, and no
        // bytes for any other value.
        byte sign = data[3];//数据头的标记
        int indexType = uploadSession.getConfig().getIndexType();
        // 索引所占字节数
        int codeLen;
        if (indexType == 0) {
            codeLen = 2;
        } else if (indexType == 1) {
            codeLen = 4;
        } else {
            codeLen = 0;
        }
        byte[] b = new byte[codeLen];
        for (int i = 0; i < b.length; i++) {
            b[i] = data[i + 4];// 确定状态码
        }
        int i = ByteConverter.bytesToInt(b);

        int currentIndex = i;

        if (sign == 0 || sign == SignCode.FIRST_HANDSHAKE || sign == SignCode.SECOND_HANDSHAKE) {//握手成功

            while (!failed && !uploadSession.isCompleted()) {//未上传失败、文件未上传完毕
                upload(false, currentIndex);
                currentIndex++;
            }

        } else if (sign == SignCode.RESEND) {//上传发送失败
            upload(true, currentIndex);

        } else if (sign == SignCode.UPLOAD_FINISHED) {//文件上传完毕

            // The JSON starts after 2 status, 1 session, 1 sign and codeLen index bytes. For
            // example, a 50-byte payload with indexType 0 yields 44 bytes starting at index 6.
            byte[] finished = new byte[data.length - 2 - 1 - 1 - codeLen];
            for (int j = 0; j < finished.length; j++) {
                finished[j] = data[j + 2 + 1 + 1 + codeLen]; // 全部
            }
            String str = ByteConverter.bytesToString(finished);
            BmobLog.i("文件上传成功后返回：" + str);
            try {
                FileResponse response = new FileResponse(new JSONObject(str));
                String filename = response.getPath();
                String userDns = new ConfigStore(context).getValue("userDns", "");
                String fileUrl = userDns + filename;
                finishUpload(fileUrl, str);
                BmobFile bmobFile = new BmobFile(response.getFilename(), response.getGroup(), response.getUrl());
                postUploadProgress(uploadListener, 100);
                postUploadSuccess(uploadListener, uploadSession.getFileName(), fileUrl, bmobFile);
            } catch (Exception e) {
                //上传结果
                postError(uploadListener, StatusCode.SDK_ERROR_UPLOAD_FINISH_EXCEPTION.getValue(), e.getLocalizedMessage());
            }


        }
    }

    /**
     * <p>方法功能：上传
     * <p>
     *
     * @param isError true表示服务端状态码错误，中断上传重新握手
     *                false进行正常上传
     * @param index   开始上传的索引位置
     */
    private void upload(boolean isError, int index) {
        try {
            //创建数据包
            RequestPacket packet = new RequestPacket((short) this.getCommandType(), this.getSessionInfo(), uploadSession.getChunk(index));
            ByteBuffer buffer = packet.toByteBuffer();//数据头+数据
            // A null or closed socket marks the upload failed and sets ERROR, which ends the
            // caller's send loop.
            if (socket != null && socket.isOpen()) {
                socket.write(buffer);
                //上传进度回调
                int percent = uploadSession.getProgress(index);
                // Progress is capped at 99 while chunks are being sent, so 100 is reported only by
                // the finish path.
                if (percent >= 100) {
                    percent = 99;
                }
                postUploadProgress(uploadListener, percent);
                if (!isError) {//正常上传成功后,移除
                    // Only normal writes remove the chunk. A resent chunk stays in the session.
                    uploadSession.removeChunk(index);
                    failed = false;
                }
            } else {
                failed = true;
                taskContext.setState(RequestState.ERROR);
                postError(uploadListener, StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), StatusCode.getMessage(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
            }
            // clear only resets the buffer's position and limit. It does not erase the bytes.
            buffer.clear();
        } catch (Exception e) {
            failed = true;
            taskContext.setState(RequestState.ERROR);
            postError(uploadListener, StatusCode.SDK_ERROR_UPLOADING_EXCEPTION.getValue(), e.getLocalizedMessage());
        }
    }

    /**
     * <p>方法功能：结束此次文件上传（正常结束）
     * <p>
     */
    private void finishUpload(String url, String response) {
        // The session receives the final URL and the raw response text. The task is then marked
        // finished, set to FINISH, and its request removed from RequestManager.
        uploadSession.finish(url, response);
        super.finished = true;

        taskContext.setState(RequestState.FINISH);
        RequestManager.getInstance(context).removeRequest(this.getCommandType(),
                this.getSessionInfo());
    }
}
