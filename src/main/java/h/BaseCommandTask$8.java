package h;

import com.bmob.btp.callback.DownloadListener;

/**
 * <p>方法功能：Post下载结果
 * <p>
 */
final class BaseCommandTask$8 implements Runnable {
    private final DownloadListener listener;
    private final String filePath;

    /**
     * The task argument is not kept. Run only delivers filePath to a non-null listener.
     */
    BaseCommandTask$8(BaseCommandTask task, DownloadListener listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }

    public final void run() {
        if (this.listener != null) {
            this.listener.onSuccess(this.filePath);
        }

    }
}
