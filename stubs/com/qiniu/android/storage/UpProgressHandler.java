// Stand-in for the Qiniu Android SDK's UpProgressHandler: called on the main thread with the part of the file sent.
package com.qiniu.android.storage;

public interface UpProgressHandler {
	void progress(String key, double percent);
}
