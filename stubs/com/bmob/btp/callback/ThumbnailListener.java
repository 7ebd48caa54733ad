// Stand-in for the Bmob file-transfer SDK's ThumbnailListener: told the name and URL of a made thumbnail.
package com.bmob.btp.callback;

public interface ThumbnailListener extends BaseListener {
	void onSuccess(String thumbName, String url);
}
