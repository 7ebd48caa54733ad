// Stand-in for the UMeng social SDK's SinaSsoHandler: the Sina Weibo SSO handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(SHARE_MEDIA.SINA);
	}
}
