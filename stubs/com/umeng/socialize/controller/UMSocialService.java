// Stand-in for the UMeng social SDK's UMSocialService: authorisation and user info answer with the
// account set through UMServiceFactory.setAccount (else an error); a post goes out (and is recorded)
// when the platform has an account or its client is installed, else it fails. Results come on the
// main thread.
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class UMSocialService {

	private static final int SUCCESS = 200, FAILED = 40000;
	private static final SocializeConfig config = new SocializeConfig();

	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String shareText;
	private UMImage shareImage;
	private SocializeListeners.SnsPostListener postListener;

	UMSocialService() {
	}

	private static void onMain(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Text shared to a platform that has no content of its own. */
	public void setShareContent(String text) {
		shareText = text;
	}

	/** Image shared to a platform that has no content of its own. */
	public void setShareMedia(UMImage image) {
		shareImage = image;
	}

	/** Content for the platform it is made for. */
	public synchronized void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	/** The listener told of posts made without one of their own. */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
		postListener = listener;
	}

	/**
	 * onCancel is never called here, because no authorisation screen is shown; in the UMeng SDK,
	 * backing out of the platform's authorisation screen calls it.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Map<String, Object> info = UMServiceFactory.getAccount(platform);
		Log.d("UMSocialService", "oauth " + platform + (info == null ? " refused" : " granted"));
		onMain(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(new SocializeException("未授权：" + platform), platform);
					return;
				}
				Bundle value = new Bundle();
				for (Map.Entry<String, Object> entry : info.entrySet()) {
					value.putString(entry.getKey(), String.valueOf(entry.getValue()));
				}
				if (value.getString("uid") == null) {
					value.putString("uid", value.getString("openid"));
				}
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> info = UMServiceFactory.getAccount(platform);
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(info == null ? FAILED : SUCCESS, info);
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		final SocializeListeners.SnsPostListener target = listener != null ? listener : postListener;
		final SocializeEntity entity;
		synchronized (this) {
			BaseShareContent content = contents.get(platform);
			if (content != null) {
				UMImage image = content.getShareImage();
				entity = new SocializeEntity(platform, content.getTitle(), content.getShareContent(), content.getTargetUrl(), image == null ? null : image.toUrl());
			} else {
				entity = new SocializeEntity(platform, null, shareText, null, shareImage == null ? null : shareImage.toUrl());
			}
		}
		final boolean sent = UMServiceFactory.getAccount(platform) != null || UMServiceFactory.isClientInstalled(platform);
		if (sent) {
			UMServiceFactory.addShare(entity);
		}
		Log.d("UMSocialService", "share " + entity + (sent ? " sent" : " failed"));
		if (target == null) {
			return;
		}
		target.onStart();
		onMain(new Runnable() {
			@Override
			public void run() {
				target.onComplete(platform, sent ? SUCCESS : FAILED, entity);
			}
		});
	}
}
