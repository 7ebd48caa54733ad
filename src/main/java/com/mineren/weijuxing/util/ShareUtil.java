package com.mineren.weijuxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享：保存分享的链接、图片、标题和内容，注册各平台的授权并设置各平台的分享内容
 */
public class ShareUtil {

	private static ShareUtil instance;
	public Activity activity;
	private String shareUrl, shareImg, shareTitle, shareContent;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public static ShareUtil getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new ShareUtil(activity);
		}
		return instance;
	}

	public static UMSocialService getUMSocialService() {
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 收起软键盘 */
	public void HideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** 没有单独内容的平台分享的文字和图片 */
	public void setDefaultShare() {
		UMSocialService controller = getUMSocialService();
		controller.setShareContent(shareContent);
		controller.setShareMedia(image());
	}

	/** 注册QQ、QQ空间、新浪微博、微信和朋友圈的授权 */
	public void initShareHandler() {
		SocializeConfig config = getUMSocialService().getConfig();
		config.setSsoHandler(new UMQQSsoHandler());
		config.setSsoHandler(new QZoneSsoHandler());
		config.setSsoHandler(new SinaSsoHandler());
		config.setSsoHandler(new UMWXHandler());
		UMWXHandler circleHandler = new UMWXHandler();
		circleHandler.setToCircle(true);
		config.setSsoHandler(circleHandler);
	}

	/** 各平台的分享内容：标题、文字、链接和图片 */
	public void initShareContent() {
		UMSocialService controller = getUMSocialService();
		BaseShareContent[] contents = { new WeiXinShareContent(), new CircleShareContent(), new QQShareContent(),
				new QZoneShareContent(), new SinaShareContent() };
		for (BaseShareContent content : contents) {
			content.setTitle(shareTitle);
			content.setShareContent(shareContent);
			content.setTargetUrl(shareUrl);
			content.setShareImage(image());
			controller.setShareMedia(content);
		}
	}

	/** 是否安装了微信 */
	public boolean getWXIsClient() {
		return new UMWXHandler().isClientInstalled();
	}

	private UMImage image() {
		return TextUtils.isEmpty(shareImg) ? null : new UMImage(activity, shareImg);
	}
}
