// Small working replacement for the update SDK's asynchronous sender (u.upd.d_2): runs an e_2 on a worker thread
// and hands its reply (null if it threw) to the a_2 listener on the main thread.
package u.upd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class d_2 {

	public interface a_2 {
		void a(i_2 reply);
	}

	public void sendAsync(final e_2 mRequest, final a_2 listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("u.upd-send") {
			@Override
			public void run() {
				i_2 reply = null;
				try {
					reply = mRequest.a();
				} catch (RuntimeException e) {
					Log.w("u.upd", "request failed", e);
				}
				final i_2 answer = reply;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.a(answer);
					}
				});
			}
		}.start();
	}
}
