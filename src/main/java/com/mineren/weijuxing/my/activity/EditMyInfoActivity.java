/*
 * Lets the signed-in user edit their profile (avatar, nickname, age from a birth date, city,
 * country, specialty) and manage a grid of their uploaded photos. On creation it loads the profile
 * through APIUtils.myInfo and the first page of photos through APIUtils.myPhoto. Picker screens
 * and dialogs write their results back into the text views and the spec and birth fields, and the
 * ensure button posts them all through APIUtils.editUserInfo. A new avatar goes through choice,
 * capture or pick, crop, a token request and a Qiniu upload. Gallery photos go through choice,
 * capture and compression, then a multipart upload. Both upload paths end by reloading the profile
 * and the photo list.
 */
package com.mineren.weijuxing.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.king.photo.activity.AlbumActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.mineren.weijuxing.CountryActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.my.model.MyPicture;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VedioTokenBean;
import com.mineren.weijuxing.service.UploadFileService;
import com.mineren.weijuxing.service.UploadFileService.Exc;
import com.mineren.weijuxing.service.UploadFileService.FormFile;
import com.mineren.weijuxing.service.UploadFileService.UploadFile;
import com.mineren.weijuxing.service.UploadFileService.UploadListener;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.ChoicePicWayActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.EditDialog;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder.OnSaveListener;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder.OnSaveLocationLister;
import com.drarenor.utils.RegexValidateUtil;
import com.drarenor.widget.GridView4ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for every editable row and as the save callback for both the location
 * and the date selector dialogs, so all edits come back through methods of this class.
 */
public class EditMyInfoActivity extends BaseActivity implements OnClickListener, OnSaveLocationLister, OnSaveListener {
    private ImageView ivBack;

    private RelativeLayout layoutMyIcon, layoutName, layoutBirthTime, layoutCity, layoutCountry,
            layoutSpecialty, layoutAddPicture;

    private ImageView ivMyIcon;
    private EditText tvName;
    private TextView tvBirthTime, tvCity, tvCountry, tvSpecialty;

    private GridView4ScrollView gvAddPicture;
    private ImageView iv_addimg;

    private LocationSelectorDialogBuilder locationBuilder;
    private DateTimeSelectorDialogBuilder dialogBuilder;

    private ProgressDialogManager dialogManager;

    /**
     * Holds the last token response from getImgToken; its Qiniu token authorises the avatar upload
     * in uploadImgs.
     */
    private VedioTokenBean vedioTokenBean;

    /**
     * Request code for the avatar's ChoicePicWayActivity; its result is handled under case 1 of
     * onActivityResult.
     */
    private final int REQUEST_CHOICE_WAY = 1;

    /**
     * Sent both by the standalone add button and by the grid's trailing add tile, so both routes
     * share the case 10000 branch.
     */
    private final int REQUEST_CHOICEPIC_WAY = 10000; // 添加图片选择方式


    /**
     * Request code for AlbumActivity, started when the user picks the album option for a gallery
     * photo.
     */
    public static final int TAKE_PICTURE = 10001;

    /**
     * Request code passed to PhotoUtil.takePhoto for gallery photos; its result is compressed and
     * sent to updatePicture rather than cropped.
     */
    public static final int TAKE_PICS_IMG = 10003; // 添加图片类型

    /**
     * Total photo count reported by the server in the last successful loadData response; it stays
     * unchanged when the response has no count.
     */
    private int webCount;
    /**
     * Last "position" extra returned with result code 200; it is sent back to CountryActivity
     * under the same key the next time the country row is opened.
     */
    int pos = 0;


    /**
     * Binds the views, wires every row to this activity's onClick, and creates the progress dialog
     * manager and PhotoUtil; onCreate calls it before initData and loadData because both use these
     * fields.
     */
    private void findViews() {
        ivMyIcon = (CircleImageView) findViewById(R.id.iv_my_icon);
        iv_addimg = (ImageView) findViewById(R.id.iv_addimg);
        tvName = (EditText) findViewById(R.id.tv_name);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvSpecialty = (TextView) findViewById(R.id.tv_specialty);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvBirthTime = (TextView) findViewById(R.id.tv_birth_time);
        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);

        layoutMyIcon = (RelativeLayout) findViewById(R.id.layout_my_icon);
        layoutName = (RelativeLayout) findViewById(R.id.layout_name);
        layoutCity = (RelativeLayout) findViewById(R.id.layout_city);
        layoutCountry = (RelativeLayout) findViewById(R.id.layout_country);
        layoutSpecialty = (RelativeLayout) findViewById(R.id.layout_specialty);
        layoutAddPicture = (RelativeLayout) findViewById(R.id.layout_add_picture);
        layoutBirthTime = (RelativeLayout) findViewById(R.id.layout_birth_time);

        gvAddPicture = (GridView4ScrollView) findViewById(R.id.gv_pics);
        addPictureAdapter = new AddPictureAdapter();
        gvAddPicture.setAdapter(addPictureAdapter);
        // Tapping a grid cell opens ImageActivity with every picture URL and the tapped index, in
        // TYPE_URL mode.
        gvAddPicture.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EditMyInfoActivity.this, ImageActivity.class);
                ArrayList<String> images = new ArrayList<String>();
                // The list is rebuilt from pictures on each tap, so it matches whatever the last
                // loadData or delete left behind.
                for (int i = 0; i < pictures.size(); i++) {
                    images.add(pictures.get(i).getImg());
                }
                ImageData imageData = new ImageData(images, position, ImageActivity.TYPE_URL);
                intent.putExtra("image", imageData);
                startActivity(intent);

            }
        });

        ivBack.setOnClickListener(this);
        layoutMyIcon.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutBirthTime.setOnClickListener(this);
        layoutCity.setOnClickListener(this);
        layoutCountry.setOnClickListener(this);
        layoutSpecialty.setOnClickListener(this);
        layoutAddPicture.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
        iv_addimg.setOnClickListener(this);

        // Shared by initData, uploadInfo and the delete action; updatePicture makes its own
        // instance instead.
        dialogManager = ProgressDialogManager.newInstance(this);
        mPhotoUtil = new PhotoUtil(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the two network loads start, since their callbacks write to
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        findViews();
        initData();
        loadData(0);
    }

    /**
     * Avatar step after cropping: asks the server for an upload token, then passes the cropped
     * file path to uploadImgs with upload type "1". Nothing is uploaded if the response fails
     * either check or the token body is missing; a network error is only logged.
     */
    public void getImgToken(final String vediopath) {
        APIUtils.getImgToken(this, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                // Both the overall result and its data object must pass before the token body is
                // parsed.
                if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
                    vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
                    if (vedioTokenBean != null) {
                        // The storage key is the user id, "_img" and the current millisecond time,
                        // so uploads from the same user get different keys.
                        String key = SharePrefrenUtil.getUserId() + "_img" + System.currentTimeMillis();
                        uploadImgs(vediopath, vedioTokenBean.getQiniutoken(), key, "1");
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "error=" + error);
            }
        });

    }

    /**
     * Loads the profile with the saved username and password and fills the views; the progress
     * dialog is dismissed on both success and error.
     */
    private void initData() {
        dialogManager.setMessageAndShow("加载中...");

        APIUtils.myInfo(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                new VolleyListener() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("info",response);
                        dialogManager.dismiss();
                        Gson gson = new Gson();
                        ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                        // Only a response whose flag equals "success" is shown; any other flag
                        // leaves the views as they were, with no message.
                        if (resultInfo.getFlag().equals("success")) {
                            MyInfo obj = gson.fromJson(resultInfo.getDataObj(), MyInfo.class);
                            String imgUrl = obj.getImg();
                            obj.getAddr();
                            String g = (String) obj.getGender();
                            String city = (String) obj.getCity();
                            String name = obj.getNickname();
                            obj.getMobile();
                            String specialty = (String) obj.getSpecialty();
                            String co = obj.getContry();
                            obj.getBirthday();


                            MyUILUtils.displayImage(imgUrl, ivMyIcon, R.drawable.default_loading);

                            // The city text is replaced only when the server value is non-empty,
                            // whereas country and nickname are always written, even when null.
                            if (!StringUtil.isEmptyString(city))
                                tvCity.setText(city);
                            tvCountry.setText(co);
                            tvName.setText(name);

                            // The raw specialty JSON is kept in spec, which is what uploadInfo
                            // sends back, while the view shows only the flattened text from
                            // getSpec.
                            spec = specialty;
                            tvSpecialty.setText(getSpec(specialty));
                            // The server's age is shown as is; the birth field is not filled here,
                            // so uploadInfo sends an empty birthday unless a date was picked.
                            tvBirthTime.setText(obj.getAge() + "");
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogManager.dismiss();

                    }
                });
    }

    /**
     * Raw specialty JSON string, set by initData and by the specialty screen's result and sent
     * unchanged by uploadInfo.
     */
    String spec;

    /**
     * Flattens the specialty JSON into one line by reading five fixed keys in a fixed order, each
     * value followed by a space except the last key's. Example: {"乐器":"A","书画":"B"} gives "A B",
     * and {"表演":"A"} gives "A " with a trailing space. Null, empty or unparsable input gives "",
     * and a failure after some keys were read keeps what was already appended.
     */
    public String getSpec(String specialty) {
        StringBuffer stringBuffer = new StringBuffer();
        if (specialty != null && !StringUtil.isEmptyString(specialty)) {
            try {
                JSONObject jsonObject = new JSONObject(specialty);
                if (jsonObject.has("表演")) {
                    stringBuffer.append(jsonObject.getString("表演"));
                    stringBuffer.append(" ");
                }
                if (jsonObject.has("乐器")) {
                    stringBuffer.append(jsonObject.getString("乐器"));
                    stringBuffer.append(" ");
                }
                if (jsonObject.has("舞蹈")) {
                    stringBuffer.append(jsonObject.getString("舞蹈"));
                    stringBuffer.append(" ");
                }
                if (jsonObject.has("体育")) {
                    stringBuffer.append(jsonObject.getString("体育"));
                    stringBuffer.append(" ");
                }
                if (jsonObject.has("书画")) {
                    // No separator follows this last key, so the text ends in a space only when
                    // this key is absent.
                    stringBuffer.append(jsonObject.getString("书画"));
                }

            } catch (Exception e) {
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Maps "0" to 女 and "1" to 男; any other value, including null, returns null.
     */
    public String getSex(String g) {
        if (g != null && g.equals("0"))
            return "女";
        else if (g != null && g.equals("1"))
            return "男";

        return null;
    }

    /**
     * Created in findViews; the helpers below recreate it if it is ever null before use.
     */
    private PhotoUtil mPhotoUtil;

    /**
     * Opens the picker for an avatar; the picked image comes back under request code 102 and is
     * then cropped.
     */
    private void pickPic() {
        if (mPhotoUtil == null)
            mPhotoUtil = new PhotoUtil(this);
        mPhotoUtil.pickPhoto();
    }

    /**
     * Opens the camera for an avatar; its output is read back from PhotoUtil's temp path under
     * case 101.
     */
    private void takePic() {
        if (mPhotoUtil == null)
            mPhotoUtil = new PhotoUtil(this);
        try {
            mPhotoUtil.takePhoto();
        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Starts the camera with TAKE_PICS_IMG as the request code, so the photo skips cropping and
     * goes to the compress-and-upload branch; the type argument is not read.
     */
    private void takePic(int type) {
        if (mPhotoUtil == null)
            mPhotoUtil = new PhotoUtil(this);
        try {
            mPhotoUtil.takePhoto(TAKE_PICS_IMG);
        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Starts cropping of the given image; the cropped result is read back from PhotoUtil's temp
     * path under case 103.
     */
    private void cropPic(Uri orgUri) {
        if (mPhotoUtil == null)
            mPhotoUtil = new PhotoUtil(this);
        mPhotoUtil.cropPhoto(orgUri);
    }

    /**
     * Runs two separate checks in turn: a chain keyed on resultCode alone, then a switch on
     * requestCode that runs only for RESULT_OK, with a trailing branch for result code 200.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The specialty screen signals success with SPECOK and returns the raw specialty, which is
        // stored and then flattened for display; result code 213 reloads the first page of photos.
        if (resultCode == SpecialtyActivity.SPECOK) {
            if (data != null) {
                String str = data.getStringExtra("specialty");
                spec = str;
                tvSpecialty.setText(getSpec(str));
            }

        } else if (resultCode == 213) {
            loadData(0);
        } else if (resultCode == 200) {
            // Reads data without a null check, so a 200 result is expected to carry an Intent.
            pos = data.getIntExtra("position", 0);
        }
        // Request codes in this switch are matched only on RESULT_OK, so a cancelled picker,
        // camera or crop does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Avatar choice (REQUEST_CHOICE_WAY): the "click" extra is 0 for the camera and 1
                // for the album; a missing extra gives -1, which matches neither.
                case 1:
                    if (data != null) {
                        int type = data.getIntExtra("click", -1);
                        if (type == 0)
                            takePic();
                        else if (type == 1)
                            pickPic();
                    }

                    break;
                // Gallery photo choice (REQUEST_CHOICEPIC_WAY): 0 opens the camera with
                // TAKE_PICS_IMG, and 1 opens AlbumActivity instead of the single-image picker.
                case 10000:
                    if (data != null) {
                        int type = data.getIntExtra("click", -1);
                        if (type == 0)
                            takePic(TAKE_PICS_IMG);
                        else if (type == 1) {
                            Intent intent = new Intent(this, AlbumActivity.class);
                            startActivityForResult(intent, TAKE_PICTURE);
                        }
                    }
                    break;

                // The camera wrote to PhotoUtil's temp file, so its Uri is built from that path
                // instead of from data.
                case 101:
                    // 照相结果处理，进行裁切
                    cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
                    break;
                case 102:
                    // 相册结果处理，进行裁切
                    if (data != null) {
                        cropPic(data.getData());
                    }
                    break;
                // The cropped image is read from the same temp path and handed to getImgToken,
                // which starts the avatar upload.
                case 103:
                    // 取得裁切后的图片
                    String path = mPhotoUtil.getTempPath().toString();
                    getImgToken(path);
                    break;

                    // 添加图片
                case TAKE_PICS_IMG:
                    // Compresses the captured file and uploads the result only when a non-empty
                    // path comes back.
                    String imgpath = PhotoUtil.compressPic(this, mPhotoUtil.getTempPath().toString(), false);
                    if (!StringUtil.isEmptyString(imgpath))
                        updatePicture(imgpath);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 200) { // 国家
            // Because RESULT_OK is -1, a result of 200 always reaches this branch as well as the
            // earlier one. Trace: resultCode 200 first sets pos from "position", then the switch
            // is skipped and this branch sets the country text from "country".
            String country = data.getStringExtra("country");
            tvCountry.setText(country);

        }
    }

    /**
     * Fetches one page of the user's photos; count is sent as the server offset or page value. A
     * count of 0 or less replaces the list, and a positive count appends to it. The grid is hidden
     * when the page is empty or the result check fails, and errors are ignored.
     */
    public void loadData(int count) {
        // Twelve per page, the same number at which the adapter hides its add tile.
        String pagesize = "12";
        APIUtils.myPhoto(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), count + "", pagesize,
                new VolleyListener() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("info",response);
                        Gson gson = new Gson();
                        ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                        if (CheckResult.checkSuccess(resultInfo)) {
                            List<MyPicture> picturesData = gson.fromJson(resultInfo.getDataList(),
                                    MyPicture.getListType());
                            if (picturesData.size() > 0) {
                                gvAddPicture.setVisibility(View.VISIBLE);
                            }else{
                                gvAddPicture.setVisibility(View.GONE);
                            }
                            // Example: loadData(0) after an upload clears the old list, so twelve
                            // returned items become the whole list rather than being added to it.
                            if (count <= 0) {
                                pictures.clear();
                                pictures.addAll(picturesData);
                            } else {
                                pictures.addAll(picturesData);
                            }
                            addPictureAdapter.notifyDataSetChanged();
                            // Integer.parseInt throws on a non-numeric count string, and nothing
                            // in this callback catches it.
                            String dataCount = resultInfo.getDataCount();
                            if (dataCount != null)
                                webCount = Integer.parseInt(dataCount);
                        }else{
                            gvAddPicture.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Uploads the local file at data to Qiniu under key with the given token; "x:" prefixed
     * parameters are Qiniu custom variables that are passed along with the upload. Success here is
     * judged by a "flag" of "success" in the returned JSON, not by info.
     */
    private void uploadImgs(String data, String token, String key, final String type) {

        // Custom variables that tell the receiving side which user this is and the upload type
        // ("1" from getImgToken).
        Map<String, String> map = new HashMap<String, String>();
        map.put("x:id", SharePrefrenUtil.getUserId());
        map.put("x:uploadtype", type);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.i("info", String.valueOf(res));
                try {
                    // Any other response, or a failure while reading it, ends silently with no
                    // toast.
                    if (res.has("flag") && res.getString("flag").equals("success")) {
                        sendUpdataInfoBroadcast();
                        CommonUtil.showShortToast("头像上传成功");
                        // The refresh is posted through runOnUiThread so that initData and
                        // loadData touch the views on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                                loadData(0);
                            }
                        });
                    }

                } catch (Exception e) {
                }

            }
        }, new UploadOptions(map, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal() {
            // The uploader polls this to decide whether to stop; it reflects the isCancelled
            // field.
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /**
     * Read by the upload cancellation signal; volatile so a change made on one thread is seen by
     * another.
     */
    private volatile boolean isCancelled = false;

    /**
     * Broadcasts the "com.reike.upinfo" action after a successful avatar upload or profile save,
     * so receivers of that action can refresh their profile data.
     */
    private void sendUpdataInfoBroadcast() {
        Intent intent = new Intent("com.reike.upinfo");
        sendBroadcast(intent);
    }

    /**
     * Routes row clicks to the editors: birth date and city use in-place selector dialogs, while
     * avatar, country, specialty and photos open screens whose results come back to
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_ensure:// 保存修改信息
                uploadInfo();
                break;
            case R.id.layout_my_icon:
                // 修改头像
                Intent intent = new Intent(this, ChoicePicWayActivity.class);
                startActivityForResult(intent, REQUEST_CHOICE_WAY);
                break;
            case R.id.layout_birth_time:
                // 编辑出生年月
                if (dialogBuilder == null) {
                    // The date dialog is created once and reused; this activity receives its
                    // result in onSaveSelectedDate.
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.layout_country:
                // 编辑国籍
                Intent c = new Intent(this, CountryActivity.class);
                // Country uses request code 2, but its result is matched by resultCode 200, not by
                // this code.
                c.putExtra("position", pos);
                startActivityForResult(c, 2);
                break;
            case R.id.layout_city:
                // 编辑城市
                if (locationBuilder == null)
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(this, false);
                // The listener is set again on every click, including on the already created
                // builder.
                locationBuilder.setOnSaveLocationLister(this);
                locationBuilder.show();
                break;
            case R.id.layout_specialty:
                // 编辑特长
                Intent specIntent = new Intent(this, SpecialtyActivity.class);
                // The flattened display text is passed, not the raw JSON in spec.
                specIntent.putExtra("specialty", tvSpecialty.getText());
                startActivityForResult(specIntent, 0);
                break;
            case R.id.iv_addimg:
                // 添加案例
                Intent myinfoIntent = new Intent(this, ChoicePicWayActivity.class);
                startActivityForResult(myinfoIntent, REQUEST_CHOICEPIC_WAY);
                break;
            case R.id.layout_add_picture:
                startActivity(new Intent(this, AddPictureActivity.class));
                break;

            default:
                break;
        }
    }

    // 提交资料
    private void uploadInfo() {
        // All values are taken from the views and fields at save time, so edits that were never
        // confirmed in a picker are not included.
        String nickname = tvName.getText().toString();
        String addr = tvCity.getText().toString();
        String gender = tvCountry.getText().toString();
        String specialty = spec;
        // An empty specialty is sent as a single space rather than as an empty string.
        if (TextUtils.isEmpty(specialty)) {
            specialty = " ";
        }
        // birth is set only by the date dialog, so without a pick the birthday is sent as "".
        String birthday = birth;
        if (TextUtils.isEmpty(birth)) {
            birthday = "";
        }
        dialogManager.setMessageAndShow("正在上传资料...");
        APIUtils.editUserInfo(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), nickname, "", addr,
                gender, specialty, birthday, new VolleyListener() {

                    @Override
                    public void onResponse(String response) {
                        dialogManager.dismiss();
                        ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                        // On success the activity closes after broadcasting; on failure the
                        // server's info text is shown and the screen stays open.
                        if (CheckResult.checkUpSuccess(resultInfo)) {
                            CommonUtil.showShortToast("资料修改成功");
                            sendUpdataInfoBroadcast();
                            finish();
                        } else
                            CommonUtil.showShortToast(resultInfo.info);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogManager.dismiss();
                        CommonUtil.showErrorToast();
                    }
                });
    }

    /**
     * Shows a text dialog for the specialty; a non-empty entry replaces the displayed text only,
     * and spec is left unchanged, so uploadInfo does not send it.
     */
    private void editSpecialty() {
        final EditDialog techangDialog = EditDialog.getInstance(this);
        techangDialog.withTitle("编辑特长").withMessageHint("例如：足球、游泳...").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background)).setPrompt("多个用“、”隔开")
                .withPromptColor(getResources().getColor(R.color.prompt_color)).withButton1Text("取消")
                .withButton2Text("确定").setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                techangDialog.dismiss();
            }
        }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry closes the dialog without changing anything.
                String num = techangDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    techangDialog.dismiss();
                } else {
                    tvSpecialty.setText(num);
                    techangDialog.dismiss();
                }

            }
        }).show();

    }

    /**
     * Text dialog for the country; a non-empty entry is written to tvCountry, and an empty one
     * just closes the dialog.
     */
    private void editCountry() {
        final EditDialog countryDialog = EditDialog.getInstance(this);
        countryDialog.withTitle("编辑国籍").withMessageHint("例如：中国").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消")
                .withButton2Text("确定").setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countryDialog.dismiss();
            }
        }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = countryDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    countryDialog.dismiss();
                } else {
                    tvCountry.setText(num);
                    countryDialog.dismiss();
                }

            }
        }).show();

    }

    /**
     * Text dialog for the account number: an empty entry closes it, an entry of 6 to 16 characters
     * that passes RegexValidateUtil.checkCharacter also closes it, and anything else keeps it open
     * with a prompt.
     */
    private void editSuperNum() {
        final EditDialog numdialog = EditDialog.getInstance(this);
        numdialog.withTitle("编辑微巨星号").withMessageHint("例如：weijuxing123").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消")
                .withButton2Text("确定").setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numdialog.dismiss();
            }
        }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "abc12" has 5 characters, fails the length test and shows the prompt,
                // while "abc123" passes the length test.
                String num = numdialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    numdialog.dismiss();
                } else if (num.length() >= 6 && num.length() <= 16 && RegexValidateUtil.checkCharacter(num)) {
                    numdialog.dismiss();
                } else
                    numdialog.setPrompt("微巨星号应该是6-16位的非中文字符");
            }
        }).show();
    }

    /**
     * Text dialog for the city; a non-empty entry is written to tvCity.
     */
    private void editCity() {
        final EditDialog cityDialog = EditDialog.getInstance(this);
        cityDialog.withTitle("编辑城市").withMessageHint("例如：北京市").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消")
                .withButton2Text("确定").setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = cityDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    cityDialog.dismiss();
                } else {
                    tvCity.setText(num);
                    cityDialog.dismiss();
                }

            }
        }).show();

    }

    /**
     * Lists the two gender labels; the selection handler is empty, so picking one only closes the
     * list.
     */
    private void editSex() {
        final String[] items = {"女", "男"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Uploads a compressed gallery photo as a multipart form with the saved credentials, then
     * reloads the profile and the first photo page on success.
     */
    public void updatePicture(String imagePath) {
        // A separate progress dialog from dialogManager, so it can be dismissed on its own in
        // onFinish and onFail.
        final ProgressDialogManager pdm = ProgressDialogManager.newInstance(EditMyInfoActivity.this);
        pdm.setMessageAndShow("图片上传中...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharePrefrenUtil.getUsername());
        params.put("password", SharePrefrenUtil.getPassword());

        // The file goes in the form field "image" to the uploadphoto action on the APIUtils base
        // URL.
        FormFile files = new FormFile("image", imagePath);
        UploadFile file = new UploadFile(APIUtils.base() + "?m=user&a=uploadphoto", files, params);
        UploadFileService.upload(application, file, new UploadListener() {

            @Override
            public void onUploadFinish(String url) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProcess(String url, long uploadSize, long wholeSize) {

            }

            // The dialog is dismissed before parsing, so it closes whatever the result; a failed
            // check shows the server's info text.
            @Override
            public void onFinish(String url, final String result) {
                pdm.dismiss();
                ResultInfo info = CommonUtil.getGson().fromJson(result, ResultInfo.class);
                if (CheckResult.checkUpSuccess(info)) {
                    CommonUtil.showShortToast("图片上传成功");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initData();
                            loadData(0);
                        }
                    });

                } else
                    CommonUtil.showShortToast(info.info);
            }

            @Override
            public void onFail(String url, Exc cause) {
                pdm.dismiss();
                CommonUtil.showShortToast("上传失败");

            }
        });
    }

    /**
     * Text dialog for an address; both branches only dismiss, so the entry is not stored anywhere.
     */
    private void settingAddress() {
        final EditDialog addressDialog = EditDialog.getInstance(this);
        addressDialog.withTitle("编辑地址").withMessageHint("例如：厦门市湖里区").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消")
                .withButton2Text("确定").setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = addressDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    addressDialog.dismiss();
                } else {
                    addressDialog.dismiss();
                }

            }
        }).show();
    }

    /**
     * Photos currently shown in the grid; loadData replaces or appends to it, and a successful
     * delete removes from it.
     */
    ArrayList<MyPicture> pictures = new ArrayList<MyPicture>();
    AddPictureAdapter addPictureAdapter;
    /**
     * Read by getView to show or hide delete icons; photo cells then set their icon visible again
     * regardless.
     */
    boolean isDelete = false;

    /**
     * Renders one cell per photo plus a trailing add tile, and also toggles the activity's
     * standalone add button depending on whether any photos exist.
     */
    class AddPictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add tile: 3 photos give 4 cells, and an empty list gives 1.
            return pictures.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null and id 0 for every cell; cells are always looked up in pictures by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses a recycled cell's holder from its tag and inflates a new layout only when
            // there is nothing to recycle.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_picture_can_delete, null);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isDelete) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            } else {
                holder.ivDelete.setVisibility(View.GONE);
            }

            // With no photos, the standalone add button is shown and the grid is hidden, so the
            // single add cell is not the one the user sees.
            if (pictures.size() > 0) {
                iv_addimg.setVisibility(View.GONE);
                if (position == pictures.size()) {
                    // Example: with 12 photos (one full page) the add tile at position 12 is
                    // hidden, and with 11 it shows at position 11.
                    holder.ivPicture.setVisibility(pictures.size() == 12 ? View.GONE : View.VISIBLE);
                    holder.ivPicture.setImageResource(R.drawable.img_tianjiatupian);
                    holder.ivPicture.setScaleType(ScaleType.FIT_XY);
                    holder.ivDelete.setVisibility(View.GONE);
                    holder.ivPicture.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent myinfoIntent = new Intent(EditMyInfoActivity.this, ChoicePicWayActivity.class);
                            startActivityForResult(myinfoIntent, REQUEST_CHOICEPIC_WAY);

                        }
                    });
                } else {
                    // Photo cells always show their delete icon, overriding the isDelete choice
                    // made above.
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivPicture.setVisibility(View.VISIBLE);
                    MyPicture myPicture = pictures.get(position);
                    String imgUrl = myPicture.getImg();
                    MyUILUtils.displayImage(imgUrl, holder.ivPicture, R.drawable.default_loading);
                }
            } else {
                iv_addimg.setVisibility(View.VISIBLE);
                gvAddPicture.setVisibility(View.GONE);
            }
            // The listener is attached to every cell, including the add tile, whose delete icon is
            // hidden.
            holder.ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.setMessageAndShow("正在删除中...");
                    // Uses the position captured when this cell was last bound to choose which
                    // picture to delete.
                    MyPicture myPicture = pictures.get(position);
                    APIUtils.deletePhoto(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                            myPicture.getPicId(), new VolleyListener() {

                                @Override
                                public void onResponse(String response) {
                                    dialogManager.dismiss();
                                    ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                                    if (CheckResult.checkUpSuccess(resultInfo)) {
                                        CommonUtil.showShortToast("删除成功");
                                        // The local list is trimmed only after the server
                                        // confirms, and the grid is redrawn without reloading from
                                        // the server.
                                        pictures.remove(position);
                                        addPictureAdapter.notifyDataSetChanged();
                                    } else
                                        CommonUtil.showShortToast(resultInfo.getInfo());
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialogManager.dismiss();
                                    CommonUtil.showShortToast("删除失败");

                                }
                            });

                }
            });

            return convertView;
        }

        /**
         * Caches the two image views of a cell so recycled cells skip findViewById.
         */
        private class ViewHolder {
            ImageView ivPicture, ivDelete;
        }

    }

    /**
     * Raw date string from the date dialog, in the form that onSaveSelectedDate parses and
     * uploadInfo sends.
     */
    String birth;

    /**
     * Shows only the address text; the province and city codes are not kept.
     */
    @Override
    public void onSaveLocation(String address, String provinceCode, String cityCode) {
        tvCity.setText(address);

    }

    /**
     * Stores the picked date and shows the age computed from it.
     */
    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // birth is assigned before parsing, so it is kept even when parsing or getAge throws and
        // the shown age stays unchanged.
        birth = selectedDate;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dbDate = dateFormat.parse(selectedDate);
            tvBirthTime.setText(getAge(dbDate) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Written as a side effect of getYear.
     */
    int age;

    /**
     * Computes a year-only age from a "year-month-day" string split on "-": it is the current year
     * minus the first part, with 0 when that difference is not positive. Input without exactly
     * three parts, or an empty string, returns 0. A non-numeric year throws NumberFormatException.
     */
    public int getYear(String selectedDate) {
        int mYear = Calendar.getInstance().get(Calendar.YEAR);
        if (!StringUtil.isEmptyString(selectedDate)) {
            String[] strs = selectedDate.split("-");
            if (strs.length == 3) {
                int newYear = Integer.valueOf(strs[0]);
                age = mYear - newYear > 0 ? mYear - newYear : 0;
                return age;
            }

        }

        return 0;
    }

    /**
     * Whole years between dateOfBirth and now; null gives 0, and a future date throws
     * IllegalArgumentException.
     */
    public static int getAge(Date dateOfBirth) {
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        if (dateOfBirth != null) {
            now.setTime(new Date());
            born.setTime(dateOfBirth);
            if (born.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // The year difference is reduced by one when this year's birthday has not come yet.
            // Example: a year difference of 20, today at day-of-year 100 and birth at day-of-year
            // 200 gives 19.
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age -= 1;
            }
        }
        return age;
    }

}
