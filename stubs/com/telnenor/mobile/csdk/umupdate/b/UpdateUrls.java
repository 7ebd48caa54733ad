// Small working replacement for the update SDK's address list (umupdate.b.UpdateUrls): urls holds the base URLs
// that UpdateClient tries in turn. The update check is served by the app's backend (m=update&a=check at the API
// setting, utils.APIUtils.base()); reload() reads the setting again, as it can change while the app runs.
package com.telnenor.mobile.csdk.umupdate.b;

import com.mineren.weijuxing.utils.APIUtils;

public class UpdateUrls {

	public static String[] urls = reload();

	public static String[] reload() {
		urls = new String[] {APIUtils.base() + "?m=update&a=check"};
		return urls;
	}
}
