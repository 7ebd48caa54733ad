// Stand-in for UMeng feedback's FeedbackAgent: opening the feedback screen is only counted and logged
// (no feedback service here); tests read startCount.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public static int startCount;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		startCount++;
		Log.i("FeedbackAgent", "feedback screen asked for");
	}
}
