// Stand-in for UMeng update's UpdateStatus: the results of an update check.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int Timeout = 3;
}
