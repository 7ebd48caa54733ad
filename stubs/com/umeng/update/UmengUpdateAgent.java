// Stand-in for UMeng update's UmengUpdateAgent: update(context) tells the listener, on the main thread,
// UpdateStatus.No, or UpdateStatus.Yes with the UpdateResponse that a test or a try has set through
// setUpdateResponse (null = no update).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	private static UpdateResponse offered;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateResponse(UpdateResponse response) {
		offered = response;
	}

	public static void update(Context context) {
		final UmengUpdateListener target = listener;
		final UpdateResponse response = offered;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onUpdateReturned(response == null ? UpdateStatus.No : UpdateStatus.Yes, response);
			}
		});
	}
}
