/*
 * Drives a phone-number sign-up screen: the user requests an SMS code, enters a password and the
 * code, and the activity registers the account over HTTP through APIUtils. A successful
 * registration starts two logins at once, one to the chat server through EMChatManager and one to
 * the app server. The app-server reply saves credentials, user id and login flags, fetches the
 * full profile, starts the socket connection and moves on to PerfectActivity. Shared state is the
 * progress dialog pdm, which network callbacks dismiss when it is still set, and mhandler, which
 * schedules the resend countdown and is cleared in onDestroy.
 */
package com.mineren.weijuxing;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import android.content.Intent;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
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

import java.lang.ref.WeakReference;

public class RegistNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler used only to schedule the first countdown tick; onDestroy clears it.
     */
    private Handler mhandler = new Handler();
    private ImageView ivBack;
    private Button btnReg, btnGetCode;
    private EditText etPhone, etPsw;
    private EditText etCode;
    private TextView tvRule;
    /**
     * Set to null in onDestroy, which is why the callbacks check it before dismissing.
     */
    private ProgressDialogManager pdm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registe);
        setView();
    }

    public void setView() {
        pdm = new ProgressDialogManager(this);
        btnReg = (Button) findViewById(R.id.btn_reg);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsw = (EditText) findViewById(R.id.et_psw);
        etCode = (EditText) findViewById(R.id.et_code);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabling depends on the phone field alone; an empty password or code is caught
                // later in register().
                if (s.length() > 0) {
                    btnReg.setEnabled(true);
                } else {
                    btnReg.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_reg:
                register();
                break;
            case R.id.tv_rule:
                // Both extras carry the same terms title, and the intent is built from the
                // application context rather than this activity.
                Intent intent = new Intent(application, HtmlDetailActivity.class);
                intent.putExtra("title", "用户注册条款");
                intent.putExtra("tiaokuan", "用户注册条款");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getCode() {
        String mobile = etPhone.getText().toString().trim();
        // The countdown and the request start only for a number that passes the mobile pattern;
        // otherwise the button stays enabled and a toast is shown.
        if (RegexValidateUtil.checkMobileNumber(mobile)) {
            // The button is disabled and the countdown scheduled before the server answers, so it
            // stays locked for the full countdown even when sending fails.
            btnGetCode.setEnabled(false);
            mhandler.postDelayed(new TimeCountRunnable(btnGetCode), 1000);
            pdm.setMessageAndShow("正在获取验证码...");
            APIUtils.sendCode(this, mobile, new VolleyListener() {
                @Override
                public void onResponse(String result) {
                    if (pdm != null) {
                        pdm.dismiss();
                    }
                    // A null from CheckResult.parse is treated as an unreadable reply.
                    ResultInfo resultInfo = CheckResult.parse(result);
                    if (resultInfo == null) {
                        CommonUtil.showErrorToast();
                        return;
                    }
                    if (CheckResult.checkUpSuccess(resultInfo)) {
                        CommonUtil.showShortToast("发送验证码成功");
                    } else {
                        CommonUtil.showShortToast(resultInfo.getInfo());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pdm != null) {
                        pdm.dismiss();
                    }
                    CommonUtil.showErrorToast();
                }
            });
        } else {
            CommonUtil.showShortToast("手机号码有误");
        }
    }

    /**
     * Called from register() with the phone number and the once-encoded password.
     */
    private void login(final String username, final String password) {
        if (pdm != null) {
            pdm.setMessageAndShow("正在登录中...");
        }
        APIUtils.login(application, username, password, new VolleyListener() {

            @Override
            public void onResponse(String result) {
                if (pdm != null) {
                    pdm.dismiss();
                }
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    // Credentials must be saved before getUserInfoAndSave runs, because that call
                    // reads the username and password back from SharePrefrenUtil.
                    SharePrefrenUtil.savePasswordAndUsername(username, password);
                    SharePrefrenUtil.setIsLogin(true);
                    SharePrefrenUtil.saveLogininfo(false);
                    RegistNewActivity.this.getUserInfoAndSave();
                    // The user id comes from the login reply's data object, not from the profile
                    // request, which is still in flight at this point.
                    MyInfo obj = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), MyInfo.class);
                    String userId = obj.getUserId();
                    SharePrefrenUtil.saveUserId(userId);
                    SocketHelpers.startSocket(RegistNewActivity.this);
                    startActivity(new Intent(RegistNewActivity.this, PerfectActivity.class));
                    // Result code 123 is what the caller receives when this screen closes after a
                    // successful login.
                    setResult(123);
                    finishActivity();
                } else {
                    CommonUtil.showShortToast(resultInfo.getInfo());
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pdm != null) {
                    pdm.dismiss();
                }
                CommonUtil.showErrorToast();
            }
        });
    }

    /**
     * Fire-and-forget profile fetch: on success the raw data object is stored as a string, and
     * failures are ignored, leaving any earlier stored profile untouched.
     */
    public void getUserInfoAndSave() {
        APIUtils.myInfo(MyApplication.getInstance(), SharePrefrenUtil.getUsername(),
                SharePrefrenUtil.getPassword(), new VolleyListener() {
                    @Override
                    public void onResponse(String result) {
                        Gson gson = new Gson();
                        ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
                        if (CheckResult.checkUpSuccess(resultInfo)) {
                            SharePrefrenUtil.saveUserInfo(resultInfo.getDataObj().toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    private void register() {
        final String phone = etPhone.getText().toString().trim();
        String password = etPsw.getText().toString();
        String code = etCode.getText().toString();
        // Phone is trimmed but password and code are checked as typed, so a password made only of
        // spaces counts as non-empty.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code)) {
            // Length is measured on the plain password before encoding; for example, 5 characters
            // is rejected and 6 is accepted.
            if (password.length() < 6) {
                CommonUtil.showShortToast("用户密码不能少于6位数");
            } else {
                final String encodePWD = StringUtil.simpleEncode(password);
                pdm.setMessageAndShow("正在注册中...");
                APIUtils.register(application, phone, encodePWD, code, new VolleyListener() {
                    @Override
                    public void onResponse(String result) {
                        Gson gson = new Gson();
                        ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
                        if (CheckResult.checkUpSuccess(resultInfo)) {
                            CommonUtil.showShortToast("注册成功");
                            if (pdm != null) {
                                pdm.dismiss();
                            }
                            MyInfo obj = gson.fromJson(resultInfo.getDataObj(), MyInfo.class);
                            String uid = obj.getUserId();
                            // The chat login uses simpleEncode applied a second time to the
                            // already encoded password, while the app login below uses the
                            // once-encoded value, so the two servers receive different strings.
                            String encodePwd = StringUtil.simpleEncode(encodePWD);
                            // Both logins start without waiting on each other, and the chat
                            // login's result only goes to the log.
                            hxLogin(uid, encodePwd);
                            login(phone, encodePWD);
                        } else {
                            if (pdm != null) {
                                pdm.dismiss();
                            }
                            CommonUtil.showShortToast(resultInfo.getInfo());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pdm != null) {
                            pdm.dismiss();
                        }
                        CommonUtil.showErrorToast();
                    }
                });
            }
        } else {
            CommonUtil.showShortToast("请填写完整的信息");
        }
    }

    public void hxLogin(String username, String pwd) {
        EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The group and conversation loads are moved onto the UI thread with
                // runOnUiThread.
                RegistNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");

                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable on mhandler, which stops a countdown whose
        // first tick has not run yet; later ticks are posted on the button itself.
        mhandler.removeCallbacksAndMessages(null);
        // Nulling pdm makes late network callbacks skip the dismiss instead of touching the dialog
        // of a destroyed activity.
        pdm = null;
    }


    /**
     * Countdown that rewrites the resend button once per second. It holds the button weakly, so a
     * pending tick does not keep a closed screen's button alive, and it stops silently once the
     * button is gone.
     */
    public static final class TimeCountRunnable implements Runnable {
        int secondsLeft = 60;
        private WeakReference<Button> mbutton;

        public TimeCountRunnable(Button button) {
            this.mbutton = new WeakReference<>(button);
        }

        @Override
        public void run() {
            Button getCode = mbutton.get();
            if (getCode != null) {
                // Worked trace: the first tick shows 60 and leaves 59. The tick that shows 1 drops
                // the counter to 0, so the button is re-enabled and relabelled at once, and the
                // label 1 is never visible.
                getCode.setText(secondsLeft + "秒后重发");
                secondsLeft--;
                if (secondsLeft == 0) {
                    getCode.setEnabled(true);
                    getCode.setText("重新发送");
                } else {
                    getCode.postDelayed(this, 1000);
                }

            }
        }
    }

}
