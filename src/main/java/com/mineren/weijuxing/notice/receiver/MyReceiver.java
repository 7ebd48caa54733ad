package com.mineren.weijuxing.notice.receiver;

/**
 * 推送计数：新收到的赞
 */
public class MyReceiver {

	public static int likes;
}
