// Stand-in for the UMeng social SDK's SHARE_MEDIA: the platforms the app logs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
