// Stand-in for the UMeng social SDK's BaseShareContent: title, text, link and image shared to the
// platform of the subclass.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

	private String title, shareContent, targetUrl;
	private UMImage shareImage;

	public abstract SHARE_MEDIA getTargetPlatform();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
