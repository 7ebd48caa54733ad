// Stand-in for the Bmob file-transfer SDK's BmobConfig: the charset of the SDK's text.
package com.bmob.utils;

public final class BmobConfig {
	public static final String CHARSET = "UTF-8";
}
