/*
 * Shows one server page in a WebView, picked by which intent extras are present, and lets that
 * page drive sharing to WeChat. Tapping share opens a popup. Picking a target stores the platform
 * and calls a JavaScript function in the page. Any reply comes back through the "client" bridge
 * into callback(), which fills ShareUtil and posts the share on the UI thread. The activity also
 * acts as the CordovaInterface host for JCordovaChromeClient, and onActivityResult hands a picked
 * or photographed file back to that client's pending upload callback.
 */
package com.mineren.weijuxing.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * Of the CordovaInterface methods, only getActivity and startActivityForResult do real work here;
 * the others are empty or return null.
 */
public class HtmlDetailActivity extends BaseActivity implements View.OnClickListener ,CordovaInterface{
    private WebView mwebview;
    private ShareUtil shareUtil;
    private PopupWindow popupWindow;
    /**
     * Filled from intent extras in findViews and null when an extra is missing; title and img are
     * reused later by callback() to build the share.
     */
    private String postID, userID, img, title;
    private UMSocialService mController;
    /**
     * Set in onClick before the page's JavaScript is asked for a URL, and read afterwards by
     * performShare when the page calls back.
     */
    private SHARE_MEDIA platform;
    private JCordovaChromeClient jCordovaChromeClient;
    boolean canotShare = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, which looks up the title bar, buttons and
        // WebView.
        setContentView(R.layout.activity_audition);
        findViews();

        shareUtil = new ShareUtil(this);
        mController = ShareUtil.getUMSocialService();
    }

    @SuppressLint({"JavascriptInterface", "NewApi",
            "SetJavaScriptEnabled"})
    private void findViews() {

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        postID = intent.getStringExtra("postid");
        userID = intent.getStringExtra("user_id");
        img = intent.getStringExtra("img");
        String isVote = intent.getStringExtra("vote");
        String useritem = intent.getStringExtra("tiaokuan");
        String help = intent.getStringExtra("help");

        TextView tvTitle = (TextView) findViewById(R.id.tv_bar_title);
        tvTitle.setText(title);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        Button btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        mwebview = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = mwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setUseWideViewPort(true);
        mwebview.setHapticFeedbackEnabled(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // The file-URL access switches only exist from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);


        webSettings.setSupportZoom(false);

        mwebview.setHapticFeedbackEnabled(false);
        // Exposes this activity to page scripts as window.client; on API 17 and above only methods
        // marked @JavascriptInterface, here callback, can be called from the page.
        mwebview.addJavascriptInterface(this, "client");
        jCordovaChromeClient = new JCordovaChromeClient(this);
        mwebview.setWebChromeClient(jCordovaChromeClient);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        mwebview.setWebViewClient(new WebViewClient());
        // Page choice goes by priority: vote, then user_id, then tiaokuan, then help, else the
        // notice page. For example, an intent with both vote and user_id loads the vote page,
        // though userID still changes the share text. postID+"" gives the text "null" when the
        // extra is absent.
        if(!TextUtils.isEmpty(isVote)) {
            mwebview.loadUrl(APIUtils.getVoteHtml(SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword()
                    ,postID+""));
        }else{
            if(!TextUtils.isEmpty(userID)) {
                mwebview.loadUrl(APIUtils.getActorHtml(userID+""));
            }else{

                if(!TextUtils.isEmpty(useritem)) {
                    mwebview.loadUrl(APIUtils.base() + "?m=common&a=agreement");
                    // Only the agreement and help pages hide the share button.
                    btnShare.setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(help)){
                    mwebview.loadUrl(APIUtils.base() + "?m=common&a=help");
                    btnShare.setVisibility(View.GONE);
                }else{
                    mwebview.loadUrl(APIUtils.getNoticeHtml(SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword()
                            ,postID+""));
                }
            }
        }
    }
    //分享
    @JavascriptInterface
    public void callback(String shareurl) {
        shareUtil.setShareUrl(shareurl);
        shareUtil.setShareImg(img);

        // With a user id the content names the logged-in user; otherwise it uses generic text. In
        // both branches an empty title falls back to the fixed title string.
        if (!TextUtils.isEmpty(userID)) {
            if(StringUtil.isEmptyString(title)){
                shareUtil.setShareTitle("我在示例应用的分享！欢迎来围观~");
            }else{
                shareUtil.setShareTitle(title);
            }
            shareUtil.setShareContent("分享自" + SharePrefrenUtil.getUsername() + "快來看吧");
        } else {
            if(StringUtil.isEmptyString(title)){
                shareUtil.setShareTitle("我在示例应用的分享！欢迎来围观~");
            }else{
                shareUtil.setShareTitle(title);
            }
            shareUtil.setShareContent("分享自示例应用,快來看吧~~");
        }
        // These three ShareUtil calls run only after every setter above, in this order.
        shareUtil.setDefaultShare();
        shareUtil.initShareHandler();
        shareUtil.initShareContent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performShare();
            }
        });

    }
    /**
     * Minimal CordovaInterface stubs: no thread pool, the plugin result callback is ignored, and
     * messages return null.
     */
    @Override
    public ExecutorService getThreadPool() {
        return null;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String arg0, Object arg1) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each share target sets platform, asks the page script for a share URL, and closes the
        // popup. Any reply arrives through callback(), which then shares to that platform.
        switch (view.getId()) {
            case R.id.btn_finish:
                // Finish first walks back through the WebView history and only closes the activity
                // when there is nothing left to go back to.
                if (mwebview.canGoBack()) {
                    mwebview.goBack();
                } else {
                    finishActivity();

                }
                break;
            case R.id.btn_share:
                initPupop();
                break;

            case R.id.btn_weibo:
                platform = SHARE_MEDIA.SINA;
                mwebview.loadUrl("javascript:weibourl()");
                popupWindow.dismiss();

                break;
            case R.id.btn_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                mwebview.loadUrl("javascript:wchaturl()");
                popupWindow.dismiss();

                break;
            case R.id.btn_qq:
                platform = SHARE_MEDIA.QQ;
                mwebview.loadUrl("javascript:qqurl()");
                popupWindow.dismiss();
                break;
            case R.id.btn_qzone:
                platform = SHARE_MEDIA.QZONE;
                // Qzone asks for the same qqurl() as QQ, and Moments asks for the same wchaturl()
                // as WeChat; only the stored platform differs.
                mwebview.loadUrl("javascript:qqurl()");
                popupWindow.dismiss();

                break;
            case R.id.btn_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                mwebview.loadUrl("javascript:wchaturl()");
                popupWindow.dismiss();

                break;
            default:
                break;
        }

    }

    /**
     * These three are assigned only in startActivityForResult below.
     */
    private CordovaPlugin activityResultCallback;
    private Object activityResultKeepRunning;
    private Object keepRunning;
    /**
     * Registers the listener on the shared UMSocialService and posts to the stored platform. On
     * completion, eCode 200 counts as success and is reported to the server with the saved
     * username and password; the server's response and errors are ignored. Any other code shows
     * the failure toast.
     */
    private void performShare() {
        SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                String showText = platform.toString();

                if (eCode == 200) {
                    showText = "分享成功";
                    APIUtils.successShare(HtmlDetailActivity.this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword()
                            , new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }

                        @Override
                        public void onResponse(String response) {

                        }
                    });
                } else {
                    showText = "分享失败";
                }
                CommonUtil.showToast(showText);
                popupWindow.dismiss();
            }
        };
        mController.registerListener(snsPostListener);
        mController.postShare(this, platform,snsPostListener);
    }
    /**
     * Launches activities for plugins or the chrome client. The result returns through
     * onActivityResult, which handles only the file-chooser request code and does not forward
     * anything to activityResultCallback.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent,
                                       int requestCode) {
        this.activityResultCallback = command;


        // Save the current value of this.keepRunning
        this.activityResultKeepRunning = this.keepRunning;

        // Disable keepRunning for activities started by a plugin
        if (command != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onBackPressed() {
        // Same rule as the finish button: back goes through WebView history before leaving the
        // activity.
        if (mwebview.canGoBack()) {
            mwebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Get the uri of the selected file
        if (null != mwebview ) {
            // Only the chooser started by JCordovaChromeClient is handled here; it returns early
            // when no upload callback is pending.
            if (requestCode == JCordovaChromeClient.FILECHOOSER_RESULTCODE) {
                ValueCallback<Uri> mUploadMessage = jCordovaChromeClient.getValueCallback();
                if (null == mUploadMessage)
                    return;

                // A missing intent or any result other than RESULT_OK gives null. For example,
                // RESULT_CANCELED with a non-null intent passes null on.
                Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
                // 拍摄的照片时，获取不到返回值，必须通过临时变量取得图片uri
                // 之后在吊起的程序中（比如拍摄）选择了“取消”的按钮，还是会走到这里，这个时候，result为null，
                // 但是mCameraFilePath有值，需要使用此判断一下
                if (intent == null
                        && JCordovaChromeClient.mCameraFilePath != "") {
                    result = JCordovaChromeClient.getImageContentUri(this, new File(
                            JCordovaChromeClient.mCameraFilePath));
                }

                // A value is always delivered, possibly null, so the page's upload request is
                // answered even when the user cancels.
                mUploadMessage.onReceiveValue(result);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds a new full-screen popup on every tap. QQ, Qzone and Weibo are hidden, so only WeChat
     * and Moments get this activity as their click listener.
     */
    public void initPupop() {// popupwindow

        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pupop_share, null, false);

        popupWindow_view.findViewById(R.id.btn_qq).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.btn_qzone).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.btn_weibo).setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.btn_weixin).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.btn_circle).setOnClickListener(this);
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0x66000000 is black at alpha 0x66, about 40%, which dims the page behind the popup since
        // the popup covers the whole screen.
        Drawable d = new ColorDrawable(0x66000000);
        popupWindow.setBackgroundDrawable(d);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A finger lifted above the top edge of pop_top dismisses the popup. For example,
                // with pop_top's top at 1200 px, lifting at y=500 dismisses and lifting at y=1300
                // keeps it open. Every touch is consumed by returning true.
                int height = popupWindow_view.findViewById(R.id.pop_top).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return true;
            }
        });
        View parent = getLayoutInflater().inflate(R.layout.activity_audition,
                null);

        // Shows the popup centred with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
