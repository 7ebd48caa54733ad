// Stand-in for the Bmob file-transfer SDK's VideoPlayListener: told a video's play address.
package com.bmob.btp.callback;

import model.VideoPlayResponse;

public interface VideoPlayListener extends BaseListener {
	void onSuccess(boolean cached, VideoPlayResponse response);
}
