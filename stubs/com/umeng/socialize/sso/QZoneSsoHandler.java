// Stand-in for the UMeng social SDK's QZoneSsoHandler: the Qzone SSO handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler() {
		super(SHARE_MEDIA.QZONE);
	}
}
