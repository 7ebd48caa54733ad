package com.drarenor.upgrade;

/**
 * Document: 升级对象类
 */
public class Upgrade {
	
	/** 提示信息 */
	String feature;
	/** 服务器apk版本号 */
	int version;
	/** 文件大小 */
	int filelen;
	/** 下载链接 */
	String apkurl;

}
