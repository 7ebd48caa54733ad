// Stand-in for the UMeng social SDK's SinaShareContent: content shared to Sina Weibo.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
