/*
 * Holds the push permission name as a string constant.
 */
package com.milarix.lib;

public final class Manifest { 
	public static final class permission { 
		public static final String push="cn.bmob.permission.push";
	} 
}
