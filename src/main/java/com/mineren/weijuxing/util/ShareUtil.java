/*
 * Collects share data (link, image, title and text) on an instance, pushes it into the shared
 * Umeng social service, and also wraps the like, follow and forward server calls. In
 * shareCommonDialog, a platform button first sets the four fields. It then calls setDefaultShare,
 * initShareHandler and initShareContent before postShare runs, while the forward button goes to
 * transmit instead. Server replies are parsed by reply into ResultInfo and reported to the
 * caller's Handler as fixed message codes. getInstance keeps one cached instance and replaces it
 * whenever a different Activity asks.
 */
package com.mineren.weijuxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.norvivia.HTTPUtils;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.WJXCommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享：保存分享的链接、图片、标题和内容，注册各平台的授权并设置各平台的分享内容
 */
public class ShareUtil {

	/**
	 * Only one instance is cached, and it holds the Activity that last asked until another
	 * Activity replaces it.
	 */
	private static ShareUtil instance;
	public Activity activity;
	/**
	 * Read only by setDefaultShare, initShareContent and image, so these must be set before those
	 * calls.
	 */
	private String shareUrl, shareImg, shareTitle, shareContent;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public static ShareUtil getInstance(Activity activity) {
		// Activities are compared by identity, so even a recreated Activity of the same class gets
		// a fresh instance.
		if (instance == null || instance.activity != activity) {
			instance = new ShareUtil(activity);
		}
		return instance;
	}

	public static UMSocialService getUMSocialService() {
		// Every method here fetches the service with this one descriptor string, so configuration
		// and posting go through the same key.
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 收起软键盘 */
	public void HideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** 没有单独内容的平台分享的文字和图片 */
	public void setDefaultShare() {
		UMSocialService controller = getUMSocialService();
		// Sets the text and image for any platform without its own content object; image() yields
		// null when shareImg is empty.
		controller.setShareContent(shareContent);
		controller.setShareMedia(image());
	}

	/** 注册QQ、QQ空间、新浪微博、微信和朋友圈的授权 */
	public void initShareHandler() {
		SocializeConfig config = getUMSocialService().getConfig();
		// Handlers are registered again on every call. The second UMWXHandler, marked with
		// setToCircle(true), targets the WeChat moments timeline instead of a chat.
		config.setSsoHandler(new UMQQSsoHandler());
		config.setSsoHandler(new QZoneSsoHandler());
		config.setSsoHandler(new SinaSsoHandler());
		config.setSsoHandler(new UMWXHandler());
		UMWXHandler circleHandler = new UMWXHandler();
		circleHandler.setToCircle(true);
		config.setSsoHandler(circleHandler);
	}

	/** 各平台的分享内容：标题、文字、链接和图片 */
	public void initShareContent() {
		UMSocialService controller = getUMSocialService();
		// All five platform content objects receive the same title, text, link and image.
		BaseShareContent[] contents = { new WeiXinShareContent(), new CircleShareContent(), new QQShareContent(),
				new QZoneShareContent(), new SinaShareContent() };
		for (BaseShareContent content : contents) {
			content.setTitle(shareTitle);
			content.setShareContent(shareContent);
			content.setTargetUrl(shareUrl);
			content.setShareImage(image());
			controller.setShareMedia(content);
		}
	}

	/** 是否安装了微信 */
	public boolean getWXIsClient() {
		// A new handler is built only to ask whether the client app is installed.
		return new UMWXHandler().isClientInstalled();
	}

	/** 赞（like 为 "1"）或取消赞（"0"），成功后发 1003 */
	public void likeVideo(Context context, String videoId, String like, Handler handler) {
		// Sends the stored username and password. A fail code of 0 makes reply show the server's
		// info on rejection instead of sending a message.
		APIUtils.likeVideos(context, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), videoId, like,
				reply(handler, 1003, 0));
	}

	/** 关注用户，成功后发 1004 */
	public void addFocus(Context context, String userId, Handler handler) {
		APIUtils.focus(context, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId,
				reply(handler, 1004, 0));
	}

	/** 转发视频：写下转发语后提交，成功发 10001，失败发 10002（第四个参数调用方都传 false，不用） */
	public void transmit(final Activity activity, String img, final String videoId, boolean unused, final Handler handler) {
		final WJXCommonDialog dialog = new WJXCommonDialog(activity, R.style.customDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_transmit, null);
		dialog.setContentView(view);
		MyUILUtils.displayImage(img, (ImageView) view.findViewById(R.id.iv_transmit_img), R.drawable.yuannoimag);
		final EditText etTitle = (EditText) view.findViewById(R.id.et_transmit);
		view.findViewById(R.id.btn_transmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is queued, and the request's outcome
				// arrives later through the handler.
				dialog.dismiss();
				// Sent as a POST form through getParams; title is whatever was typed, possibly
				// empty.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("username", SharePrefrenUtil.getUsername());
				params.put("password", SharePrefrenUtil.getPassword());
				params.put("video_id", videoId);
				params.put("title", etTitle.getText().toString());
				// One listener serves both outcomes: success sends 10001, and both a server
				// rejection and a network error send 10002.
				VolleyListener l = reply(handler, 10001, 10002);
				// The URL is APIUtils.base() followed by the forward action query, and the request
				// goes on the queue from HTTPUtils.
				HTTPUtils.queue(activity).add(new StringRequest(Request.Method.POST, APIUtils.base() + "?m=video&a=forward", l, l) {
					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				});
			}
		});
		dialog.show();
	}

	/** 分享弹窗：选一个平台分享；是视频时还可以转发（结果同 transmit） */
	public void shareCommonDialog(final Activity activity, final String shareUrl, final String img, final String content,
			final String videoId, final String nickname, String userId, final boolean isVideo, final Handler handler) {
		final WJXCommonDialog dialog = new WJXCommonDialog(activity, R.style.customDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_common, null);
		dialog.setContentView(view);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SHARE_MEDIA platform;
				switch (v.getId()) {
				case R.id.btn_forward:
					transmit(activity, img, videoId, false, handler);
					return;
				case R.id.btn_weixin:
					platform = SHARE_MEDIA.WEIXIN;
					break;
				case R.id.btn_circle:
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case R.id.btn_qq:
					platform = SHARE_MEDIA.QQ;
					break;
				case R.id.btn_qzone:
					platform = SHARE_MEDIA.QZONE;
					break;
				default:
					// The default covers btn_weibo, the only registered button left.
					platform = SHARE_MEDIA.SINA;
				}
				// With nickname "A" and isVideo true, the title is "A的视频"; the share text falls
				// back to that title when content is empty.
				String title = isVideo ? nickname + "的视频" : nickname;
				setShareUrl(shareUrl);
				setShareImg(img);
				setShareTitle(title);
				setShareContent(TextUtils.isEmpty(content) ? title : content);
				// The four fields must be set before these three calls read them, and all
				// configuration must finish before postShare.
				setDefaultShare();
				initShareHandler();
				initShareContent();
				getUMSocialService().postShare(activity, platform, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						// Only code 200 counts as a successful share; any other code shows the
						// failure toast.
						CommonUtil.showToast(eCode == 200 ? "分享成功" : "分享失败");
					}
				});
			}
		};
		for (int id : new int[] { R.id.btn_weixin, R.id.btn_circle, R.id.btn_qq, R.id.btn_qzone, R.id.btn_weibo, R.id.btn_forward }) {
			view.findViewById(id).setOnClickListener(click);
		}
		// The forward button is hidden unless isVideo is true, so the forward branch only runs for
		// videos.
		view.findViewById(R.id.btn_forward).setVisibility(isVideo ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	/** 成功时发 ok；失败时发 fail，fail 为 0 时提示服务器给的信息 */
	private static VolleyListener reply(final Handler handler, final int ok, final int fail) {
		return new VolleyListener() {
			@Override
			public void onResponse(String result) {
				// The body is parsed into ResultInfo and judged by CheckResult.checkUpSuccess.
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(result, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					handler.sendEmptyMessage(ok);
				} else if (fail != 0) {
					handler.sendEmptyMessage(fail);
				} else {
					CommonUtil.showShortToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network errors follow the same rule and show the generic network toast when fail
				// is 0.
				if (fail != 0) {
					handler.sendEmptyMessage(fail);
				} else {
					CommonUtil.showErrorToast();
				}
			}
		};
	}

	private UMImage image() {
		// No image is attached when shareImg is null or empty.
		return TextUtils.isEmpty(shareImg) ? null : new UMImage(activity, shareImg);
	}
}
