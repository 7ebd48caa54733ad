/*
 * Lets the user describe a recorded video, pick social platforms to share it to, and publish it.
 * Platform picks are mirrored into static flags on UploadService and keys in StringUtil.lastStr,
 * so onCreate resets both before any toggle. Publishing hands the path and description to
 * UploadService.Upload and closes the screen. A second path in this class fetches an upload token,
 * sends the file to Qiniu storage, reads the server's reply and shares the resulting link through
 * the Umeng social SDK to the first selected platform. A dialog shows the upload rules when the
 * terms line is tapped.
 */
package com.mineren.weijuxing.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mineren.weijuxing.show.service.UploadService;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.WJXCommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishVedioActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_addhint;
    private Button btn_publish;
    ImageView iv_back;
    /**
     * Read once from the VIDEOPATH intent extra; publishing does nothing when it is empty.
     */
    String vedioPath;//视频路径
    /**
     * Read from the THUMBPATH extra and decoded off the UI thread in onCreate.
     */
    String thumbPath;//视频缩略图
    private InputMethodManager imm;
    TextView tv_protocal;//协议
    private ImageView iv_video_thumb;//视频预览图
    private ShareUtil shareUtil;
    private UMSocialService mController;
    TextView tv_sina;//微博
    TextView tv_weixin_circle;//微信朋友圈
    TextView tv_space_qq;//QQ空间
    TextView tv_weixin;//微信
    TextView tv_qq;//QQ
    /**
     * Incremented on every share completion callback, success or failure; nothing in this class
     * reads it.
     */
    int shareit = 0;//分享次数
    /**
     * Number of platforms currently toggled on: each select adds one and each deselect subtracts
     * one, so it stays between 0 and 5.
     */
    int countit = 0;//社交平台的个数
    /**
     * Each of these five flags is kept equal to the static flag of the same name on UploadService
     * by onClick.
     */
    Boolean flagSina = false;//新浪微博是否点击
    Boolean flagCircle = false;//微信朋友圈是否点击
    Boolean flagSpace = false;//QQ空间是否点击
    Boolean flagQQ = false;//QQ是否点击
    Boolean flagWeixin = false;//微信是否点击
    /**
     * Target platform for performShare; the upload completion handler assigns it just before
     * calling initShare, so it must be set before a share starts.
     */
    private SHARE_MEDIA platform;
    /**
     * Most recently selected platform, also written into StringUtil.lastStr as the value for that
     * platform's key.
     */
    SHARE_MEDIA lastFlat;
    private ProgressDialogManager progressDialogManager;
    /**
     * Volatile because the uploader reads it through the cancellation signal on its own thread
     * while cancell() writes it on another.
     */
    private volatile boolean isCancelled = false;
    /**
     * Holds the parsed token reply; uploadVedio reads only its Qiniu token.
     */
    private VedioTokenBean vedioTokenBean;
    String lastShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_vedio);
        // Both the shared key collection and the UploadService flags are static, so a previous
        // visit's picks would leak in without this reset.
        StringUtil.lastStr.clear();
        UploadService.flagCircle = false;
        UploadService.flagQQ = false;
        UploadService.flagSina = false;
        UploadService.flagSpace = false;
        UploadService.flagWeixin = false;
        // May be null if the caller did not pass the extra; the publish button checks it before
        // use.
        vedioPath = getIntent().getStringExtra("VIDEOPATH");//获取视频路径
        thumbPath = getIntent().getStringExtra("THUMBPATH");//获取视频缩略图路径
        btn_publish = (Button) findViewById(R.id.btn_publish);
        et_addhint = (EditText) findViewById(R.id.et_addhint);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Kept as a field; no method shown here uses it.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_protocal = (TextView) findViewById(R.id.tv_protocal);
        iv_video_thumb = (ImageView) findViewById(R.id.iv_video_thumb);
        tv_sina = (TextView) findViewById(R.id.tv_sina);
        tv_weixin_circle = (TextView) findViewById(R.id.tv_weixin_circle);
        tv_space_qq = (TextView) findViewById(R.id.tv_space_qq);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        shareUtil = new ShareUtil(PublishVedioActivity.this);
        // The social service comes from a static accessor, separate from the ShareUtil instance
        // built above; both are used later for sharing.
        mController = ShareUtil.getUMSocialService();
        //后台加载视频缩略图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding a file can be slow, so it runs on a plain thread; a null bitmap
                // (missing or unreadable file) leaves the preview empty.
                final Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                if(bitmap!=null){
                    // Views may only be touched on the main thread, hence the hop back before
                    // setting the image.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_video_thumb.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();

        // Created before any click can trigger an upload, since getUploadToken and the upload
        // callbacks use it.
        progressDialogManager = new ProgressDialogManager(this);

        tv_protocal.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_weixin_circle.setOnClickListener(this);
        tv_space_qq.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_qq.setOnClickListener(this);

        // Html.fromHtml applies the font colours so the terms name stands out in white between two
        // grey phrases.
        tv_protocal.setText(Html.fromHtml("<font color='#828387'>上传视频,即表示您已同意</font>" + "<font color='#ffffff'>微巨星上传服务条款</font>" + "<font color='#828387'>,请勿上传色情,反动等违法视频</font>"));
    }

    /**
     * 获取七牛空间上传token值
     */
    public void getUploadToken(final String videopath) {
        // The dialog opens before the network call and is closed in the error callback or in the
        // upload completion handler.
        progressDialogManager.setMessage("正在发布...");
        progressDialogManager.show();
        APIUtils.getToken(this, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                // Both checks must pass; otherwise no upload starts and the callback returns
                // without further action.
                if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
                    vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
                    if (vedioTokenBean != null) {
                        // Object key is user id, the literal _vedio, then the current time in
                        // milliseconds, e.g. user 42 at 1700000000000 gives 42_vedio1700000000000,
                        // so repeat uploads by one user get distinct keys.
                        String key = SharePrefrenUtil.getUserId() + "_vedio" + System.currentTimeMillis();
                        uploadVedio(videopath, vedioTokenBean.getQiniutoken(), key);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "error=" + error);
                progressDialogManager.dismiss();
                CommonUtil.showShortToast("上传失败");
            }
        });
    }

    /**
     * 七牛空间存储视频
     */
    private void uploadVedio(String data, String token, final String key) {
        // Qiniu passes parameters whose names start with x: through to the upload callback, so the
        // server receives uploader id, description and platform code 1 with the file.
        Map<String, String> map = new HashMap<String, String>();
        map.put("x:user_id", SharePrefrenUtil.getUserId());
        map.put("x:describe", et_addhint.getText()==null?"":et_addhint.getText().toString());
        map.put("x:platform", "1");
        UploadManager uploadManager = new UploadManager();
        // Uploads the local file at data under key using token; the handler below runs once when
        // the upload finishes or fails.
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Defaults stay empty when the reply lacks fields, so sharing can still proceed
                // with blank values.
                String content = "";
                String v_img = "";
                String v_url = "";
                String userid = "";
                try {
                    // Only a flag of success with data.obj present fills the four fields; a null
                    // res or a missing field throws, is caught, and fields assigned before the
                    // throw keep their values.
                    if (res.has("flag") && res.getString("flag").equals("success")) {
                        if (res.has("data")) {
                            JSONObject jsonObject = res.getJSONObject("data");
                            if (jsonObject.has("obj")) {
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                content = obj.getString("content");
                                v_img = obj.getString("v_img");
                                v_url = obj.getString("v_url");
                                userid = obj.getString("user_id");
                            }

                        }
                    }
                } catch (Exception e) {
                }
                if (progressDialogManager != null) {
                    progressDialogManager.dismiss();
                }
                // Only the first selected platform, in the order WeChat, Moments, QQ, Qzone,
                // Weibo, is shared to, and its key is removed from StringUtil.lastStr; e.g. with
                // QQ and Weibo both on, only QQ is used.
                if (flagWeixin) {
                    platform = SHARE_MEDIA.WEIXIN;
                    initShare(v_url, userid, v_img, content);
                    StringUtil.lastStr.remove("weixin");
                } else if (flagCircle) {
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    initShare(v_url, userid, v_img, content);
                    StringUtil.lastStr.remove("weixin_circle");
                } else if (flagQQ) {
                    platform = SHARE_MEDIA.QQ;
                    initShare(v_url, userid, v_img, content);
                    StringUtil.lastStr.remove("qq");
                } else if (flagSpace) {
                    platform = SHARE_MEDIA.QZONE;
                    initShare(v_url, userid, v_img, content);
                    StringUtil.lastStr.remove("qzone");
                } else if (flagSina) {
                    platform = SHARE_MEDIA.SINA;
                    initShare(v_url, userid, v_img, content);
                    StringUtil.lastStr.remove("sina");
                } else {
                    // No platform selected, so no share happens.
                    finishActivity();
                }


            }
        }, new UploadOptions(map, null, false, new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        // percent runs from 0 to 1 and is truncated, e.g. 0.456 becomes 45 and the
                        // dialog shows 正在发布...45%.
                        int p = (int) (100 * percent);
                        progressDialogManager.setMessage("正在发布..." + p + "%");
                    }
                }, new UpCancellationSignal() {

                    // Polled by the uploader; returning true after cancell() asks it to stop.
                    public boolean isCancelled() {
                        return isCancelled;
                    }
                }
        ));
    }

    /**
     * sdk初始化分享
     */
    private void initShare(String shareUrl, String userID, String img, String title) {
        shareUtil.setShareUrl(shareUrl);
        // With no user id a fixed title and text are used; otherwise title and text are the server
        // content followed directly by the URL, e.g. content hi and URL u give hiu.
        if (TextUtils.isEmpty(userID)) {
            shareUtil.setShareImg(img);
            shareUtil.setShareTitle("我家的宝宝萌翻了");
            shareUtil.setShareContent("我家的宝宝萌翻了，赶紧戳进来，捏捏他的小脸吧！");
        } else {
            shareUtil.setShareImg(img);
            shareUtil.setShareTitle(title + shareUrl);
            shareUtil.setShareContent(title + shareUrl);
        }
        // Default settings, handlers, then content must all be set up before performShare posts.
        shareUtil.setDefaultShare();
        shareUtil.initShareHandler();
        shareUtil.initShareContent();
        performShare(shareUrl, userID, img, title);
    }

    /**
     * 视频分享
     */
    private void performShare(String v_url, String userid, String v_img, String content) {
        SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA plat, int eCode, SocializeEntity entity) {
                String showText;
                shareit++;
                plat.toString();

                if (eCode == 200) {
                    showText = "分享成功";
                    // Reports the successful share to the backend with the stored username and
                    // password; its reply and errors are ignored.
                    APIUtils.successShare(PublishVedioActivity.this, SharePrefrenUtil.getUsername(),
                            SharePrefrenUtil.getPassword(), new VolleyListener() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

                } else {
                    showText = "分享失败";
                }
                CommonUtil.showToast(showText);

            }

        };
        // The same listener is registered on the controller and also passed to postShare.
        mController.registerListener(mSnsPostListener);
        mController.postShare(PublishVedioActivity.this, platform, mSnsPostListener);

    }

    /**
     * Sets the flag that the upload's cancellation signal returns; nothing in this class calls it.
     */
    private void cancell() {
        isCancelled = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_weixin:
                if (flagWeixin == false) {
                    Drawable img_off = getResources().getDrawable(R.drawable.icon_weixin_pub);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // first or the icon would have zero size.
                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                    tv_weixin.setCompoundDrawables(img_off, null, null, null); //设置左图标
                    flagWeixin = true;
                    UploadService.flagWeixin = true;
                    lastFlat = SHARE_MEDIA.WEIXIN;
                    StringUtil.lastStr.put("weixin", lastFlat.toString());
                    countit++;
                } else {
                    Drawable img_on = getResources().getDrawable(R.drawable.icon_weixinwei_pub);
                    img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                    tv_weixin.setCompoundDrawables(img_on, null, null, null); //设置左图标
                    flagWeixin = false;
                    UploadService.flagWeixin = false;
                    StringUtil.lastStr.remove("weixin");
                    countit--;
                }
                break;
            case R.id.tv_qq:
                if (flagQQ == false) {
                    Drawable img_off = getResources().getDrawable(R.drawable.icon_qq_pub);
                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                    tv_qq.setCompoundDrawables(img_off, null, null, null); //设置左图标
                    flagQQ = true;
                    UploadService.flagQQ = true;
                    lastFlat = SHARE_MEDIA.QQ;
                    StringUtil.lastStr.put("qq", lastFlat.toString());
                    countit++;
                } else {
                    Drawable img_on = getResources().getDrawable(R.drawable.icon_qqwei_pub);
                    img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                    tv_qq.setCompoundDrawables(img_on, null, null, null); //设置左图标
                    flagQQ = false;
                    UploadService.flagQQ = false;
                    StringUtil.lastStr.remove("qq");
                    countit--;
                }
                break;
            case R.id.tv_weixin_circle:
                if (flagCircle == false) {
                    Drawable img_off = getResources().getDrawable(R.drawable.icon_pengyouquan_pub);
                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                    tv_weixin_circle.setCompoundDrawables(img_off, null, null, null); //设置左图标
                    flagCircle = true;
                    UploadService.flagCircle = true;
                    lastFlat = SHARE_MEDIA.WEIXIN_CIRCLE;
                    StringUtil.lastStr.put("weixin_circle", lastFlat.toString());
                    countit++;
                } else {
                    Drawable img_on = getResources().getDrawable(R.drawable.icon_pengyouquanwei_pub);
                    img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                    tv_weixin_circle.setCompoundDrawables(img_on, null, null, null); //设置左图标
                    flagCircle = false;
                    UploadService.flagCircle = false;
                    lastFlat = null;
                    StringUtil.lastStr.remove("weixin_circle");
                    countit--;
                }
                break;
            case R.id.tv_space_qq:
                if (flagSpace == false) {
                    Drawable img_off = getResources().getDrawable(R.drawable.icon_kongjian_pub);
                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                    tv_space_qq.setCompoundDrawables(img_off, null, null, null); //设置左图标
                    flagSpace = true;
                    UploadService.flagSpace = true;
                    lastFlat = SHARE_MEDIA.QZONE;
                    StringUtil.lastStr.put("qzone", lastFlat.toString());
                    countit++;
                } else {
                    Drawable img_on = getResources().getDrawable(R.drawable.icon_kongjianwei_pub);
                    img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                    tv_space_qq.setCompoundDrawables(img_on, null, null, null); //设置左图标
                    flagSpace = false;
                    UploadService.flagSpace = false;
                    lastFlat = null;
                    StringUtil.lastStr.remove("qzone");
                    countit--;
                }
                break;
            case R.id.tv_sina:
                // Weibo can only be toggled when its client package is installed; otherwise only a
                // toast is shown and no state changes.
                if (ShareUtil.isAppInstalled("com.sina.weibo", this)) {
                    if (flagSina == false) {
                        Drawable img_off = getResources().getDrawable(R.drawable.icon_weibo_pub);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        tv_sina.setCompoundDrawables(img_off, null, null, null); //设置左图标
                        flagSina = true;
                        UploadService.flagSina = true;
                        lastFlat = SHARE_MEDIA.SINA;
                        StringUtil.lastStr.put("sina", lastFlat.toString());
                        countit++;
                    } else {
                        Drawable img_on = getResources().getDrawable(R.drawable.icon_weibowei_pub);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        tv_sina.setCompoundDrawables(img_on, null, null, null); //设置左图标
                        flagSina = false;
                        UploadService.flagSina = false;
                        lastFlat = null;
                        StringUtil.lastStr.remove("sina");
                        countit--;
                    }
                } else {
                    Toast.makeText(this, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_publish:
                // Uploading is handed to UploadService, which reads the selected platforms from
                // its static flags, so the screen can close right away; with an empty path nothing
                // happens and the screen stays open.
                String describe = et_addhint.getText().toString();
                if (!StringUtil.isEmptyString(vedioPath)) {
                    UploadService.Upload(this, vedioPath, describe);
                    finish();
                }
                break;
            case R.id.tv_protocal:
                showProtocalDialog();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds and shows the upload rules dialog.
     */
    public void showProtocalDialog() {
        final WJXCommonDialog dialog = new WJXCommonDialog(this, R.style.customDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.view_pub_dialog, null);
        // Touches outside do not close it; the close icon in the layout does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        ImageView iv_pub_close = (ImageView) view.findViewById(R.id.iv_pub_close);
        TextView tv_pub_desc = (TextView) view.findViewById(R.id.tv_pub_desc);
        // Each rule is separated by a blank line, built with two newlines.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("微巨星郑重提醒您:");
        stringBuffer.append("\n\n");
        stringBuffer.append("为响应国家九部委联合开展深入整治互联网和手机媒体淫秽色情及低俗信息专项行动的号召，营造一个健康文明的网络环境，给大家一个和谐积极的家园。");
        stringBuffer.append("\n\n");
        stringBuffer.append("1.不得上传任何有违国家法律法规的图片和视频。");
        stringBuffer.append("\n\n");
        stringBuffer.append("2.不得上传具有色情内容的图片和视频。");
        stringBuffer.append("\n\n");
        stringBuffer.append("3.不得上传内容低俗，格调不高的图片和视频。");
        stringBuffer.append("\n\n");
        stringBuffer.append("4.不得上传具有色情诱导性内容的图片和视频。");
        stringBuffer.append("\n\n");
        stringBuffer.append("5.不得在标题、简介和标签中出现任何具有低俗色情含义的字眼。");
        stringBuffer.append("\n\n");
        stringBuffer.append("6.不含有涉及版权问题的影视片段或图片。");
        stringBuffer.append("\n\n");
        stringBuffer.append(" 如果您上传了这些内容，我们将一律予以删除，我们希望我们最珍贵的网友们，理解并监督我们。");
        stringBuffer.append("\n\n");
        tv_pub_desc.setText(stringBuffer.toString());
        iv_pub_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that it is still showing so a repeat tap does not dismiss twice.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
