// Stand-in for the UMeng social SDK's UMSsoHandler: the single-sign-on handler of one platform, found
// by its request code; it reports whether the platform's client is installed (as set through
// UMServiceFactory.setClientInstalled). Authorisation here answers at once from the stand-in's
// accounts, so no activity result is awaited.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {

	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequestCode() {
		return 5650 + platform.ordinal();
	}

	public boolean isClientInstalled() {
		return UMServiceFactory.isClientInstalled(platform);
	}

	/**
	 * The body is empty, so the activity result is dropped; in the UMeng SDK this call passes the
	 * result on to the platform's authorisation.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
