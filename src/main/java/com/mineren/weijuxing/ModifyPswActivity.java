/*
 * Screen that resets a forgotten password by phone and then lets the user log in. getCode asks the
 * server to text a verification code and starts a 60-second resend countdown on the button. next
 * sends the phone, code and encoded new password, and on success shows a login dialog whose clicks
 * and text changes come back into this activity's onClick and onTextChanged. login signs in over
 * the API, logs into the chat server with the returned user id, stores credentials and login state
 * in preferences, fetches the profile, starts the socket and opens the main tabs.
 */
package com.mineren.weijuxing;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.mineren.weijuxing.widget.LoginDialog;
import com.drarenor.utils.RegexValidateUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPswActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private EditText etPhone;
	private EditText etCode;
	private EditText etPsw;
	private Button btnNext;
	private Button btnGetCode;
	private ImageView ivBack;
	private ProgressDialogManager dialogManager;
	/**
	 * flag and season hold the flag and info text of the last forgetPWD response; as fields they
	 * stay readable after the try block that parses them.
	 */
	private String flag;
	private String season;
	private Handler mhandler = new Handler();
	private ProgressDialogManager pdm;
	private LoginDialog dialog;
    /**
     * uid and rpwd are set in login's response handler and read later by hxLogin's success
     * callback, so they must be assigned before hxLogin is called.
     */
    private String uid;
    private String rpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsw);
		setView();
		pdm = ProgressDialogManager.newInstance(this);
	}

	public void setView() {
		this.etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPsw = (EditText) findViewById(R.id.et_psw);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnNext.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);

		dialogManager = ProgressDialogManager.newInstance(this);
		dialog = LoginDialog.getInstance(this);
		// This activity is registered for the dialog's login, register, cancel and forget clicks
		// and for its text changes, which is why onClick also handles ids that are not in this
		// screen's own layout.
		dialog.setLoginClick(this).setRegisterClick(this).setCancelClick(this)
				.addTextChange(this).setForgetClick(this)
				.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			next();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_re:
			startActivity(new Intent(this, RegistNewActivity.class));
			break;
		case R.id.tv_forget:
			// Starts a fresh instance of this same screen.
			startActivity(new Intent(this, ModifyPswActivity.class));
			break;
		case R.id.iv_close:
			dialog.dismiss();
			break;
		}
	}

	private void login() {
		final String username = dialog.etPhone.getText().toString();
		String password = dialog.etPsw.getText().toString();
		
		if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
			CommonUtil.showShortToast("用户名或密码不能为空");
		} else if (!RegexValidateUtil.checkMobileNumber(username)) {
			CommonUtil.showShortToast("请输入正确的手机号");
		}else {
			// Runs before the request is sent, so the username is stored even when the login later
			// fails.
			saveUserInfo(this,username,password);
			final String encodePWD = StringUtil.simpleEncode(password);
			pdm.setMessageAndShow("正在登录中...");
			APIUtils.login(application, username, encodePWD, new VolleyListener() {

				@Override
				public void onResponse(String result) {
					pdm.dismiss();
					Log.d("data", "result="+result);
					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
					if(CheckResult.checkUpSuccess(resultInfo)){
						MyInfo obj = gson.fromJson(resultInfo.getDataObj(), MyInfo.class);
						uid = obj.getUserId();
						 Log.d("main","uid="+uid);
							 // The chat password is simpleEncode applied to the already encoded
							 // password, so it is encoded twice; the same value is later placed in
							 // MyApplication.
							 rpwd = StringUtil.simpleEncode(encodePWD);
							  Log.d("main","pwd1 set");
						hxLogin(uid, rpwd);
						// The stored password is the once-encoded form, which getUserInfoAndSave
						// reads back through getPassword.
						SharePrefrenUtil.savePasswordAndUsername(username, encodePWD);
						SharePrefrenUtil.saveUserId(uid);
						SharePrefrenUtil.saveLogininfo(false);
						SharePrefrenUtil.setIsLogin(true);
						// Must follow savePasswordAndUsername, because the profile request takes
						// its username and password from preferences.
						getUserInfoAndSave();
						SocketHelpers.startSocket(ModifyPswActivity.this);
						startActivity(new Intent(ModifyPswActivity.this,TabMainActivity.class));
						finishActivity();
					}else{
						CommonUtil.showShortToast(resultInfo.getInfo());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					pdm.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		}
	}
	
	private void hxLogin(String phone,String encodePWD){
		EMChatManager.getInstance().login(phone, encodePWD, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// The user name, password and chat data loading are posted to the UI thread
				// instead of running directly inside the chat callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reads the fields uid and rpwd rather than the parameters; login sets
						// them to the same values just before calling hxLogin.
						MyApplication.getInstance().setUserName(uid);
						MyApplication.getInstance().setPassword(rpwd);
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
				Log.d("Error","code="+code+" message="+message);
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}

	/**
	 * Stores the string form of the response's dataObj only when the check succeeds; failures and
	 * network errors leave the saved profile unchanged.
	 */
	public void getUserInfoAndSave(){
		APIUtils.myInfo(MyApplication.getInstance(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener(){

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					SharePrefrenUtil.saveUserInfo(resultInfo.getDataObj().toString());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});						
	}
	/**
	 * 保存用户名（明文密码不存，旧的一并删去）
	 *返回是否保存可使用
	 */
	public static boolean saveUserInfo(Context context, String number, String password){

		// Writes to the "QQdata" preferences file; commit writes synchronously, and the method
		// returns true whatever commit reports.
		SharedPreferences sp = context.getSharedPreferences("QQdata", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", number);
		edit.remove("password");
		edit.commit();
		return true;
	}
	/**
	 * Checks run in order and only the first failure is shown: empty phone, empty code, empty
	 * password, then a password shorter than 6 characters after trimming, so "abc12" is rejected.
	 * The phone format is not checked here, unlike getCode.
	 */
	public void next() {
		String mobile = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			CommonUtil.showToast("手机号码未输入");
		} else {
			String code = etCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				CommonUtil.showToast("验证码号码未输入");
			} else {
				String psw = etPsw.getText().toString().trim();
				if (TextUtils.isEmpty(psw)) {
					CommonUtil.showToast("请输入新密码");
				}else if(psw.length()<6){
					CommonUtil.showToast("用户密码不能少于6位数");
				}else{
					String etpwd=StringUtil.simpleEncode(psw);
					dialogManager.setMessageAndShow("正在修改中...");
					APIUtils.forgetPWD(application, mobile, code,etpwd,
							new VolleyListener() {

								@Override
								public void onResponse(String response) {
									String result = response;
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										// optString yields an empty string when "flag" is absent,
										// while getString throws when "info" is absent.
										flag = jsonObject.optString("flag");
										season = jsonObject.getString("info");

									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Only the exact flag "success" dismisses the progress dialog
									// and opens the login dialog; any other flag shows the
									// server's info text.
									if (flag.equals("success")) {
										dialogManager.dismiss();
										dialog.show();
									} else {
										dialogManager.dismiss();
										CommonUtil.showShortToast(season);
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									System.out.println("devuser" + error);
									dialogManager.dismiss();
									CommonUtil.showErrorToast();
								}
							});
				}
			}
		}
	}

	private void getCode() {
		String mobile = etPhone.getText().toString().trim();
		if (RegexValidateUtil.checkMobileNumber(mobile)) {
			// The button is disabled before the request and stays disabled for the whole
			// countdown, even if sending the code fails.
			btnGetCode.setEnabled(false);
			// The first countdown tick runs one second after the tap.
			mhandler.postDelayed(new ModifyPswActivity.TimeCountRunnable(
					btnGetCode), 1000);
			dialogManager.setMessageAndShow("正在获取验证码中...");
			APIUtils.sendCode(application, mobile, new VolleyListener() {
				@Override
				public void onResponse(String result) {
					dialogManager.dismiss();
					// A null parse result is treated like a network error.
					ResultInfo resultInfo = CheckResult.parse(result);
					if (resultInfo == null) {
						CommonUtil.showErrorToast();
						return;
					}
					if (CheckResult.checkUpSuccess(resultInfo)) {
						CommonUtil.showShortToast("发送验证码成功");
					} else {
						// 失败
						CommonUtil.showShortToast(resultInfo.getInfo());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					dialogManager.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		} else {
			CommonUtil.showShortToast("手机号码有误");
		}
	}

	/**
	 * Drives the resend countdown on the code button. It holds the button through a WeakReference
	 * so a pending callback does not keep the button reachable. Each run shows secondsLeft and
	 * then decrements it. The run that shows 1 brings the value to 0, re-enables the button and
	 * stops reposting, so the label shows 60 down to 1 once per second.
	 */
	public static final class TimeCountRunnable implements Runnable {

		int secondsLeft = 60;
		private WeakReference<Button> mbutton;

		public TimeCountRunnable(Button button) {
			mbutton = new WeakReference<Button>(button);
		}

		@Override
		public void run() {

			final Button getCode = mbutton.get();
			if (getCode != null) {
				getCode.setText(secondsLeft + "秒后重发");
				secondsLeft--;
				if (0 == secondsLeft) {
					getCode.setEnabled(true);
					getCode.setText("重新发送");
				} else {
					// Later ticks are posted on the button itself, not on mhandler.
					getCode.postDelayed(this, 1000);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogManager.dismiss();
		// Removes the countdown's first tick if it is still pending on mhandler.
		mhandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The login button is enabled whenever the text that just changed is non-empty. It is
		// checked per change, not across all fields.
		if(s.length()>0){
        	dialog.btnLogin.setEnabled(true);
        }else{
        	dialog.btnLogin.setEnabled(false);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
