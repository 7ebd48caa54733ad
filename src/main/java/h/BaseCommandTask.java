/*
 * Supplies a do-nothing default command task and helpers that deliver listener callbacks on the
 * Android main thread. Subclasses override execute to handle a reply and set the shared finished
 * flag, which isFinished reports. Each post helper wraps one listener call in a Runnable and
 * queues it on the main looper. The callback therefore runs later, after the calling code has
 * moved on, and the listener is checked for null only when the Runnable runs.
 */
package h;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.DownloadListener;
import com.bmob.btp.callback.SubmitListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.btp.callback.VideoPlayListener;

import connection.SocketConnection;

import model.VideoPlayResponse;

import protocol.SessionInfo;

import request.CommandRequest;

/**
 * description: 基本命令，所有的命令都实现该命令
 */
public class BaseCommandTask implements CommandTask {

    /**
     * Volatile, so a value written by the thread running execute is seen by any thread that calls
     * isFinished. It starts false, and only subclasses set it to true.
     */
    protected volatile boolean finished = false;

    @Override
    public int getCommandType() {
        return 0;
    }

    public SessionInfo getSessionInfo() {
        // Both subclasses in this package override this to return the session carried by their
        // response packet.
        return null;
    }

    @Override
    public void execute(Context context, SocketConnection socket, CommandRequest request) {

    }

    /**
     * <p>方法功能：命令完成时都需要标记该命令已完成
     * <p>
     */
    @Override
    public boolean isFinished() {
        return finished;
    }

    public void tick() {
    }

    @Override
    public void clear() {

    }

    /**
     * Each call builds a new Handler on the main looper. post only queues the Runnable, so this
     * returns at once and may be called from any thread. Runnables posted through the same looper
     * run in the order they were posted.
     */
    public static void postResponse(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * <p>方法功能：Post上传结果
     * <p>
     */
    public final void postUploadSuccess(final UploadListener uploadListener,
                                           final String fileName,
                                           final String fileUrl,
                                           final BmobFile bmobFile) {
        postResponse(new Runnable() {
            @Override
            public void run() {
                if (uploadListener != null) {
                    // Progress is forced to 100 just before onSuccess, so the listener's last
                    // progress value before success is 100 even if the last posted chunk progress
                    // was lower.
                    uploadListener.onProgress(100);
                    uploadListener.onSuccess(fileName, fileUrl, bmobFile);
                }
            }
        });

    }

    /**
     * <p>方法功能：Post上传进度
     * <p>
     */
    public final void postUploadProgress(final UploadListener uploadListener,
                                           final int progress) {
        postResponse(new Runnable() {
            @Override
            public void run() {
                if (uploadListener != null) {
                    uploadListener.onProgress(progress);
                }
            }
        });
    }

    /**
     * <p>方法功能：Post下载进度
     * <p>
     */
    public final void postDownloadProgress(final DownloadListener downloadListener,
                                         final String fileName,
                                         final int progress) {
        postResponse(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onProgress(fileName, progress);
                }
            }
        });
    }

    /**
     * <p>方法功能：Post切片任务提交结果
     * <p>
     */
    public final void postSubmitSuccess(final String msg,final SubmitListener submitListener){
        postResponse(new Runnable() {
            @Override
            public void run() {
                if(submitListener != null) {
                    submitListener.onSuccess(msg);
                }
            }
        });
    }

    /**
     * <p>方法功能：Post视频播放任务执行结果
     * <p>
     */
    public final void postVideoPlaySuccess(final VideoPlayListener videoPlayListener,
                                         final VideoPlayResponse playResponse){
        postResponse(new Runnable() {
            @Override
            public void run() {
                if (videoPlayListener != null) {
                    // The first argument to onSuccess is the literal false on every call from this
                    // helper.
                    videoPlayListener.onSuccess(false, playResponse);
                }
            }
        });
    }

    /**
     * <p>方法功能：Post错误信息
     * <p>
     */
    public final void postError(final BaseListener listener,final int statuscode,final String errormsg){
        // The code and message are passed through unchanged. Callers use this both for offset
        // server status codes and for SDK error codes from StatusCode.
        postResponse(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onError(statuscode, errormsg);
                }
            }
        });
    }

    /**
     * <p>方法功能：Post下载结果
     * <p>
     */
    static final class PostDownloadResult implements Runnable {
        private final DownloadListener listener;
        private final String filePath;

        PostDownloadResult(BaseCommandTask task, DownloadListener listener, String filePath) {
            this.listener = listener;
            this.filePath = filePath;
        }

        /**
         * Unlike the helpers above, this is a bare Runnable, so the caller must queue it itself,
         * for example through postResponse, to get main-thread delivery.
         */
        public final void run() {
            if (this.listener != null) {
                this.listener.onSuccess(this.filePath);
            }

        }
    }
}
