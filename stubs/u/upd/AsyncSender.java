// Small working replacement for the update SDK's asynchronous sender (u.upd.AsyncSender): runs an AsyncRequest on a
// worker thread and hands its reply (null if it threw) to the Listener on the main thread.
package u.upd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AsyncSender {

	public interface Listener {
		void onReply(Reply reply);
	}

	public void sendAsync(final AsyncRequest mRequest, final Listener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("u.upd-send") {
			@Override
			public void run() {
				Reply reply = null;
				try {
					reply = mRequest.execute();
				} catch (RuntimeException e) {
					Log.w("u.upd", "request failed", e);
				}
				final Reply answer = reply;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onReply(answer);
					}
				});
			}
		}.start();
	}
}
