/*
 * Uploads a recorded video to Qiniu storage from a started service, reports progress by broadcast,
 * and can then open a share screen. Upload() stores the context, path and description on a static
 * UploadService instance and starts the service; onStartCommand reads them back from that instance
 * and calls getUploadToken, which fetches a token through APIUtils and hands it with a generated
 * key to uploadVedio. Progress goes out as "action.refreshPbar" capped at 99 until completion
 * sends 100, which also stops the service. On a successful reply, if any static share flag is set,
 * StartShareActivity is launched with the returned video data; initShare and performShare post
 * shares one platform at a time from lastStr.
 */
package com.mineren.weijuxing.show.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VedioTokenBean;
import com.mineren.weijuxing.show.activity.StartShareActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UploadService extends Service {

	/**
	 * Instance built by Upload() that carries the caller's context and upload arguments; the
	 * system-created service reads from it, so Upload must run before the service starts.
	 */
	private static UploadService service;
	public static final String EXTRA_ACTION = "extraAct";// 行为
	public static final String EXTRA_ENTITY = "extraEntity";
	public static final int ACT_UPLOAD = 0;
	public static final int ACT_STOP = 1;
	/**
	 * Polled through the UpCancellationSignal given to UploadOptions; true asks the upload to
	 * abort.
	 */
	private volatile boolean isCancelled = false; // 是否取消了上传
	private VedioTokenBean vedioTokenBean;
	int shareit = 0;
	private ShareUtil shareUtil;
	private SHARE_MEDIA platform;
	private Binder mBinder;
	private UMSocialService mController;

	/**
	 * Any flag that is true makes the completion handler open StartShareActivity, and each value
	 * is forwarded as an extra.
	 */
	public static Boolean flagSina = false;
	public static Boolean flagCircle = false;
	public static Boolean flagSpace = false;
	public static Boolean flagQQ = false;
	public static Boolean flagWeixin = false;
	// share
	public static LinkedHashMap<String, String> lastStr = new LinkedHashMap<String, String>();
	public Context context;
	int countit = 0;
	String videopath;
	String describe;
	
	/*
	 * 必须提供一个无参的构造方法 由系统在启动 service时自动调用
	 */
	public UploadService() {
	}

	/**
	 * Only fills the static holder; the system starts services through the no-argument
	 * constructor.
	 */
	public UploadService(Context context,String path,String desc) {
		this.context=context;
		videopath = path;
		describe = desc;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One Binder is created lazily and returned for every bind.
		if (mBinder == null) {
			mBinder = new Binder();
		}
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The stored context is cast to Activity, so the caller of Upload must pass an Activity
		// for this to succeed.
		if (service != null) {
			shareUtil = new ShareUtil((Activity) service.getContext());
		}
		mController = ShareUtil.getUMSocialService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra defaults to ACT_UPLOAD; ACT_STOP is accepted but starts nothing.
			int act = intent.getIntExtra(UploadService.EXTRA_ACTION,
					UploadService.ACT_UPLOAD);
			switch (act) {
			case ACT_UPLOAD: //上传视频获取token
				// The upload arguments come from the static instance, not from the intent.
				getUploadToken(service.getContext(),service.getVideopath() , service.getDescribe());
				break;
			case ACT_STOP:
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 提供给外界执行上传的方法
	 * 
	 * @param context
	 */
	public static void Upload(Context context, String path, String desc) {
		service = new UploadService(context, path, desc);

		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra(EXTRA_ACTION, ACT_UPLOAD);
		context.startService(intent);
	}

	boolean isException;
	public void sendmsg(int pos) {
		// 100 marks completion, so the service is stopped before the final value is broadcast.
		if (pos == 100) {
			stopUpload();
		}

		Intent i = new Intent("action.refreshPbar");
		i.putExtra("pos", pos);
		sendBroadcast(i);
	}
	
	// 上传完毕,停服
	private void stopUpload() {
		Intent intent = new Intent(service.getContext(), UploadService.class);
		service.getContext().stopService(intent);
	}
	
	/**
	 * 获取token 
	 * @param context
	 */
	public void getUploadToken(final Context context,final String videopath, final String desc) {
		APIUtils.getToken(context, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				ResultInfo resultInfo=gson.fromJson(response,ResultInfo.class);
				// 解析获取token
				if(CheckResult.checkUpSuccess(resultInfo)){
					if(CheckResult.checkObjSuccess(resultInfo)){
						vedioTokenBean=CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
						if(vedioTokenBean!=null){
							// Unique object key: user id 42 gives "42_vedio" followed by the
							// current time in milliseconds.
							String keyy=SharePrefrenUtil.getUserId()
									+ "_vedio"
									+ System.currentTimeMillis();
							uploadVedio(videopath, vedioTokenBean.getQiniutoken(), keyy, desc);
						}
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("error", "error="+error);
			}
		});

	}
	
	private void uploadVedio(String data, String  token, String key, final String desc) {
		Map<String, String> params = new HashMap<>();
		// "x:"-prefixed custom variables sent along with the upload; a null description is sent as
		// an empty string.
		params.put("x:user_id", SharePrefrenUtil.getUserId());
		params.put("x:describe", desc==null?"":desc);
		params.put("x:platform", "1");

		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject res) {
						String content = "";
						String v_img = "";
						String v_url = "";
						String userid = "";
						boolean uploaded = false;
						// Expects {"flag":"success","data":{"obj":{content,v_img,v_url,user_id}}};
						// a missing key, or any exception including one from a null reply, leaves
						// uploaded false.
						try {
							if (res.has("flag")
									&& res.getString("flag").equals("success")) {
								if (res.has("data")) {
									res = res.getJSONObject("data");
									if (res.has("obj")) {
										res = res.getJSONObject("obj");
										content = res.getString("content");
										v_img = res.getString("v_img");
										v_url = res.getString("v_url");
										userid = res.getString("user_id");
										uploaded = true;
									}
								}
							}
						} catch (Exception e) {
						}
						if (!uploaded) {
							CommonUtil.showToast("视频上传失败");
							stopUpload();
							return;
						}

						// Broadcasts 100, which also stops the service through sendmsg.
						UploadService.this.sendmsg(100);

						if (service != null
								&& service.getContext() != null
								&& (flagCircle || flagWeixin || flagQQ
										|| flagSpace || flagSina)) {

							// FLAG_ACTIVITY_NEW_TASK lets the start work whatever kind of context
							// was stored.
							Intent startShareActivity = new Intent(
									service.getContext(),
									StartShareActivity.class);
							startShareActivity
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startShareActivity.putExtra("flagWeixin",
									flagWeixin);
							startShareActivity.putExtra("flagCircle",
									flagCircle);
							startShareActivity.putExtra("flagQQ", flagQQ);
							startShareActivity.putExtra("flagSpace", flagSpace);
							startShareActivity.putExtra("flagSina", flagSina);
							startShareActivity.putExtra("v_url", v_url);
							startShareActivity.putExtra("v_img", v_img);
							startShareActivity.putExtra("userid", userid);
							startShareActivity.putExtra("content", content);
							service.getContext().startActivity(
									startShareActivity);
						}

					}
				}, new UploadOptions(params, null, false,
						new UpProgressHandler() {
							public void progress(String key, double percent) {
								// percent runs from 0.0 to 1.0 and is truncated to an int, e.g.
								// 0.953 becomes 95; a one-element array lets the timer task write
								// it.
								final int p[]={(int) (percent * 100)};
								
								// Once a progress of exactly 95 is seen, isException is set and no
								// further progress broadcasts are sent, so 0.94 sends 94, 0.95
								// sends 95, and 0.97 afterwards sends nothing.
								if(!isException){
									if(p[0]==95){
										Timer timer = new Timer();  
										timer.schedule(new TimerTask() {    
											@Override  
											public void run() {     
												p[0]=100;
											}  
										}, 5000);
										isException=true;
									}
									// Capped at 99 so only the completion handler sends 100.
									sendmsg(Math.min(p[0], 99));
								}
							}
						}, new UpCancellationSignal() {
							public boolean isCancelled() {
								return isCancelled;
							}

						}));
		
	}
	
	private void initShare(final String v_url, final String userid,
			final String v_img, final String content) {
		shareUtil.setShareUrl(v_url);
		// Without a user id only the image is shared with empty title and text; otherwise title
		// and text are the content followed by the url.
		if (TextUtils.isEmpty(userid)) {
			shareUtil.setShareImg(v_img);
			shareUtil.setShareTitle("");
			shareUtil.setShareContent("");
		} else {
			shareUtil.setShareImg(v_img);
			shareUtil.setShareTitle(content + v_url);
			shareUtil.setShareContent(content + v_url);
		}

		shareUtil.setDefaultShare();

		shareUtil.initShareHandler();

		shareUtil.initShareContent();
		// Posts to whatever platform is currently set, which performShare updates before each
		// call.
		performShare(v_url, userid, v_img, content);
	}

	private void performShare(final String v_url, final String userid,
			final String v_img, final String content) {
		SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platformm, int eCode,
					SocializeEntity entity) {
				// Each completed post picks the next pending platform from lastStr and calls
				// initShare, which posts again; when none remain, the stored context is finished
				// as an Activity.
				shareit++;
				platformm.toString();
				if (!StringUtil.isEmptyString(lastStr.get("weixin"))) {
					platform = SHARE_MEDIA.WEIXIN;
					initShare(v_url, userid, v_img, content);
					lastStr.remove("weixin");
				} else if (!StringUtil.isEmptyString(lastStr
						.get("weixin_circle"))) {
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					initShare(v_url, userid, v_img, content);
					lastStr.remove("weixin_circle");
				} else if (!StringUtil.isEmptyString(lastStr.get("qq"))) {
					platform = SHARE_MEDIA.QQ;
					initShare(v_url, userid, v_img, content);
					lastStr.remove("qq");
				} else if (!StringUtil.isEmptyString(lastStr.get("qzone"))) {
					platform = SHARE_MEDIA.QZONE;
					initShare(v_url, userid, v_img, content);
					lastStr.remove("qzone");
				} else if (!StringUtil.isEmptyString(lastStr.get("sina"))) {
					platform = SHARE_MEDIA.SINA;
					initShare(v_url, userid, v_img, content);
					lastStr.remove("sina");
				} else {
					((Activity) service.getContext()).finish();
				}

				String showText = "";
				// Code 200 counts as success and is reported to the server with the stored
				// username and password; the reply is ignored.
				if (eCode == 200) {
					showText = service.getContext().getResources()
							.getString(R.string.share_successful);
					APIUtils
							.successShare(service.getContext(),
									SharePrefrenUtil.getUsername(),
									SharePrefrenUtil.getPassword(),
									new VolleyListener() {

										@Override
										public void onResponse(String response) {
										}

										@Override
										public void onErrorResponse(
												VolleyError error) {
										}
									});
				} else {
					showText = service.getContext().getResources()
							.getString(R.string.share_fail);
				}
				CommonUtil.showToast(showText);
			}
		};
		// The same listener is registered and passed to postShare, which posts using this service
		// as the context.
		mController.registerListener(mSnsPostListener);
		mController.postShare(this, platform, mSnsPostListener);
	}
	
	public static UploadService getService() {
		return service;
	}

	public static void setService(UploadService service) {
		UploadService.service = service;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
