/*
 * Binds a phone number and a new password to the logged-in account. The user enters a valid number
 * and requests a verification code, which disables the button and starts a 60-second countdown.
 * Submitting sends the phone, the code and the encoded password. On success, the encoded password
 * is saved locally, and a Handler message finishes the activity with result code 20. The phone
 * field is read only when a code is requested, so the submitted number is the one that passed
 * validation.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.found.activity.QueryOrderActivity;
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

public class BoundActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etPhone, etCode, etPsw;
    private Button btnGetCode, btnFinish;
    private String code;
    private String phone;
    private String psw;
    private ProgressDialogManager pdm;
    /**
     * Message code sent to handler after a successful bind.
     */
    private static final int EXIT = 0x01;
    /**
     * Read from the "isSetting" extra; it chooses which activity class the result intent names.
     */
    private boolean isSetting;
    private Handler mhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banding_layout);
        setView();
        isSetting = getIntent().getBooleanExtra("isSetting", false);
        pdm = new ProgressDialogManager(this);
    }

    public void setView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPsw = (EditText) findViewById(R.id.et_psw);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnFinish = (Button) findViewById(R.id.btn_reg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setClickable(true);
        ivBack.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                phone = etPhone.getText().toString().trim();
                if (RegexValidateUtil.checkMobileNumber(phone)) {
                    getCode();
                } else {
                    CommonUtil.showShortToast("手机号码有误");
                }
                break;
            case R.id.btn_reg:
                // phone is not read again here; if no code was ever requested, it is still null
                // and the empty check rejects the form.
                code = etCode.getText().toString().trim();
                psw = etPsw.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(code)) {
                    CommonUtil.showShortToast("请填写完整的信息");
                    return;
                }
                // Length is counted after trimming, so an input of "  12345 " (5 characters once
                // trimmed) is rejected.
                if (psw.length() < 6) {
                    CommonUtil.showShortToast("用户密码不能少于6位数");
                    return;
                }
                boundPhone();
                break;
        }
    }

    public void boundPhone() {
        pdm.setMessageAndShow("正在绑定中...");
        // The password is encoded once. The same encoded string is sent and, on success, stored as
        // the saved password with the existing username, so later requests that read
        // SharePrefrenUtil.getPassword use the new value.
        final String encode = StringUtil.simpleEncode(psw);
        APIUtils.boundPhone(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), phone, encode, code, new VolleyListener() {
            @Override
            public void onResponse(String result) {
                Log.i("test", "" + result);
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(result, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    pdm.dismiss();
                    SharePrefrenUtil.savePasswordAndUsername(SharePrefrenUtil.getUsername(), encode);
                    handler.sendEmptyMessage(EXIT);
                } else {
                    pdm.dismiss();
                    CommonUtil.showShortToast(resultInfo.getInfo());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdm.dismiss();
                Log.d("bound", "" + volleyError);
                CommonUtil.showShortToast("" + volleyError);
            }
        });
    }

    public void getCode() {
        // The button is disabled and the countdown is started before the request is sent, so both
        // happen whether or not the code request succeeds.
        btnGetCode.setEnabled(false);
        mhandler.postDelayed(new TimeCountRunnable(btnGetCode), 1000);
        pdm.setMessageAndShow("获取验证码.....");
        APIUtils.sendCode(this, phone, new VolleyListener() {
            @Override
            public void onResponse(String result) {
                pdm.dismiss();
                // A null result from CheckResult.parse is treated as a generic error.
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
                pdm.dismiss();
                CommonUtil.showErrorToast();
            }
        });
    }

    /**
     * Counts down on the button once per second; the WeakReference lets the button be collected,
     * and the chain ends once it is gone.
     */
    public static final class TimeCountRunnable implements Runnable {
        private WeakReference<Button> mbutton;
        int i = 60;

        public TimeCountRunnable(Button button) {
            mbutton = new WeakReference<Button>(button);
        }

        @Override
        public void run() {
            // Each run shows i and then decrements it. The first run, 1 s after the click, shows
            // 60; the run at 60 s shows 1, reaches 0 and at once re-enables the button as 重新发送.
            // Later runs are posted on the button rather than on mhandler.
            Button getCode = mbutton.get();
            if (getCode != null) {
                getCode.setText(i + "秒后重发");
                i--;
                if (i == 0) {
                    getCode.setEnabled(true);
                    getCode.setText("重新发送");
                } else
                    getCode.postDelayed(this, 1000);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT:
                    CommonUtil.showShortToast("绑定成功");
                    Intent i;
                    if (isSetting) {
                        i = new Intent(BoundActivity.this, SettingsActivity.class);
                    } else {
                        i = new Intent(BoundActivity.this, QueryOrderActivity.class);
                    }
                    // Result code 20 with isExit set to true is returned to the caller; the class
                    // in the intent depends on isSetting.
                    i.putExtra("isExit", true);
                    setResult(20, i);
                    finish();
                    break;
            }
        }
    };
}
