/*
 * Shows the photos returned by APIUtils.myPhoto in a pull-to-refresh grid whose first cell is an
 * add tile, loading them in pages of 12, and lets the user view, delete or upload photos.
 * Pull-down and a successful upload call initData, which resets the page index to 0 so that
 * loadData replaces the list; pull-up advances the index so that loadData appends. The pictures
 * list is shared by the adapter, the item-click handler and the delete callbacks, and every grid
 * position is offset by one because of the add tile. Adding a photo goes through
 * ChoicePicWayActivity, then PhotoUtil or AlbumActivity, and ends in updatePicture, which uploads
 * the file and reloads page 0.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.king.photo.activity.AlbumActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.my.model.MyPicture;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.service.UploadFileService;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.ChoicePicWayActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddPictureActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshGridView gvAddPicture;
    /**
     * Backing list for the grid, in server order; the adapter shows pictures.get(p - 1) at grid
     * position p.
     */
    ArrayList<MyPicture> pictures = new ArrayList<MyPicture>();
    private AddPictureAdapter addPictureAdapter;

    private TextView tvDelete;
    /**
     * Total count from the server's dataCount, taken from the last successful response that
     * carried it; pull-up compares it with pictures.size() to decide whether another page exists.
     */
    private int webCount;// 网络上图片count
    /**
     * Zero-based index of the last page requested; initData resets it to 0 and a failed load may
     * step it back.
     */
    int index = 0;

    /**
     * Delete mode, toggled by tv_delete; while true, getView shows the delete icon on every photo
     * cell.
     */
    boolean isDelete = false;

    private String username, password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_picture);
        findViews();
        initData();
        username = SharePrefrenUtil.getUsername();
        password = SharePrefrenUtil.getPassword();
        // dialogManager is used only by the delete-icon handler in the adapter.
        dialogManager = ProgressDialogManager.newInstance(this);
    }

    private void findViews() {
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        gvAddPicture = (PullToRefreshGridView) findViewById(R.id.gv_add_picture);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which requests the next
        // page.
        gvAddPicture.setMode(PullToRefreshBase.Mode.BOTH);
        findViewById(R.id.iv_back).setOnClickListener(this);

        addPictureAdapter = new AddPictureAdapter();
        gvAddPicture.setAdapter(addPictureAdapter);
        GridView gridView = gvAddPicture.getRefreshableView();
        tvDelete.setOnClickListener(this);

        // 设置加载更多事件
        gvAddPicture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                initData();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // More pages are requested only while fewer items are loaded than webCount. index
                // advances before the request, and a failed request steps it back so the next pull
                // retries that page.
                if (CheckResult.checkIsLessThenCount(webCount,
                        pictures.size())) {
                    index++;
                    loadData(index);
                } else {
                    gvAddPicture.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭刷新
                            gvAddPicture.onRefreshComplete();
                            CommonUtil.showErrorInfoToast("已加载全部数据");
                        }
                    }, 1000); // 延时1s
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile, so it opens the pick-method chooser, whose answer
                // arrives in onActivityResult under REQUEST_CHOICE_WAY.
                if (position == 0) {
                    Intent intent = new Intent(AddPictureActivity.this, ChoicePicWayActivity.class);
                    startActivityForResult(intent, REQUEST_CHOICE_WAY);
                } else {
                    Intent intent = new Intent(AddPictureActivity.this, ImageActivity.class);
                    // Collects every loaded image URL, and position - 1 selects the tapped one;
                    // for example, grid cell 3 opens the viewer at list index 2.
                    ArrayList<String> images = new ArrayList<String>();
                    for (int i = 0; i < pictures.size(); i++) {
                        String img = pictures.get(i).getImg();
                        images.add(img);
                    }
                    ImageData imageData = new ImageData(images, position - 1, ImageActivity.TYPE_URL);
                    intent.putExtra("image", imageData);
                    startActivity(intent);
                }
            }
        });
    }

    public void initData() {
        // Resetting to 0 makes loadData's callback clear and replace the list instead of appending
        // to it.
        index = 0; //记录当前页数
        loadData(index);
    }

    /**
     * Requests page index with 12 items per page. Each callback captures the index parameter, so
     * it knows which page it answers even after the field has changed.
     */
    public void loadData(final int index) {
        String pagesize = "12";
        APIUtils.myPhoto(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), index + "", pagesize, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // The refresh is completed before parsing, so the spinner stops whether or not the
                // result passes checkSuccess.
                gvAddPicture.onRefreshComplete();
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                if (CheckResult.checkSuccess(resultInfo)) {
                    List<MyPicture> picturesData = gson.fromJson(resultInfo.getDataList(), MyPicture.getListType());

                    // Page 0 replaces the whole list, as on pull-down or after an upload; later
                    // pages append, so a list of 24 grows to 36 when page index 2 brings 12 items.
                    if (index <= 0) {
                        pictures.clear();
                        pictures.addAll(picturesData);
                    } else {
                        pictures.addAll(picturesData);
                    }
                    addPictureAdapter.notifyDataSetChanged();

                    String dataCount = resultInfo.getDataCount();
                    // A missing dataCount leaves webCount at its previous value, which is 0 before
                    // any count has arrived.
                    if (dataCount != null) {
                        webCount = Integer.parseInt(dataCount);
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                gvAddPicture.onRefreshComplete();
                // The index steps back only if no newer request has changed the field. For
                // example, a failed page 3 moves index from 3 to 2, but if initData has already
                // reset it to 0, it stays 0.
                if (index > 0 && AddPictureActivity.this.index == index) {
                    AddPictureActivity.this.index = index - 1;
                }
                CommonUtil.showErrorToast();
            }
        });
    }

    class AddPictureAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // One extra cell holds the add tile, so 5 loaded pictures give 6 cells.
            return pictures.size() + 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled through the ViewHolder tag, so every per-position property below
            // (delete visibility, image, scale type) is set again on each call.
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
            // The add tile always hides its delete icon, even in delete mode, so the delete
            // handler below is not reached from position 0.
            if (position == 0) {
                holder.ivPicture.setImageResource(R.drawable.tianjiazhaopian);
                holder.ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                MyPicture picture = pictures.get(position - 1);
                String imgUrl = picture.getImg();
                holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                MyUILUtils.displayImage(imgUrl, holder.ivPicture, R.drawable.default_loading);
            }

            // A new listener is attached on each bind so that it captures this cell's current
            // position.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除照片
                    dialogManager.setMessageAndShow("正在删除中...");
                    // The picture is read when the icon is tapped; on success, the entry at the
                    // same position is removed locally instead of reloading from the server.
                    final MyPicture picture = pictures.get(position - 1);
                    APIUtils.deletePhoto(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), picture.getPicId(), new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            dialogManager.dismiss();
                            ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                            // Deletion counts as done only when checkUpSuccess accepts the
                            // response; otherwise the server's info message is shown and the list
                            // is left unchanged.
                            if (CheckResult.checkUpSuccess(resultInfo)) {
                                CommonUtil.showShortToast("删除成功");
                                pictures.remove(position - 1);
                                addPictureAdapter.notifyDataSetChanged();
                            } else {
                                CommonUtil.showShortToast(resultInfo.getInfo());
                            }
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

        private class ViewHolder {
            ImageView ivPicture;
            ImageView ivDelete;
        }
    }

    private PhotoUtil mPhotoUtil;


    /**
     * PICTURE is compared with resultCode, not requestCode; TAKE_PICTURE is the request code used
     * to start AlbumActivity.
     */
    public static final int PICTURE = 213;
    public static final int TAKE_PICTURE = 21321;
    private static final int REQUEST_CHOICE_WAY = 1;
    /**
     * Local path of the image to upload, set from the PhotoUtil temp file and cleared after a
     * successful upload.
     */
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to PICTURE reloads from page 0, whatever request it answers.
        if (resultCode == PICTURE) {
            initData();
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 101 crops the PhotoUtil temp file; request 103 uploads that same temp
                // file. Both read mPhotoUtil, so it must already have been created.
                case 101:
                    cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
                    break;
                case 103:
                    imagePath = mPhotoUtil.getTempPath().toString();
                    // 上传图片
                    updatePicture();
                    break;
                case REQUEST_CHOICE_WAY:
                    if (data != null) {
                        // The chooser returns its choice in the "click" extra: 0 takes a photo and
                        // 1 opens the album; any other value, including a missing extra, does
                        // nothing.
                        int aClick = data.getIntExtra("click", -1);
                        if (aClick == 0) {
                            takePic();
                        } else if (aClick == 1) {
                            Intent intent = new Intent(this, AlbumActivity.class);
                            startActivityForResult(intent, TAKE_PICTURE);
                        }
                    }
                    break;
            }
        }
    }

    ProgressDialogManager dialogManager;

    public void updatePicture() {
        // Each upload gets its own dialog instead of using the shared dialogManager.
        final ProgressDialogManager pdm = ProgressDialogManager.newInstance(AddPictureActivity.this);
        pdm.setMessageAndShow("图片上传中...");
        // The credentials are sent as form fields alongside the file part named "image".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharePrefrenUtil.getUsername());
        params.put("password", SharePrefrenUtil.getPassword());

        UploadFileService.FormFile files = new UploadFileService.FormFile("image", imagePath);
        UploadFileService.UploadFile file = new UploadFileService.UploadFile(APIUtils.base() + "?m=user&a=uploadphoto", files, params);
        UploadFileService.upload(application, file, new UploadFileService.UploadListener() {
            @Override
            public void onFinish(String file, String data) {

                pdm.dismiss();
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(data, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    CommonUtil.showShortToast("图片上传成功");
                    // initData is posted with runOnUiThread so that the list reload and adapter
                    // refresh run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                    imagePath = null;
                } else {
                    CommonUtil.showShortToast(resultInfo.info);
                }
            }

            @Override
            public void onFail(String file, UploadFileService.Exc cause) {
                pdm.dismiss();
                CommonUtil.showShortToast("上传失败");
            }

            @Override
            public void onUploadFinish(String url) {

            }

            @Override
            public void onProcess(String file, long uploadSize, long wholeSize) {


            }

            @Override
            public void onStart() {

            }
        });
    }

    private void cropPic(Uri uri) {
        // PhotoUtil is created lazily; cropPic, pickPic and takePic each create it on first use.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_delete:
                // Toggling and notifying rebinds every cell so that the delete icons appear or
                // disappear; the label shows 确定 while in delete mode and 删除 otherwise.
                isDelete = !isDelete;
                addPictureAdapter.notifyDataSetChanged();
                if (isDelete) {
                    tvDelete.setText("确定");
                } else {
                    tvDelete.setText("删除");
                }
                break;
        }
    }
}
