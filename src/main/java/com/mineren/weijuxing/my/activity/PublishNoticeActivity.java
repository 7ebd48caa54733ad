/*
 * Lets a user fill in and publish a notice with one required picture, which is uploaded to Qiniu
 * storage after the notice is created. Publishing runs as a chain of callbacks: publishNotice
 * checks the form and posts the fields, the reply supplies a post id, getImgToken fetches an
 * upload token, and uploadImgs sends the file tagged with that id, closing the screen on success.
 * The picture path lives in imagePath, set by onActivityResult after the camera, album or crop
 * results and cleared by the delete button. progressDialogManager is opened by onClick and
 * dismissed at whichever step of the chain ends the attempt.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.pojo.PostIdBean;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VedioTokenBean;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.ChoicePicWayActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;
import com.drarenor.utils.RegexValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener, text watcher and location callback for its own views, so onClick,
 * onTextChanged and onSaveLocation dispatch on the view or data they receive rather than on
 * separate listener objects.
 */
public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener, TextWatcher, LocationSelectorDialogBuilder.OnSaveLocationLister {
    private ImageView ivBack;
    private EditText etNoticeTitile;
    private EditText etDetailIntro;
    private EditText etContacts;
    private EditText etContactNumber;
    private EditText etContactEmail;
    private EditText etDetailAddr;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvActionAddress;

    private ImageView ivDeleteNoticeTitile;
    private ImageView ivDeleteRecruitPeople;
    private ImageView ivDeleteActionTime;
    private ImageView ivDeleteNoticeCategory;
    private ImageView ivDeleteDetailIntro;
    private ImageView ivDeleteContacts;
    private ImageView ivDeleteContactNumber;
    private ImageView ivDeleteContactEmail;
    private ImageView ivDeleteDetailAddr;
    private ImageButton btnAddPicture;
    private LocationSelectorDialogBuilder locationBuilder;

    private TextView tvPublish;
    private DateTimeSelectorDialogBuilder startDialogBuilder;
    private DateTimeSelectorDialogBuilder endDialogBuilder;
    private Spinner spTarget;
    private Spinner spType;
    private ImageView ivPicture;
    private ImageView ivDeletePic;
    private View layoutShowPic;
    private PhotoUtil mPhotoUtil;
    /**
     * Request code for ChoicePicWayActivity; its result only says whether to take a photo or pick
     * one, and the real image arrives through a second activity result.
     */
    private final int REQUEST_CHOICE_WAY = 0x1;

    /**
     * Entries are sent as the selected item's text for target, while type is sent as its position
     * plus one, so reordering the type array changes the values the server receives.
     */
    String[] tager = {"男演员", "女演员", "导演", "化妆", "模特", "参赛选手"};
    String[] type = {"影视剧", "比赛活动", "平面拍摄", "其他"};
    private VedioTokenBean vedioTokenBean;
    /**
     * Volatile because the Qiniu upload reads it through the cancellation signal, which may happen
     * off the main thread.
     */
    private volatile boolean isCancelled = false;
    /**
     * Local file path of the chosen or cropped picture; publishNotice refuses to publish while it
     * is empty, and uploadImgs uploads from it.
     */
    String imagePath = null;
    private ProgressDialogManager dialogManager;
    /**
     * Holds the post id from the publish reply, which getImgToken passes on so the uploaded image
     * is tied to that post.
     */
    private PostIdBean postIdBean;
    /**
     * Created anew on each publish tap; the network callbacks reach it through this field and
     * check for null before dismissing.
     */
    private ProgressDialogManager progressDialogManager;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; it also
     * wires every click and text listener to this activity.
     */
    private void findViews() {
        mPhotoUtil = new PhotoUtil(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        etNoticeTitile = (EditText) findViewById(R.id.et_notice_titile);
        etDetailIntro = (EditText) findViewById(R.id.et_detail_intro);
        etContacts = (EditText) findViewById(R.id.et_contacts);
        etContactNumber = (EditText) findViewById(R.id.et_contact_number);
        etContactEmail = (EditText) findViewById(R.id.et_contact_email);
        etDetailAddr = (EditText) findViewById(R.id.et_notice_addr);

        ivPicture = (ImageView) findViewById(R.id.iv_picture);
        ivDeletePic = (ImageView) findViewById(R.id.iv_delete_img);

        tvActionAddress = (TextView) findViewById(R.id.tv_action_address1);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        ivDeleteNoticeTitile = (ImageView) findViewById(R.id.iv_delete_notice_titile);
        ivDeleteRecruitPeople = (ImageView) findViewById(R.id.iv_delete_recruit_people);
        ivDeleteDetailIntro = (ImageView) findViewById(R.id.iv_delete_detail_intro);
        ivDeleteContacts = (ImageView) findViewById(R.id.iv_contacts);
        ivDeleteContactNumber = (ImageView) findViewById(R.id.iv_contact_number);
        ivDeleteContactEmail = (ImageView) findViewById(R.id.iv_delete_contact_email);
        ivDeleteDetailAddr = (ImageView) findViewById(R.id.iv_delete_notice_addr);

        btnAddPicture = (ImageButton) findViewById(R.id.btn_add_picture);
        layoutShowPic = findViewById(R.id.layout_showpic);
        // This button and tvPublish lead to the same publish steps in onClick.
        findViewById(R.id.btn_fabutonggao).setOnClickListener(this);
        btnAddPicture.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        ivDeleteNoticeTitile.setOnClickListener(this);
        ivDeleteDetailIntro.setOnClickListener(this);
        ivDeleteContacts.setOnClickListener(this);
        ivDeleteContactNumber.setOnClickListener(this);
        ivDeleteContactEmail.setOnClickListener(this);
        ivPicture.setOnClickListener(this);
        ivDeletePic.setOnClickListener(this);
        ivDeleteDetailAddr.setOnClickListener(this);
        tvActionAddress.setOnClickListener(this);

        // Each of these fields feeds onTextChanged, which rechecks all six fields on any edit so
        // each clear icon shows only while its field has text.
        etNoticeTitile.addTextChangedListener(this);
        etDetailIntro.addTextChangedListener(this);
        etContacts.addTextChangedListener(this);
        etContactNumber.addTextChangedListener(this);
        etContactEmail.addTextChangedListener(this);
        etDetailAddr.addTextChangedListener(this);

        // Only five fields get the Done action; etDetailAddr keeps whatever action the layout
        // gives it.
        etNoticeTitile.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etDetailIntro.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etContacts.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etContactNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etContactEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        initSpinner();

        dialogManager = ProgressDialogManager.newInstance(this);
    }

    /**
     * Binds the target and type arrays to their spinners with the platform's plain item layout.
     */
    private void initSpinner() {
        spTarget = (Spinner) findViewById(R.id.sp_target);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tager);
        spTarget.setAdapter(adapter);

        spType = (Spinner) findViewById(R.id.sp_type);
        ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, type);
        spType.setAdapter(adapter_type);
        // Hides the keyboard when a spinner is touched; returning false lets the spinner still
        // handle the touch and open its list.
        spType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                retractInputKey();
                return false;
            }
        });
        spTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                retractInputKey();
                return false;
            }
        });

    }

    /**
     * Second step of publishing, called once the notice exists: asks the server for an upload
     * token and, when both result checks pass and the token parses, starts the upload with the
     * post id it was given.
     */
    public void getImgToken(final String postid) {
        APIUtils.getImgToken(this, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                // Both the upload status and the data object must pass; otherwise the dialog is
                // closed and a failure toast shown, ending the chain.
                if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
                    vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
                    if (vedioTokenBean != null) {
                        // The storage key joins the user id, a fixed marker and the current
                        // millisecond time, so a user id of 42 at time 1700000000000 gives
                        // 42_img1700000000000 and repeated uploads by one user get different keys.
                        String key = SharePrefrenUtil.getUserId() + "_img" + System.currentTimeMillis();
                        // The upload type passed here is the fixed string 3, which travels to the
                        // server as the x:uploadtype parameter.
                        uploadImgs(imagePath, vedioTokenBean.getQiniutoken(), key, "3", postid);
                    }
                } else {
                    // If the checks fail, or the token never parses, the upload never starts, so
                    // this branch and onErrorResponse must close the dialog themselves.
                    if (progressDialogManager != null) {
                        progressDialogManager.dismiss();
                    }
                    CommonUtil.showShortToast("上传失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "error=" + error);
                if (progressDialogManager != null) {
                    progressDialogManager.dismiss();
                }
                CommonUtil.showShortToast("上传失败");
            }
        });
    }

    /**
     * Uploads the file at path data under key with the given token, sending the post id and upload
     * type as custom parameters; the completion handler decides whether the screen closes.
     */
    private void uploadImgs(String data, String token, final String key, final String type, final String postid) {
        final Map<String, String> map = new HashMap<String, String>();
        // Qiniu passes parameters whose names start with x: on to the server callback, which is
        // how the server learns which post and kind of upload the file belongs to.
        map.put("x:id", postid);
        map.put("x:uploadtype", type);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Dismissed before the result is read so the dialog closes whether the upload
                // succeeds, fails or throws.
                if (progressDialogManager != null) {
                    progressDialogManager.dismiss();
                }
                try {
                    // Success means the server's callback reply holds flag equal to success; a
                    // reply without flag, or with any other value, counts as failure.
                    if (res.has("flag") && res.getString("flag").equals("success")) {
                        CommonUtil.showShortToast("上传成功");
                        // The screen closes only here, after the notice is published and its
                        // picture uploaded.
                        finish();
                    } else {
                        CommonUtil.showShortToast("上传失败");
                    }
                } catch (Exception e) {
                    CommonUtil.showShortToast("上传失败");
                }
            }
        }, new UploadOptions(map, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal() {
            // Qiniu polls this during the upload and stops it if it returns true.
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every action except the clear icons and the back button hides the
        // keyboard first so dialogs and pickers are not covered.
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_publish:
                // The dialog is shown before publishNotice runs because every validation failure
                // in publishNotice dismisses it, and later steps in the chain dismiss it too.
                progressDialogManager = new ProgressDialogManager(this);
                progressDialogManager.setMessage("正在发布..");
                progressDialogManager.show();
                retractInputKey();
                publishNotice();
                break;
            case R.id.iv_delete_notice_titile:
                etNoticeTitile.setText("");
                break;
            case R.id.tv_start_time:
                retractInputKey();
                // The date dialog is built once and reused, so the save listener is attached only
                // on that first build and later taps just show it again.
                if (startDialogBuilder == null) {
                    startDialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    startDialogBuilder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
                        @Override
                        public void onSaveSelectedDate(String selectedDate) {
                            tvStartTime.setText(selectedDate);
                        }
                    });
                }
                startDialogBuilder.show();
                break;
            case R.id.tv_end_time:
                retractInputKey();
                if (endDialogBuilder == null) {
                    endDialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    endDialogBuilder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
                        @Override
                        public void onSaveSelectedDate(String selectedDate) {
                            tvEndTime.setText(selectedDate);
                        }
                    });
                }
                endDialogBuilder.show();
                break;
            case R.id.tv_action_address1:
                retractInputKey();
                if (locationBuilder == null) {
                    // The location dialog reports back through onSaveLocation, which fills
                    // tvActionAddress, the text publishNotice later splits.
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(this, false);
                    locationBuilder.setOnSaveLocationLister(this);
                }
                locationBuilder.show();
                break;
            case R.id.iv_delete_notice_addr:
                etDetailAddr.setText("");
                break;
            case R.id.iv_delete_detail_intro:
                etDetailIntro.setText("");
                break;
            case R.id.iv_picture:
                retractInputKey();
                // Opens a full-screen viewer only when a picture has been chosen, passing the
                // single path as a one-item list starting at index 0.
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intentPic = new Intent(this, ImageActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imagePath);
                    ImageData imageData = new ImageData(images, 0, ImageActivity.TYPE_URI);
                    intentPic.putExtra("image", imageData);
                    startActivity(intentPic);
                }
                break;
            case R.id.iv_delete_img:
                retractInputKey();
                // Clearing imagePath is what makes publishNotice reject the form again; the rest
                // restores the empty picture area and the add icon.
                imagePath = null;
                ivPicture.setImageBitmap(null);
                ivDeletePic.setVisibility(View.GONE);
                layoutShowPic.setVisibility(View.GONE);
                btnAddPicture.setImageResource(R.drawable.woyaobaoming_shangchuanzhaopian);
                break;
            case R.id.btn_add_picture:
                retractInputKey();
                Intent intent = new Intent(this, ChoicePicWayActivity.class);
                // Its result is handled in onActivityResult under REQUEST_CHOICE_WAY.
                startActivityForResult(intent, REQUEST_CHOICE_WAY);
                break;
            case R.id.iv_contacts:
                etContacts.setText("");
                break;
            case R.id.iv_contact_number:
                etContactNumber.setText("");
                break;
            case R.id.iv_delete_contact_email:
                etContactEmail.setText("");
                break;
            // Same steps as tv_publish; keep both cases in step when changing either.
            case R.id.btn_fabutonggao:
                progressDialogManager = new ProgressDialogManager(this);
                progressDialogManager.setMessage("正在发布..");
                progressDialogManager.show();
                retractInputKey();
                publishNotice();
                break;
        }
    }

    /**
     * Reads every field, validates them in a fixed order with one toast per failure, and only when
     * all pass posts the notice; each failing branch closes the progress dialog shown by onClick.
     */
    private void publishNotice() {
        String title = etNoticeTitile.getText().toString();
        String target = spTarget.getSelectedItem().toString();
        // Both dates are converted with the yyyy-MM-dd pattern before checking, so the empty test
        // below applies to the converted values.
        String film_time = CommonUtil.date2TimeStamp(tvStartTime.getText().toString(), "yyyy-MM-dd");
        String film_end_time = CommonUtil.date2TimeStamp(tvEndTime.getText().toString(), "yyyy-MM-dd");
        String addrstr = tvActionAddress.getText().toString();
        String province = "";
        String city = "";
        // the selected location is "province city"
        if (!TextUtils.isEmpty(addrstr)) {
            // For Guangdong Shenzhen this gives province Guangdong and city Shenzhen; text with no
            // space gives an empty city, which fails the completeness check below.
            String[] split = addrstr.split(" ");
            province = split[0];
            city = split.length > 1 ? split[1] : "";
        }

        String intro = etDetailIntro.getText().toString();
        String contect_name = etContacts.getText().toString();
        String phone = etContactNumber.getText().toString();
        String email = etContactEmail.getText().toString();
        // Position plus one as text, so the second type entry is sent as 2; since a spinner with
        // items has a selection, this is never empty.
        String type = (spType.getSelectedItemPosition() + 1) + "";
        String addr = etDetailAddr.getText().toString();
        // The detail address is left out of this check and tested on its own next, so it gets its
        // own message.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(target) || TextUtils.isEmpty(film_time)
                || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(intro)
                || TextUtils.isEmpty(contect_name) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(email) || TextUtils.isEmpty(film_end_time)
                || TextUtils.isEmpty(type)) {
            CommonUtil.showShortToast("请填写完整的信息");
            progressDialogManager.dismiss();
        } else {
            if (TextUtils.isEmpty(addr)) {
                CommonUtil.showShortToast("请填写详细地址信息");
                progressDialogManager.dismiss();
            } else {
                // The order is completeness, detail address, phone, email, then picture, so the
                // user sees only the first failing rule.
                if (!RegexValidateUtil.checkMobileNumber(phone)) {
                    CommonUtil.showShortToast("请填写正确的手机号");
                    progressDialogManager.dismiss();
                } else {
                    if (!RegexValidateUtil.checkEmail(email)) {
                        CommonUtil.showShortToast("请填写正确的邮箱");
                        progressDialogManager.dismiss();
                    } else {
                        // A notice can be published only with a picture, since the picture upload
                        // is what finishes the flow.
                        if (TextUtils.isEmpty(imagePath)) {
                            CommonUtil.showShortToast("至少要上传一张照片");
                            progressDialogManager.dismiss();
                        } else {
                            // Credentials come from stored preferences; the reply must carry a
                            // post id for the picture upload to begin.
                            APIUtils.publistNotice(PublishNoticeActivity.this, SharePrefrenUtil.getUsername(),
                                    SharePrefrenUtil.getPassword(),
                                    title, target, film_time, film_end_time, province, city, addr, intro, contect_name,
                                    phone, email, type, new VolleyListener() {
                                        @Override
                                        public void onResponse(String s) {
                                            ResultInfo resultInfo = CommonUtil.getGson().fromJson(s, ResultInfo.class);
                                            // Any failure here leaves the progress dialog opened
                                            // in onClick showing, since only the upload completion
                                            // dismisses it. The error callbacks below and in
                                            // getImgToken dismiss it themselves.
                                            if (CheckResult.checkUpSuccess(resultInfo)) {
                                                if (CheckResult.checkObjSuccess(resultInfo)) {
                                                    // getImgToken is called only when the reply passes
                                                    // both checks and parses to a post id.
                                                    postIdBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), PostIdBean.class);
                                                    if (postIdBean != null) {
                                                        getImgToken(postIdBean.getPost_id());
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            if (progressDialogManager != null) {
                                                progressDialogManager.dismiss();
                                            }
                                            CommonUtil.showShortToast("发布失败");
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_notice);
        findViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOICE_WAY:
                    if (data != null) {
                        // A missing extra gives -1, which matches neither branch, so nothing
                        // starts.
                        int type = data.getIntExtra("click", -1);
                        // 0: take a photo, 1: pick from the album
                        if (type == 0) {
                            takePic();
                        } else if (type == 1) {
                            pickPic();
                        }
                    }
                    break;
                // A result with request code 101 is followed by cropping the file at the temp
                // path; the cropped output arrives with code 103.
                case 101:
                    cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
                    break;
                // A result with code 102 carries a content Uri; it is resolved to a file path for
                // the upload, while the preview loads the Uri's string form.
                case 102:
                    Uri uri = data.getData();
                    imagePath = PhotoUtil.getImageAbsolutePath(
                            this, uri);
                    // If the Uri cannot be resolved, imagePath is left empty and publishing will
                    // ask for a picture.
                    if (TextUtils.isEmpty(imagePath)) {
                        CommonUtil.showShortToast("找不到该图片");
                    } else {
                        MyUILUtils.displayImage(data.getDataString(), ivPicture, R.drawable.changnoimg);
                        layoutShowPic.setVisibility(View.VISIBLE);
                        ivDeletePic.setVisibility(View.VISIBLE);
                        btnAddPicture.setImageResource(R.drawable.woyaobaoming_xiugaitupian);
                    }
                    break;
                case 103:
                    // After cropping, the upload path is always the temp file, whichever display
                    // branch runs below. Both branches make layoutShowPic visible.
                    imagePath = mPhotoUtil.getTempPath().toString();
                    // With no returned Intent the cropped file at the temp path is shown directly,
                    // with memory and disk caching off so an older image at the same path is not
                    // shown again.
                    if (data == null) {
                        ImageLoader.getInstance().displayImage(imagePath, ivPicture, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
                        layoutShowPic.setVisibility(View.VISIBLE);
                        ivDeletePic.setVisibility(View.VISIBLE);
                        btnAddPicture.setImageResource(R.drawable.woyaobaoming_xiugaitupian);
                    } else {
                        try {
                            layoutShowPic.setVisibility(View.VISIBLE);
                            // With an Intent, the cropped bitmap is read from its data extra; if
                            // that fails, the catch loads the Intent's data string instead.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            ivPicture.setImageBitmap(bitmap);
                            ivDeletePic.setVisibility(View.VISIBLE);
                            btnAddPicture.setImageResource(R.drawable.woyaobaoming_xiugaitupian);
                        } catch (Exception e) {
                            // This fallback only loads the preview; the delete icon and add icon
                            // are not updated on this path.
                            ImageLoader.getInstance().displayImage(data.getDataString(), ivPicture, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each of cropPic, pickPic and takePic creates the photo helper if needed, so they work even
     * if called before findViews.
     */
    private void cropPic(Uri uri) {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this);
        }
        mPhotoUtil.cropPhoto(uri);
    }

    private void pickPic() {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this);
        }
        mPhotoUtil.pickPhoto();
    }

    /**
     * An IllegalAccessException from takePhoto is caught and nothing further happens, so no photo
     * step starts.
     */
    private void takePic() {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this);
        }
        try {
            mPhotoUtil.takePhoto();
        } catch (IllegalAccessException e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(etNoticeTitile.getText())) {
            ivDeleteNoticeTitile.setVisibility(View.GONE);
        } else {
            ivDeleteNoticeTitile.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(etDetailIntro.getText())) {
            ivDeleteDetailIntro.setVisibility(View.GONE);
        } else {
            ivDeleteDetailIntro.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etContacts.getText())) {
            ivDeleteContacts.setVisibility(View.GONE);
        } else {
            ivDeleteContacts.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etContactNumber.getText())) {
            ivDeleteContactNumber.setVisibility(View.GONE);
        } else {
            ivDeleteContactNumber.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etContactEmail.getText())) {
            ivDeleteContactEmail.setVisibility(View.GONE);
        } else {
            ivDeleteContactEmail.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etDetailAddr.getText())) {
            ivDeleteDetailAddr.setVisibility(View.GONE);
        } else {
            ivDeleteDetailAddr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSaveLocation(String location, String provinceId, String cityId) {
        tvActionAddress.setText(location);
    }
}
