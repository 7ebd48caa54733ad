// Stand-in for the UMeng social SDK's SocializeEntity: here one post made through postShare, with the
// platform and the content that went out (read by tests from UMServiceFactory.getShares()).
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final SHARE_MEDIA platform;
	public final String title, text, url, image;

	public SocializeEntity(SHARE_MEDIA platform, String title, String text, String url, String image) {
		this.platform = platform;
		this.title = title;
		this.text = text;
		this.url = url;
		this.image = image;
	}

	@Override
	public String toString() {
		return platform + " " + title + " " + text + " " + url + " " + image;
	}
}
