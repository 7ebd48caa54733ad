/*
 * Handles server replies to non-upload commands. execute takes the response packet from the
 * request and checks a two-byte status. It then reads a two-byte sub-command code and parses the
 * remaining bytes as JSON for the matching branch. Branches store results in ConfigStore or
 * FileRecordManager and notify the request's listener, mostly by posting through the base-class
 * helpers. Branches that end the command set finished, and so does the parse-error path. clear
 * removes the pending request from RequestManager under this packet's type and session, so execute
 * must have stored the packet and context first.
 */
package h;

import android.content.Context;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.DeleteFileListener;
import com.bmob.btp.callback.GetAccessUrlListener;
import com.bmob.btp.callback.SubmitListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.VideoPlayListener;
import com.bmob.utils.BmobLog;
import com.bmob.utils.ConvertUtils;

import config.ConfigStore;

import connection.SocketConnection;

import model.DeleteFileRequest;
import model.DeveloperConfigResponse;
import model.FileResponse;
import model.IpResponse;
import model.SliceSubmitResponse;
import model.ThumbnailResponse;
import model.VideoPlayResponse;

import org.json.JSONObject;

import packet.ResponsePacket;

import protocol.SessionInfo;
import protocol.StatusCode;

import record.FileRecordManager;

import request.CommandRequest;
import request.RequestManager;

import util.ByteConverter;

/**
 * <p>类功能描述：获取返回的相关信息命令执行类
 * <p>
 */
public class ResponseCommandTask extends BaseCommandTask {

    /**
     * Null until execute assigns it. getCommandType, getSessionInfo and clear all dereference it,
     * so they depend on execute having run with a non-null packet.
     */
    private ResponsePacket packet;
    private Context context;

    @Override
    public final int getCommandType() {
        // The type is read from the packet instead of being a constant, so one class serves every
        // reply type it dispatches on.
        return packet.getCommandType();
    }

    @Override
    public final SessionInfo getSessionInfo() {
        return packet.getSessionInfo();
    }

    /**
     * <p>方法功能：执行命令
     * <p>
     */
    @Override
    public final void execute(Context context,
                     SocketConnection socket, CommandRequest reqContext) {
        this.packet = reqContext.getPacket();
        this.context = context;
        // A request without a packet returns here. The task stays unfinished and no listener is
        // told.
        if (this.packet == null) {
            return;
        }
        // Declared outside the try so the catch block can log which sub-command failed. It stays 0
        // if the failure happens before the sub-command bytes are read.
        int codeType = 0;
        try {
            byte[] data = this.packet.getData();
            // Payload layout: bytes 0–1 hold the status, bytes 2–3 the sub-command, and the rest
            // is JSON text. A payload too short for the bytes being read throws
            // ArrayIndexOutOfBoundsException, which the catch below reports as a parse error.
            byte[] cb = {data[0], data[1]};
            // The decoded status is offset by 30000 before the StatusCode lookup. The same offset
            // value is what the listener receives as the error code in the status-error branch.
            int serverId = 30000 + ByteConverter.bytesToInt(cb);
            // Each branch casts the listener again to its own callback type. A listener of the
            // wrong type throws ClassCastException, which is handled as a parse error.
            BaseListener listener = (BaseListener) reqContext.getListener();
            StatusCode error = StatusCode.fromValue(serverId);
            if (error == StatusCode.Success) {// 处理返回逻辑
                // 状态码解析
                byte[] ccb = {data[2], data[3]};
                short cs = ByteConverter.bytesToShort(ccb);
                codeType = cs;
                // 解析数据包
                byte[] body = new byte[data.length - 4];
                for (int i = 0; i < body.length; i++) {
                    body[i] = data[i + 4];
                }
                String str = ByteConverter.bytesToString(body);
                JSONObject result = new JSONObject(str);
                ConfigStore config = new ConfigStore(context);
                if (cs == 0) {// 开发者配置信息
                    BmobLog.i("CommandGetData0---->获取开发者配置信息:" + str);
                    DeveloperConfigResponse response = new DeveloperConfigResponse(result);
                    // userDns is later prefixed to server paths to build the thumbnail and upload
                    // file URLs.
                    config.setValue("userDns", response.getUserDns());
                    config.setValue("userFileLimit", String.valueOf(response.getFileLimit()));
                    config.setValue("userScaleModels", ConvertUtils.convertToString(response.getScaleModels()));
                    // The IP reply (code 3) also writes server_interval, so whichever of the two
                    // replies is handled last wins.
                    config.setLongValue("server_interval", response.getServerInterval());
                    CommonListener commonListener = (CommonListener) listener;
                    // Unlike most branches, this callback runs directly on the thread executing
                    // the task instead of being posted.
                    if (commonListener != null) {
                        commonListener.onSuccess();
                    }
                    super.finished = true;

                } else if (cs == 1) {// 缩略图生成请求返回
                    BmobLog.i("CommandGetData1---->请求缩略图生成请求返回：" + str);
                    final ThumbnailListener thumbnailListener = (ThumbnailListener) reqContext.getListener();
                    ThumbnailResponse response = new ThumbnailResponse(result);
                    byte retCode = response.getStatus();
                    // Only status 1 and status 0 lead to a listener callback here.
                    if (retCode == 1) {//缩略图任务提交成功
                        String userDns = new ConfigStore(context).getValue("userDns", "");
                        // The address is simple concatenation. For example, userDns "d/" and path
                        // "p.jpg" give "d/p.jpg".
                        final String serverName = userDns + response.getServerPath();// 生成地址
                        final String thumbName = response.getThumbName();
                        postResponse(new Runnable() {
                            @Override
                            public void run() {
                                if (thumbnailListener != null) {
                                    thumbnailListener.onSuccess(thumbName, serverName);
                                }
                            }
                        });

                    }else if(retCode == 0){//任务提交失败
                        postError(thumbnailListener, StatusCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL.getValue(),
                                StatusCode.getMessage(StatusCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL));
                    }
                    super.finished = true;

                } else if (cs == 2) {// 上报
                    BmobLog.i("CommandGetData2---->执行上报请求返回：" + str);
                    CommonListener commonListener = (CommonListener) reqContext.getListener();
                    // "r" is read as an int, and 1 means success. If the key is missing, getInt
                    // throws JSONException, which goes to the parse-error path.
                    if (result.getInt("r") == 1) {
                        commonListener.onSuccess();
                    } else {
                        commonListener.onError(StatusCode.SDK_ERROR_REPORT_FAIL.getValue(),
                                StatusCode.getMessage(StatusCode.SDK_ERROR_REPORT_FAIL));
                    }
                    super.finished = true;

                } else if (cs == 3) {//获取外网IP
                    BmobLog.i("CommandGetData3---->获取外网IP请求返回：" + str);
                    IpResponse response = new IpResponse(result);
                    String ip = response.getIp();
                    long serverTime = response.getServerTime();
                    // The offset is the local clock in seconds minus the server time. For example,
                    // local 1000 and server 990 store 10.
                    long currTime = System.currentTimeMillis() / 1000;
                    long intervalTime = currTime - serverTime;
                    config.setValue("network_ip", ip);
                    config.setLongValue("server_interval", intervalTime);
                    ((CommandListener) reqContext.getListener()).onSuccess(ip);
                    super.finished = true;

                }else if(cs == 4){//提交切片任务请求返回
                    BmobLog.i("CommandGetData4---->提交切片任务请求返回：" + str);
                    final SubmitListener submitListener = (SubmitListener) reqContext.getListener();
                    SliceSubmitResponse response = new SliceSubmitResponse(result);
                    byte retCode = response.getStatus();
                    final byte percent = response.getPercent();
                    // Status 1 only logs and status 9 posts progress. Both leave finished false,
                    // so the task stays open for later slice replies.
                    if (retCode == 1) {//切片任务提交成功
                        BmobLog.i("CommandGetData4---->切片任务提交成功，正在执行中...");
                    }else if(retCode == 9){//任务执行中
                        postResponse(new Runnable() {
                            @Override
                            public void run() {
                                if(submitListener != null) {
                                    submitListener.onProgress(percent);
                                }
                            }
                        });
                    }else if(retCode == 3 || (retCode == 4 && percent == 100)){//切片任务执行成功
                        postSubmitSuccess(response.getResult(),submitListener);
                        super.finished = true;
                    }else{//其他错误状态

                        // Any other status is turned into an SDK error code and message by the
                        // slice-specific StatusCode lookups.
                        postError(submitListener,StatusCode.getSliceErrorCode(retCode),StatusCode.getSliceErrorMessage(retCode));
                    }

                }else if(cs == 5){//转换播放地址并获取广告链接后的请求返回
                    BmobLog.i("CommandGetData5---->转换播放地址并获取广告链接的请求返回：" + str);
                    VideoPlayListener videoPlayListener = (VideoPlayListener) reqContext.getListener();
                    // bindSession attaches this packet's command type and session to the response
                    // before it is delivered.
                    VideoPlayResponse videoPlayResponse = new VideoPlayResponse(result).
                            bindSession(getCommandType(),getSessionInfo());
                    byte retCode = videoPlayResponse.getStatus();
                    // Statuses 0 and 1 are delivered the same way, as a success.
                    if(retCode == 0){
                        postVideoPlaySuccess(videoPlayListener, videoPlayResponse);
                    }else if(retCode == 1){
                        postVideoPlaySuccess(videoPlayListener, videoPlayResponse);
                    }else if(retCode == 2){//视频转换任务获取失败
                        postError(videoPlayListener, StatusCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL.getValue()
                                , StatusCode.getMessage(StatusCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL));
                    }
                    super.finished = true;

                }else if(cs == 6){//提交播放(广告)统计数据请求
                    BmobLog.i("CommandGetData6---->提交播放的统计信息的请求返回："+str);
                    final CommonListener commonListener = (CommonListener) reqContext.getListener();
                    // Uses the same integer "r" check as the report branch, but here both outcomes
                    // are posted to the main thread.
                    if (result.getInt("r") == 1) {
                        postResponse(new Runnable() {
                            @Override
                            public void run() {
                                if (commonListener != null) {
                                    commonListener.onSuccess();
                                }
                            }
                        });
                    } else {
                        postError(commonListener,StatusCode.SDK_ERROR_REPORT_FAIL.getValue(),
                                StatusCode.getMessage(StatusCode.SDK_ERROR_REPORT_FAIL));
                    }
                    super.finished = true;

                }else if(cs == 7){//获取文件可访问地址
                    BmobLog.i("CommandGetData7---->获取文件的可访问地址:"+str);
                    FileResponse response = new FileResponse(result);
                    final GetAccessUrlListener accessUrlListener = (GetAccessUrlListener) reqContext.getListener();
                    // Built here, off the main thread, so the Runnable only hands over a finished
                    // object.
                    final BmobFile bmobFile = new BmobFile(response.getFilename(),response.getGroup(),response.getUrl());
                    postResponse(new Runnable() {
                        @Override
                        public void run() {
                            if(accessUrlListener != null){
                                accessUrlListener.onSuccess(bmobFile);
                            }
                        }
                    });
                    super.finished = true;

                }else if(cs == 8){//删除文件
                    BmobLog.i("CommandGetData8---->删除文件:"+str);
                    final DeleteFileListener deleteFileListener = (DeleteFileListener) reqContext.getListener();
                    // The request data must be a DeleteFileRequest. Its filename selects the local
                    // record to drop.
                    DeleteFileRequest request = (DeleteFileRequest) reqContext.getRequestData();
                    // Here "r" is read as a boolean, not the int used by codes 2 and 6. The local
                    // record is removed only on success, before the callback is posted.
                    if(result.getBoolean("r")){
                        FileRecordManager.getInstance(context).removeRecord(request.getFilename());
                        postResponse(new Runnable() {
                            @Override
                            public void run() {
                                if(deleteFileListener != null){
                                    deleteFileListener.onSuccess();
                                }
                            }
                        });
                    }else{
                        postError(deleteFileListener,StatusCode.SDK_ERROR_FILE_DELETE_FAIL.getValue(),
                                StatusCode.getMessage(StatusCode.SDK_ERROR_FILE_DELETE_FAIL));

                    }
                    super.finished = true;
                }
            }else {
                // On a status error the offset code goes to the listener. The inner try keeps any
                // exception from the message lookup or the post from reaching the outer catch.
                BmobLog.i("CommandGetData-->状态码错误：" + serverId);
                try {
                    postError(listener, serverId, StatusCode.getMessage(error));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // Parse failures are logged, reported to the listener, and end the task.
            BmobLog.i("CommandGetData(" + codeType + ")解析返回的数据出错：" + e);
            // finished is set before posting, so the task ends even if reporting the error fails.
            super.finished = true;
            try {
                // The local listener is scoped to the try block, so it is read from the request
                // again here.
                postError((BaseListener) reqContext.getListener(),
                        StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
            } catch (Exception ignored) {
            }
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
        // The request is removed under the same type and session that identify this reply.
        RequestManager.getInstance(context).removeRequest(this.getCommandType(),
                this.getSessionInfo());
    }

}
