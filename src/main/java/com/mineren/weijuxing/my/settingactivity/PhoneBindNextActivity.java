/*
 * Screen where the user enters a new phone number, requests an SMS code for it, and submits both
 * with a password received from the launching intent to the modify-username API. Tapping the
 * get-code button checks the number's format, disables the button and starts a once-per-second
 * countdown that re-enables it, then sends the code request. Binding checks the phone format and a
 * non-empty code, shows a progress dialog, and on a successful response saves the phone as the
 * stored username, sets the CHANGED result and closes. The code field's text watcher shows the
 * clear icon only while the field has text.
 */
package com.mineren.weijuxing.my.settingactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.utils.RegexValidateUtil;

import java.lang.ref.WeakReference;

public class PhoneBindNextActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    /**
     * Set as the result only after the server confirms the bind, so the calling screen can tell a
     * completed change from a plain back press by comparing against this constant.
     */
    public static final int CHANGED = 1123 ;//更改手机号成功的结果码
    private Button btnEnsure;
    private ImageView ivDeleteCode;
    private ImageView ivBack;
    private EditText etCode;
    private EditText etPhone;
    private Button btnGetCode;

    private ProgressDialogManager dialogManager;

    /**
     * Read once in onCreate from the "password" extra and forwarded untouched to the modify call;
     * it is null when the launching intent carries no such extra.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_next);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        ivDeleteCode = (ImageView) findViewById(R.id.iv_delete_code);
        btnEnsure = (Button) findViewById(R.id.btn_ensure);

        btnGetCode.setOnClickListener(this);
        btnEnsure.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDeleteCode.setOnClickListener(this);


        // Only the code field is registered, so the watcher callbacks below always concern etCode.
        etCode.addTextChangedListener(this);

        dialogManager = ProgressDialogManager.newInstance(this);

        password = getIntent().getStringExtra("password");

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads etCode rather than s; both refer to the same field because it is the only one
        // watched.
        if(!TextUtils.isEmpty(etCode.getText())){
            ivDeleteCode.setVisibility(View.VISIBLE);
        }else{
            ivDeleteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_code://清空验证码
                etCode.setText("");
                break;
            case R.id.btn_ensure:
                bindPhone();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * Validation runs before any network work: a bad phone format stops first, then an empty code,
     * so at most one toast appears per tap. Unlike getCode, the phone here is not trimmed before
     * checking.
     */
    private void bindPhone() {
        String code = etCode.getText().toString();
        final String  phone = etPhone.getText().toString();
        if(!RegexValidateUtil.checkMobileNumber(phone)){
            CommonUtil.showShortToast("手机号格式不正确");
            return;
        }
        if(TextUtils.isEmpty(code)){
            CommonUtil.showShortToast("验证码不能为空");
            return;
        }

        dialogManager.setMessageAndShow("正在绑定中...");
        // Sends the currently stored username, the password from the intent, the new phone and the
        // code; the progress dialog is dismissed in both the success and the error callback.
        APIUtils.modifyUsername(application, SharePrefrenUtil.getUsername(), password,phone, code, new VolleyListener() {
            @Override
            public void onResponse(String arg0) {
                dialogManager.dismiss();
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(arg0, ResultInfo.class);
                if(CheckResult.checkUpSuccess(resultInfo)){
                    CommonUtil.showShortToast("手机号绑定成功");
                    //保存账号
                    SharePrefrenUtil.saveUsername(phone);

                    setResult(CHANGED);//通知上一个界面改变成功
                    finish();
                }else{
                    // On a server-side failure the screen stays open with the server's info text,
                    // so the user can correct the code and tap again.
                    CommonUtil.showShortToast(resultInfo.getInfo());
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialogManager.dismiss();
                CommonUtil.showErrorToast();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The button is disabled and the countdown started before the request goes out, and
        // neither callback re-enables it, so a failed request still waits for the full countdown.
        final String mobile=etPhone.getText().toString().trim();
        if(RegexValidateUtil.checkMobileNumber(mobile)){//判断手机号码格式
            btnGetCode.setEnabled(false);
            btnGetCode.postDelayed(new TimeCountRunnable(btnGetCode), 1000);
            dialogManager.setMessageAndShow("正在获取验证码中...");
            APIUtils.sendCode(application, mobile, new VolleyListener() {
                @Override
                public void onResponse(String result) {
                    dialogManager.dismiss();
                    // A null parse result is treated like a network error, which keeps
                    // resultInfo.getInfo() from being called on null.
                    ResultInfo resultInfo = CheckResult.parse(result);
                    if(resultInfo == null){
                        CommonUtil.showErrorToast();
                        return;
                    }
                    if(CheckResult.checkUpSuccess(resultInfo)){
                        CommonUtil.showShortToast("发送验证码成功");
                    }else{
                        CommonUtil.showShortToast(resultInfo.getInfo());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dialogManager.dismiss();
                    CommonUtil.showErrorToast();
                }
            });
        }else{
            CommonUtil.showShortToast("手机号码有误");
        }
    }



    /**
     * Holds the button through a WeakReference, so the queued runnable alone does not keep it
     * reachable; once it is collected, the next tick returns without reposting and the chain ends.
     */
    public static final class TimeCountRunnable implements Runnable {
        int i=60;
        private WeakReference<Button> mbutton ;
        public TimeCountRunnable(Button button) {
            mbutton = new WeakReference<>(button);
        }
        @Override
        public void run() {

            final Button getCode = mbutton.get();
            if(getCode == null){
                return;
            }
            // Worked trace: the first tick, one second after the click, shows 60 and leaves i at
            // 59. The 60th tick shows 1, drops i to 0, and immediately replaces the text with the
            // retry label. So the visible numbers run from 60 down to 2, and the button returns
            // about 60 seconds after the tap.
            getCode.setText(""+i);
            i--;
            if(i==0){
                getCode.setEnabled(true);
                getCode.setText("重新获取");
            }else{
                getCode.postDelayed(this, 1000);
            }

        }
    }
}
