// Stand-in for the UMeng social SDK's SocializeConfig: the SSO handlers registered per platform,
// found again by the request code of an activity result.
package com.umeng.socialize.bean;

import java.util.EnumMap;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized void removeSsoHandler(SHARE_MEDIA platform) {
		handlers.remove(platform);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
