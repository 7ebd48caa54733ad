// Stand-in for the UMeng social SDK's UMServiceFactory: one UMSocialService per descriptor, plus the
// state the real SDK gets from the phone and the platforms' servers, set by a test or a try:
// setAccount(platform, info) = the account that authorises there (info is what getPlatformInfo
// answers: QQ openid/screen_name/profile_image_url/gender, Sina uid/screen_name/profile_image_url/
// gender, WeChat openid/nickname/headimgurl/sex); setClientInstalled(platform, true) = the client app
// is on the phone (WeChat's covers Moments, QQ's covers Qzone). getShares() lists the posts made.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> accounts = new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);
	private static final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
	private static final List<SocializeEntity> shares = new ArrayList<SocializeEntity>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** The account that authorises on this platform; null removes it. */
	public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, Object> info) {
		if (info == null) {
			accounts.remove(client(platform));
		} else {
			accounts.put(client(platform), new HashMap<String, Object>(info));
		}
	}

	public static synchronized Map<String, Object> getAccount(SHARE_MEDIA platform) {
		Map<String, Object> info = accounts.get(client(platform));
		return info == null ? null : new HashMap<String, Object>(info);
	}

	public static synchronized void setClientInstalled(SHARE_MEDIA platform, boolean isInstalled) {
		if (isInstalled) {
			installed.add(client(platform));
		} else {
			installed.remove(client(platform));
		}
	}

	public static synchronized boolean isClientInstalled(SHARE_MEDIA platform) {
		return installed.contains(client(platform));
	}

	/** The posts made so far, oldest first. */
	public static synchronized List<SocializeEntity> getShares() {
		return new ArrayList<SocializeEntity>(shares);
	}

	static synchronized void addShare(SocializeEntity entity) {
		shares.add(entity);
	}

	/** Forgets accounts, clients, posts and services. */
	public static synchronized void reset() {
		services.clear();
		accounts.clear();
		installed.clear();
		shares.clear();
	}

	private static SHARE_MEDIA client(SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			return SHARE_MEDIA.WEIXIN;
		}
		return platform == SHARE_MEDIA.QZONE ? SHARE_MEDIA.QQ : platform;
	}
}
