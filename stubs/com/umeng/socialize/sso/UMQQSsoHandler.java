// Stand-in for the UMeng social SDK's UMQQSsoHandler: the QQ SSO handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler() {
		super(SHARE_MEDIA.QQ);
	}
}
