/*
 * Handles phone-number and password sign-in: the login button checks the input, sends an encoded
 * password to the server and, on success, signs into the chat SDK, stores the session, starts the
 * socket, opens the main tab screen and ends. Data goes from the two fields through login() into
 * the server callback. That callback writes uid and rpwd into fields, and hxLogin's success
 * callback reads those fields later, so they carry state between the two asynchronous steps.
 * getUserInfoAndSave reads its credentials back from SharePrefrenUtil, so it depends on them being
 * saved first. saveUserInfo is static, so it can be called without an instance.
 */
package com.mineren.weijuxing;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.utils.RegexValidateUtil;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener{

	private EditText etPhone;
	private EditText etPsw;
	private Button btnLogin;
	private ImageView ivBack;
	private ProgressDialogManager pdm;
	private TextView tvre;
	private TextView tvForget;
	/**
	 * uid comes from the server's login response, and rpwd is the password encoded twice; both are
	 * read by hxLogin's success callback rather than passed to it.
	 */
	private String uid,rpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		initView();
		// The dialog manager is created here, before any click can reach login(), which shows and
		// dismisses it.
		pdm = ProgressDialogManager.newInstance(this);
	}

	public void initView(){
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPsw = (EditText) findViewById(R.id.et_psw);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvre = (TextView) findViewById(R.id.tv_re);
		tvre.setOnClickListener(this);
		tvForget = (TextView) findViewById(R.id.tv_forget);
		tvForget.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the phone field is watched, so the button can be enabled while the password
				// is empty; login() checks both fields again.
				if(s.length()>0){
					btnLogin.setEnabled(true);
				}else{
					btnLogin.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_re:
			startActivity(new Intent(this, RegistNewActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ModifyPswActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void login() {
		final String username = etPhone.getText().toString();
		final String password = etPsw.getText().toString();
		//判断登陆用户名和密码不为空
		if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
			// If either field is empty, a toast is shown and no request is made.
			CommonUtil.showShortToast("密码不能为空");
			return;
		}
		
		// A number that fails the mobile-number check only shows a toast; nothing is saved or
		// sent.
		if(!RegexValidateUtil.checkMobileNumber(username)){
			CommonUtil.showShortToast("请输入正确的手机号");
		}else{
			//保存登录账号到本地
			LoginMainActivity.saveUserInfo(this, username, password);
			// The server receives only this encoded form; it is also the password later stored
			// through SharePrefrenUtil.
			final String encodePWD = StringUtil.simpleEncode(password);
			pdm.setMessageAndShow("正在登录中...");
			APIUtils.login(application,username,encodePWD,new VolleyListener() {
				
				@Override
				public void onResponse(String result) {
					pdm.dismiss();
					Log.d("data", "result="+result);
					final Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
					if(CheckResult.checkUpSuccess(resultInfo)){
						MyInfo myInfo = gson.fromJson(resultInfo.getDataObj(), MyInfo.class);
						uid = myInfo.getUserId();
						Log.d("main", "uid="+uid);
						// The chat password is encoded once more, so for a password p the server
						// gets E(p) and the chat login gets E(E(p)); it must be assigned before
						// hxLogin runs because the callback reads this field.
						rpwd = StringUtil.simpleEncode(encodePWD);
						//登录环信聊天服务器
						hxLogin(uid,rpwd);
						// getUserInfoAndSave below reads these stored credentials, so this save
						// must come before that call.
						SharePrefrenUtil.savePasswordAndUsername(username, encodePWD);
						SharePrefrenUtil.saveUserId(uid);
						SharePrefrenUtil.saveLogininfo(false);
						//设置状态
						SharePrefrenUtil.setIsLogin(true);
						//获取用户信息并保存
						getUserInfoAndSave();
						// The socket and the main screen start without waiting for the chat login
						// or the profile request, which both finish asynchronously.
						SocketHelpers.startSocket(LoginMainActivity.this);
						startActivity(new Intent(LoginMainActivity.this,TabMainActivity.class));
						finishActivity();
					}else{
						CommonUtil.showShortToast(resultInfo.getInfo());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the dialog is closed and a toast is shown; only the
					// username saved earlier remains stored.
					pdm.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		}
	}
	
	/*登录环信聊天功能*/
	private void hxLogin(final String phone,final String encodePWD){
		// The parameters go to the chat login, but the success callback uses the uid and rpwd
		// fields, which hold the same values when called from login().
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
						Log.d("main", "登陆聊天服务器成功！");

					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
				Log.d("main", "登陆聊天过程！");
			}
			@Override
			public void onError(int code, String message) {
				// A failed chat login is only logged; the server session set up by login() stays
				// in place and there is no retry.
				Log.d("Error", "code="+code+" message="+message);
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}
	
	//获取用户信息并保存
	public void getUserInfoAndSave(){
		// The credentials come from storage, not from parameters, so they are whatever was saved
		// last.
		APIUtils.myInfo(MyApplication.getInstance(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo info = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(info)) {
					// Only a successful result is stored; a failed result or network error leaves
					// the earlier stored user info as it was.
					SharePrefrenUtil.saveUserInfo(info.getDataObj().toString());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	//保存到本地
	public static boolean saveUserInfo(Context context,String number,String password){
	       // The "QQdata" file keeps only the username; the password key is removed, so the
	       // password argument is never written. The method returns true whatever commit reports.
	       SharedPreferences sp=context.getSharedPreferences("QQdata", Context.MODE_PRIVATE); 
	       SharedPreferences.Editor editor=sp.edit();
	       editor.putString("username", number);
	       editor.remove("password");
	       editor.commit();
	       return true;
	    } 
}
