// Stand-in for the UMeng social SDK's UMWXHandler: the WeChat handler, for chats or (setToCircle) for
// Moments; WeChat counts as installed only when set through UMServiceFactory.setClientInstalled.
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler() {
		super(SHARE_MEDIA.WEIXIN);
	}

	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
