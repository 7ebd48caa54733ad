/*
 * Offers sign-in through WeChat, QQ or Sina Weibo and skips sign-in when a session already exists.
 * A platform click runs the OAuth flow, then a profile fetch. The profile is mapped to a user
 * name, nickname, avatar and gender code and sent to thirdRegister. The register response decides
 * the password, which is used for the server login and then, encoded again, for the chat login.
 * Navigation depends on the register and login replies: existing users go to the tab screen, new
 * ones to PerfectActivity with the collected profile. The static uid and the rpwd field are shared
 * between the server callback and the chat-login callback.
 */
package com.mineren.weijuxing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.obvoto.frame.net.tcp.SocketHelpers;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.applib.DemoHXSDKHelper;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.MyNewInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.drarenor.utils.ConnectionUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The same screen also opens LoginMainActivity for phone login.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rlQQ,rlWeixin;
	private ImageView ivLogin,ivWeibo;
	private UMSocialService mController;
	private ProgressDialogManager pdm;
	/**
	 * This static field is set after each server login; the local uid in the profile callback
	 * shadows it.
	 */
	public static String uid;
	private String rpwd;
	private ShareUtil shareUtil;
	/**
	 * Rebuilt on each OAuth completion and passed to PerfectActivity as an intent extra.
	 */
	private MyNewInfo thridInfo;
	private android.app.AlertDialog adialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		// This controller gets a Sina SSO handler, but the field is replaced below by the instance
		// from ShareUtil, which is the one used from then on.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		intView();
		shareUtil = new ShareUtil(this);
		shareUtil.initShareHandler();
		mController = ShareUtil.getUMSocialService();
		pdm = ProgressDialogManager.newInstance(this);
		Intent intent = getIntent();
		// When the caller passes isExit=true, the text in "content" is shown in a dialog; the
		// field adialog lets the button's listener dismiss it.
		boolean b = intent.getBooleanExtra("isExit",false);
		String content = intent.getStringExtra("content");
		if(b){
			adialog = new android.app.AlertDialog.Builder(this).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					adialog.dismiss();
				}
			})
		            .show();
		}
		// Runs after the dialog has been built, so an automatic login can start the tab screen
		// while the dialog is showing.
		autoLogin();
	}
	
	private void autoLogin() {
		// When offline, the stored login flag is cleared, so the next launch will not skip sign-in
		// until a new login sets it again.
		if (!ConnectionUtils.isConnected(this)) {
			CommonUtil.showToast("网络未连接，请检查网络设置");
			SharePrefrenUtil.setIsLogin(false);
		} else if (SharePrefrenUtil.getIsLogin() && DemoHXSDKHelper.getInstance().isLogined()) {// 已经登录了
			// Sign-in is skipped only when both the stored flag and the chat helper report a
			// logged-in state.
			startActivity(new Intent(this, TabMainActivity.class));
			
			SharePrefrenUtil.getUsername();
			SharePrefrenUtil.getPassword();
			
			SocketHelpers.startSocket(this);

			// 初始化用的用户信息
			getUserInfoAndSave();
			
			// The profile refresh is still in flight when this screen finishes; it reads the
			// stored credentials itself.
			finishActivity();
		}
	}

	public void intView(){
		rlQQ = (RelativeLayout) findViewById(R.id.rl_qq);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		ivLogin = (ImageView) findViewById(R.id.iv_login);
		ivWeibo = (ImageView) findViewById(R.id.iv_weibo);
		rlQQ.setOnClickListener(this);
		rlWeixin.setOnClickListener(this);
		ivLogin.setOnClickListener(this);
		ivWeibo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weixin:
			// The second argument is the register_type code sent to thirdRegister: "2" WeChat, "3"
			// QQ, "1" Sina.
			loginThrid(SHARE_MEDIA.WEIXIN,"2");
			break;
		case R.id.rl_qq:
			loginThrid(SHARE_MEDIA.QQ,"3");
			break;
		case R.id.iv_login:
			startActivity(new Intent(this, LoginMainActivity.class));
			break;
		case R.id.iv_weibo:
			loginThrid(SHARE_MEDIA.SINA,"1");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes any progress dialog left showing when the user returns from the external login
		// app.
		pdm.dismiss();
	}
	private void loginThrid(final SHARE_MEDIA media,final String register_type) {
		// Only WeChat checks that its client is installed and shows progress; QQ and Sina start
		// OAuth directly.
		if (media == SHARE_MEDIA.WEIXIN) {
			if (!shareUtil.getWXIsClient()) {
				CommonUtil.showToast("还未安装微信");
				return;
			} else {
				pdm.setMessage("正在打开...");
				pdm.show();
			}
		}
		mController.doOauthVerify(LoginNewActivity.this, media,new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Toast.makeText(LoginNewActivity.this, "请求失败.", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onComplete(final Bundle value, SHARE_MEDIA platform) {
						
						thridInfo = new MyNewInfo();
						pdm.dismiss();
						// 获取uid
						if (value != null&& !TextUtils.isEmpty(value.getString("uid"))) {
							SocializeListeners.UMDataListener thridListener = new SocializeListeners.UMDataListener() {
								@Override
								public void onStart() {}
								@Override
								public void onComplete(int status, Map<String, Object> info) {
									// Only status 200 with a profile map goes on; any other status
									// shows a toast that includes the status code.
									if (status == 200 && info != null) {
										String uid;
										String username;
										String nickname;
										String img;
										String gender;
										if (media == SHARE_MEDIA.QQ) {
											// For QQ the id is the "openid" from the auth bundle,
											// not from the profile, and it also becomes the
											// username.
											uid = value.getString("openid");
											username = uid;
											nickname = info.get("screen_name")+ "";
											img = info.get("profile_image_url")+ "";
											// QQ gender "女" (female) maps to code "0", anything
											// else to "1"; thridInfo keeps the raw gender text.
											if ("女".equals(info.get("gender"))) {
												gender = "0";
											} else {
												gender = "1";
											}
											thridInfo.setNickname(nickname);
											thridInfo.setImg(img);
											thridInfo.setGender((String)info.get("gender"));
											thridInfo.setCity("北京 朝阳区");
											thridInfo.setContry("中国");
										} else if (media == SHARE_MEDIA.SINA) {
											uid = info.get("uid") + "";
											username = uid;
											nickname = info.get("screen_name")+ "";
											// For Sina the raw gender value is sent as is, and "1"
											// is shown as male, anything else as female.
											gender = info.get("gender") + "";
											img = info.get("profile_image_url") + "";
											thridInfo.setNickname(nickname);
											thridInfo.setImg(img);
											if ("1".equals(gender)) {
												thridInfo.setGender("男");
											} else {
												thridInfo.setGender("女");
											}
											thridInfo.setCity("北京 朝阳区");
											thridInfo.setContry("中国");
										} else {
											// The remaining case is WeChat: id from "openid", and
											// sex "2" gives code "0" and female; any other value
											// gives "1" and male.
											uid = info.get("openid") + "";
											username = uid;
											nickname = info.get("nickname")+ "";
											img = info.get("headimgurl") + "";
											thridInfo.setNickname(nickname);
											thridInfo.setImg(img);
											thridInfo.setCity("北京 朝阳区");
											thridInfo.setContry("中国");
											if ("2".equals(info.get("sex"))) {
												gender = "0";
												thridInfo.setGender("女");
											} else {
												gender = "1";
												thridInfo.setGender("男");
											}
										}
										// The platform id serves as the username for both
										// registration and the later login.
										getUserInfo(username,nickname,img,gender,register_type);
									} else {
										Toast.makeText(LoginNewActivity.this,"数据读取失败" + status,Toast.LENGTH_SHORT).show();
									}
								}
							};
							mController.getPlatformInfo(LoginNewActivity.this,media, thridListener);
						}
					}
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						pdm.dismiss();
					}
					
				});
	}
	//第三方返回的信息
	public void getUserInfo(final String username,final String nickname,final String img,final String gender,final String register_type){
		// Handles the register reply and, unless it failed, chains into the server login and then
		// the chat login.
		final VolleyListener listener = new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				pdm.setMessageAndShow("正在登录中...");
				final ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				String pwd = null;
				// Any info other than "注册失败" (registration failed) proceeds; note that the
				// Gson-parsed info is used here, not the raw JSON.
				if (!"注册失败".equals(resultInfo.getInfo())) { 
					Log.d("main", "res="+response);
					final String info = resultInfo.getInfo();
					
					if(info.equals("操作成功")){
						// The reply "操作成功" (success) marks a new account, whose password is the
						// encoded fixed literal; other replies carry the password at data.obj.pd.
						pwd = StringUtil.simpleEncode("123456");
					}else{
						try {
							JSONObject object = new JSONObject(response);
							JSONObject dataJson = object.getJSONObject("data");
							JSONObject objJson = dataJson.getJSONObject("obj");
							pwd = objJson.getString("pd");
						} catch (Exception e) {
							// If that path is missing, pwd stays null and is still saved and sent
							// to the login below.
							Log.d("main", "erron="+pwd);
						}
					}
					// The chat password is pwd encoded again; for a new account that is the
					// literal encoded twice, the same derivation LoginMainActivity uses.
					rpwd = StringUtil.simpleEncode(pwd);
					Log.d("main", "username="+username);
					SharePrefrenUtil.savePasswordAndUsername(username, pwd);
					SharePrefrenUtil.saveLogininfo(true);
					// Unlike phone login, the socket starts before the server login has replied.
					SocketHelpers.startSocket(LoginNewActivity.this);
					APIUtils.login(LoginNewActivity.this,username,pwd,new VolleyListener() {
						
						@Override
						public void onResponse(String result) {
							// The login flag is set and the profile refresh started as soon as any
							// reply arrives, before the reply is parsed.
							SharePrefrenUtil.setIsLogin(true);
							getUserInfoAndSave();
							Log.d("main", "suc="+result);
							final Gson gson = new Gson();
							ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
							Log.d("main", "data="+resultInfo.getDataObj());
							MyInfo myInfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), MyInfo.class);
							uid = myInfo.getUserId();
							//登录环信聊天服务器
							hxLogin(uid,rpwd);
							// hxLogin's callback reads the static uid and rpwd, which are both set
							// before the call above.
							SharePrefrenUtil.saveUserId(uid);
							pdm.dismiss();
							// The register reply's info picks the existing-user path; the login
							// reply's info picks the new-user path; any other combination leaves
							// this screen open with no navigation.
							if("用户已存在".equals(info)){
								Log.d("mian", "res1="+resultInfo.getInfo());
								startActivity(new Intent(LoginNewActivity.this, TabMainActivity.class));
							}else if("操作成功".equals(resultInfo.getInfo())){
								// PerfectActivity receives the profile mapped from the platform so
								// the new user can complete it.
								Intent intent = new Intent(LoginNewActivity.this, PerfectActivity.class);
								intent.putExtra("thridInfo", thridInfo);
								startActivity(intent);
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							pdm.dismiss();
							CommonUtil.showErrorToast();
						}
					});
				} else {
					// A failed registration only closes the dialog and shows the generic error
					// toast.
					pdm.dismiss();
					CommonUtil.showErrorToast();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("thrid", "error="+error);
				pdm.dismiss();
				CommonUtil.showErrorToast();
			}
		};
		// The request is sent only after the listener that handles the whole chain has been built.
		APIUtils.thirdRegister(LoginNewActivity.this, username, nickname,img, gender, register_type, listener);
	}
	/*登录环信聊天功能*/
	public void hxLogin(final String phone,final String encodePWD){
		// Same sequence as the phone login: the success callback reads the uid and rpwd fields,
		// not the parameters.
		EMChatManager.getInstance().login(phone, encodePWD, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// The application updates and the loading of groups and conversations are posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyApplication application = MyApplication.getInstance();
						application.setUserName(uid);
						application.setPassword(rpwd);
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.i("main", "登陆聊天服务器成功！");

					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
				Log.d("main", "登陆聊天过程！");
			}
			@Override
			public void onError(int code, String message) {
				Log.d("Error", "code="+code+" message="+message);
				// A chat-login failure is only logged; the server session and the screen already
				// opened stay as they are.
				Log.i("main", "登陆聊天服务器失败！");
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfoAndSave(){
		// Credentials come from storage, so it depends on savePasswordAndUsername having run
		// first.
		APIUtils.myInfo(MyApplication.getInstance(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo info = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(info)) {
					// Only a successful reply is stored; errors are ignored.
					SharePrefrenUtil.saveUserInfo(info.getDataObj().toString());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mController!=null){
			// Removes the QZONE and WeChat SSO handlers and clears ShareUtil's activity reference,
			// so neither keeps the finished screen.
			mController.getConfig().removeSsoHandler(SHARE_MEDIA.QZONE);
			mController.getConfig().removeSsoHandler(SHARE_MEDIA.WEIXIN);
		}
		if(shareUtil!=null){
			shareUtil.activity = null;
		}
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Request code 123 ends this screen; any other code goes to the SSO handler registered for
		// it, which delivers the OAuth result back to doOauthVerify's listener.
		if(requestCode == 123){
			finishActivity();
		}else{
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode); 
			if (ssoHandler != null) {
				ssoHandler.isClientInstalled();
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
