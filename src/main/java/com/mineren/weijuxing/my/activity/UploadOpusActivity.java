/*
 * Lets the user describe a work with a name, description and a date picked from a dialog, add
 * images to a grid, and then publish it. Pressing the ensure view checks the fields and calls
 * uploadwork to create the entry. It then reads the returned work id, fetches an upload token in
 * getImgToken, and starts one Qiniu upload per image that carries the id and type as custom
 * params. Each upload reported as "success" increments uploadCount, and when the count equals the
 * number of images the activity sets RESULT_CHAGED and finishes. pictureData is shared by the grid
 * adapter, the click handlers and the upload loop; grid position 0 is the add tile, so list index
 * = position - 1.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mineren.weijuxing.pojo.OpusIdBean;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VedioTokenBean;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.drarenor.widget.GridView4ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传作品
 */

public class UploadOpusActivity extends BaseActivity implements View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener {
    /**
     * Result code passed to setResult once as many uploads have reported success as there are
     * images.
     */
    public static final int RESULT_CHAGED = 145;
    private ImageView ivBack;
    private TextView tvEnsure;
    private EditText etOpusName;
    private EditText etOpusInfo;
    private TextView tvOpusTime;
    private GridView4ScrollView gvOpusPicture;
    private PictureAdapter adapter;
    /**
     * 日期选择窗口类
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;
    /**
     * 图片工具类
     */
    private PhotoUtil mPhotoUtil;
    /**
     * Absolute file paths of the chosen images, in display order. Grid position p (p ≥ 1) shows
     * index p - 1, and the upload loop puts each index i into its key.
     */
    ArrayList<String> pictureData = new ArrayList<>();
    private final int REQUEST_CHOICE_WAY = 1;
    private ProgressDialogManager dialogManager;//进度
    private OpusIdBean opusIdBean;
    private VedioTokenBean vedioTokenBean;
    /**
     * Returned by the UpCancellationSignal passed with every upload, so the Qiniu uploader polls
     * this flag while sending; volatile because it is read off the UI thread.
     */
    private volatile boolean isCancelled = false;
    /**
     * Number of upload callbacks whose JSON had flag "success"; the completion check compares it
     * with pictureData.size().
     */
    int uploadCount = 0;

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        etOpusName = (EditText) findViewById(R.id.et_opus_name);
        etOpusInfo = (EditText) findViewById(R.id.et_opus_info);
        tvOpusTime = (TextView) findViewById(R.id.tv_opus_time);
        gvOpusPicture = (GridView4ScrollView) findViewById(R.id.gv_opus_picture);
        adapter = new PictureAdapter();
        gvOpusPicture.setAdapter(adapter);

        mPhotoUtil = new PhotoUtil(this);

        ivBack.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
        tvOpusTime.setOnClickListener(this);
        gvOpusPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile drawn by PictureAdapter, so taps there open the
                // picker. Other positions open the viewer at index position - 1; for example,
                // tapping position 3 shows pictureData index 2.
                if (position == 0) {
                    pickPic();//直接打开相册
                } else {//打开指定图片
                    Intent i = new Intent(UploadOpusActivity.this, ImageActivity.class);
                    ImageData data = new ImageData(pictureData, position - 1, ImageActivity.TYPE_URI);
                    i.putExtra("image", data);
                    startActivity(i);
                }
            }
        });
        //长按删除该图片
        gvOpusPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean consume = false;
                // The add tile cannot be deleted, so a long press on it returns false and is not
                // consumed.
                if (position != 0) {
                    new AlertDialog.Builder(UploadOpusActivity.this).setItems(
                            new String[]{"删除"}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // position is the grid position captured when the
                                            // dialog opened, so subtracting one gives the list
                                            // index; the refresh redraws the grid with one tile
                                            // fewer.
                                            pictureData.remove(position - 1);
                                            adapter.notifyDataSetChanged();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }).show();
                    consume = true;
                }
                return consume;
            }
        });

        dialogManager = ProgressDialogManager.newInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_opus);
        findViews();

    }

    /**
     * 选择图片
     */
    private void pickPic() {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this);
        }
        mPhotoUtil.pickPhoto();
    }

    /**
     * 拍照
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

    /**
     * 裁剪图片
     *
     * @param uri 图片的uri
     */
    private void cropPic(Uri uri) {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this);
        }
        mPhotoUtil.cropPhoto(uri);
    }

    /**
     * 选择图片完成后的结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves pictureData unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picked Uri is turned into an absolute path because the grid loads it with
                // Uri.fromFile and UploadManager.put takes a path. An empty path shows a toast and
                // adds nothing, and the grid is refreshed either way.
                case 102://选图
                    Uri uri = data.getData();
                    String imagePath = PhotoUtil.getImageAbsolutePath(this, uri);
                    if (TextUtils.isEmpty(imagePath)) {
                        CommonUtil.showShortToast("找不到该图片");
                    } else {
                        pictureData.add(imagePath);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                // The progress dialog opens before validation runs. If validation fails it is
                // dismissed again on that path.
                if (dialogManager != null) {
                    dialogManager.setMessageAndShow("正在发布...");
                }
                SharePrefrenUtil.getUsername();
                SharePrefrenUtil.getPassword();
                final String opusName = etOpusName.getText().toString();
                String opusInfo = etOpusInfo.getText().toString();
                final String work_time = tvOpusTime.getText().toString();
                // All three fields must be non-empty. The time field holds whatever
                // onSaveSelectedDate last wrote into it.
                if (TextUtils.isEmpty(opusName) || TextUtils.isEmpty(opusInfo) || TextUtils.isEmpty(work_time)) {
                    CommonUtil.showShortToast("请填写完整的信息");
                    if (dialogManager != null) {
                        dialogManager.dismiss();
                    }
                } else {
                    // At least one picture is required, because a successful publish is only
                    // detected when uploadCount reaches pictureData.size().
                    if (pictureData.size() <= 0) {
                        CommonUtil.showShortToast("请至少上传一张作品图片");
                        if (dialogManager != null) {
                            dialogManager.dismiss();
                        }
                    } else {
                        // The work entry is created first because every image upload needs its
                        // work_id. On success the chain continues in getImgToken with that id.
                        APIUtils.uploadwork(UploadOpusActivity.this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), opusName, opusInfo, work_time, new VolleyListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("info", response);
                                ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                                // Both result checks must pass before dataObj is parsed into
                                // OpusIdBean, and a null bean stops the chain.
                                if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
                                    opusIdBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), OpusIdBean.class);
                                    if (opusIdBean != null) {
                                        getImgToken(opusIdBean.getWork_id());
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (dialogManager != null) {
                                    dialogManager.dismiss();
                                }
                                CommonUtil.showShortToast("发布失败");
                            }
                        });
                    }
                }
                break;
            case R.id.tv_opus_time:
                // The date dialog is built on the first tap and then reused; its save callback is
                // onSaveSelectedDate below.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
        }
    }

    /**
     * 获取图片token
     *
     * @param id 作品id
     */
    public void getImgToken(final String id) {
        // One token request serves all images. A failed check or network error hides the progress
        // dialog and shows the image failure toast.
        APIUtils.getImgToken(this, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.i("info", response);
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
                    vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
                    if (vedioTokenBean != null) {
                        // Starts every upload at once; they complete asynchronously and in any
                        // order. Each key joins the user id, "_img", the index and the current
                        // millis, so user 42, index 1 and millis 1000 give "42_img11000".
                        for (int i = 0; i < pictureData.size(); i++) {
                            String imgpath = pictureData.get(i);
                            String key = SharePrefrenUtil.getUserId() + "_img" + i + System.currentTimeMillis();
                            uploadImgs(imgpath, vedioTokenBean.getQiniutoken(), key, "5", id);
                        }
                    }
                } else {
                    if (dialogManager != null) {
                        dialogManager.dismiss();
                    }
                    CommonUtil.showShortToast("图片上传失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "error=" + error);
                if (dialogManager != null) {
                    dialogManager.dismiss();
                }
                CommonUtil.showShortToast("图片上传失败");
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImgs(String data, final String token, String key, final String type, final String id) {
        // Params with the "x:" prefix are Qiniu custom variables sent along with the file; here
        // they carry the work id and the upload type string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("x:id", id);
        map.put("x:uploadtype", type);
        UploadManager uploadManager = new UploadManager();
        // put takes the local path, the object key, the token, the completion handler and the
        // options built below.
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                Log.i("info", String.valueOf(res));
                try {
                    // Only a JSON body with flag equal to "success" counts. If res is null, the
                    // call throws inside the try and lands in the catch, which hides the dialog
                    // and shows the failure toast.
                    if (res.has("flag")) {
                        if (res.getString("flag").equals("success")) {//图片上传成功后
                            uploadCount++;
                            // Finishes only on the success that brings the count to the list size,
                            // for example the third success when three images are queued.
                            if (uploadCount == pictureData.size()) {
                                if(dialogManager!=null){
                                    dialogManager.dismiss();
                                }
                                CommonUtil.showShortToast("上传成功");
                                setResult(RESULT_CHAGED);
                                if (dialogManager != null) {
                                    dialogManager.dismiss();
                                }
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (dialogManager != null) {
                        dialogManager.dismiss();
                    }
                    CommonUtil.showShortToast("图片上传失败");
                }
            }
        }, new UploadOptions(map, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /**
     * 选择发布时间的回调
     * 将选择的时间赋值给textview
     *
     * @param selectedDate 选择的时间
     */
    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // The chosen date string is shown here and later read back as work_time when publishing.
        tvOpusTime.setText(selectedDate);
    }

    /**
     * 接收图片、并显示
     */
    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the add tile, so an empty list still shows one cell.
            return pictureData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle; its ImageView is kept
            // in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_picture, null);
                holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The placeholder is set first so a recycled cell does not show its previous image
            // while the new one loads.
            holder.ivPicture.setImageResource(R.drawable.default_loading);// 用于显示图片前，先显示图片
            if (position == 0) {//第一个始终显示+号
                holder.ivPicture.setImageResource(R.drawable.tianjiazhaopian);
            } else {
                // The stored path is loaded as a file URI with memory and disk caching turned off.
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(pictureData.get(position - 1))).toString(), holder.ivPicture, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
            }
            return view;
        }

        private class ViewHolder {
            ImageView ivPicture;
        }
    }
}
