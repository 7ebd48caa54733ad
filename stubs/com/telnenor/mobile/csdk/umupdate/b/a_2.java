// Small working replacement for the update SDK's address list (umupdate.b.a_2): c holds the base URLs that b_2
// tries in turn. The update check is served by the app's backend (m=update&a=check at the API setting,
// utils.APIUtils.base()); a() reads the setting again, as it can change while the app runs.
package com.telnenor.mobile.csdk.umupdate.b;

import com.mineren.weijuxing.utils.APIUtils;

public class a_2 {

	public static String[] c = a();

	public static String[] a() {
		c = new String[] {APIUtils.base() + "?m=update&a=check"};
		return c;
	}
}
