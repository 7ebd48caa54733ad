/*
 * Runs one platform share each time the activity resumes and finishes once none are left. onCreate
 * copies the platform flags and the share URL, image, user id and title from the Intent, and takes
 * a reference to the shared StringUtil.lastStr map. onResume checks the map keys in a fixed order
 * and picks the first one with a non-empty value. It sets platform, calls initShare and removes
 * that key. initShare configures ShareUtil, then performShare registers a result listener and
 * opens the Umeng post window for that platform. onActivityResult forwards SSO authorization
 * results to the Umeng handler for the request code.
 */
package com.mineren.weijuxing.show.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;

/**
 * 分享
 */
public class StartShareActivity extends BaseActivity {

	
	/**
	 * These public statics are shared by every instance. Each onCreate overwrites them from the
	 * Intent extras, and each defaults to false when its extra is absent.
	 */
	public static Boolean flagSina = false;
	public static Boolean flagCircle = false;
	public static Boolean flagSpace = false;
	public static Boolean flagQQ = false;
	public static Boolean flagWeixin = false;
	
	private ShareUtil shareUtil;
	private UMSocialService mController;
	/**
	 * onCreate replaces this initial map with a reference to StringUtil.lastStr. The removals in
	 * onResume therefore change that shared map.
	 */
	public LinkedHashMap<String, String> lastStr = new LinkedHashMap<String, String>();
	private SHARE_MEDIA platform;
	private volatile boolean isCancelled = false;// 取消标志

	String v_url, v_img, userid ;
	String content;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareUtil = new ShareUtil(StartShareActivity.this);
		mController = ShareUtil.getUMSocialService();
		lastStr = StringUtil.lastStr;

		flagWeixin = getIntent().getBooleanExtra("flagWeixin", false);
		flagCircle = getIntent().getBooleanExtra("flagCircle", false);
		flagQQ = getIntent().getBooleanExtra("flagQQ", false);
		flagSpace = getIntent().getBooleanExtra("flagSpace", false);
		flagSina = getIntent().getBooleanExtra("flagSina", false);

		// v_url is a base address. onResume appends a platform suffix to it: "wchat" for both
		// WeChat targets, "qq" for QQ and Qzone, and "weibo" for Sina.
		v_url = getIntent().getStringExtra("v_url");
		v_img = getIntent().getStringExtra("v_img");
		userid = getIntent().getStringExtra("userid");
		content = getIntent().getStringExtra("content");
	}

	protected void onResume() {
		super.onResume();
		// Only one platform is handled per resume, in the order weixin, weixin_circle, qq, qzone,
		// sina. For example, with weixin and sina set, the first resume shares to WEIXIN and the
		// next to SINA, and the third finds nothing and finishes.
		if (!StringUtil.isEmptyString(lastStr.get("weixin"))) {
			// platform must be set before initShare, which reads it to choose the content text and
			// passes it to postShare.
			platform = SHARE_MEDIA.WEIXIN;
			initShare(v_url + "wchat", userid, v_img, content);
			// The key is removed so that the next resume, such as returning from the share app,
			// moves on to the next platform instead of sharing again.
			lastStr.remove("weixin");
		} else if (!StringUtil.isEmptyString(lastStr.get("weixin_circle"))) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			initShare(v_url + "wchat", userid, v_img, content);
			lastStr.remove("weixin_circle");
		} else if (!StringUtil.isEmptyString(lastStr.get("qq"))) {
			platform = SHARE_MEDIA.QQ;
			initShare(v_url + "qq", userid, v_img, content);
			lastStr.remove("qq");
		} else if (!StringUtil.isEmptyString(lastStr.get("qzone"))) {
			platform = SHARE_MEDIA.QZONE;
			initShare(v_url + "qq", userid, v_img, content);
			lastStr.remove("qzone");
		} else if (!StringUtil.isEmptyString(lastStr.get("sina"))) {
			platform = SHARE_MEDIA.SINA;
			initShare(v_url + "weibo", userid, v_img, content);
			lastStr.remove("sina");
		}else{
			finish();
		}
	}

	/**
	 * 初始化友盟分享
	 * */
	private void initShare(String url, String uid, String img, String contentName) {

		// 设置分享内容跳转URL
		shareUtil.setShareUrl(url);
		// 设置分享图片
		shareUtil.setShareImg(img);

		// A null or empty title from the Intent falls back to the fixed default title.
		if (StringUtil.isEmptyString(contentName)) {
			// 设置分享标题
			shareUtil.setShareTitle("我用微巨星发了段视频！");
		} else {
			// 设置分享标题
			shareUtil.setShareTitle(contentName);
		}
		// Only the Sina text carries the link, appended to the message. The other platforms
		// receive the URL through setShareUrl alone.
		if(platform == SHARE_MEDIA.SINA){
			shareUtil.setShareContent("我用微巨星发了段视频!欢迎来围观"+url);
		}else{
			shareUtil.setShareContent("我用微巨星发了段视频!欢迎来围观");
		}

		// These three calls run after all the setters above, so that they work from the URL,
		// image, title and content just set.
		shareUtil.setDefaultShare();
		shareUtil.initShareHandler();
		shareUtil.initShareContent();

		performShare(url, uid, img, contentName);
	}

	/**
	 * 弹出分享窗口
	 * */
	private void performShare(String url, String uid, String img, String content) {

		SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA plat, int eCode, SocializeEntity entity) {
				String showText = plat.toString();
				// A code of 200 is treated as success and any other code as failure.
				if (eCode == 200) {
					showText += getResources().getString(R.string.share_successful);
				} else {
					showText += getResources().getString(R.string.share_fail);
				}
			}
		};

		// 注册分享结果监听
		mController.registerListener(snsPostListener);

		// 弹出指定平台分享窗口
		mController.postShare(this, platform, snsPostListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * SSO授权回调
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes that map to a Umeng SSO handler are forwarded. Other results just
		// reach the superclass.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
