/*
 * Settings screen that sends taps on its rows to sub-screens, clears and re-measures the app's
 * caches, starts an update check and logs the user out. Logging out goes through several steps: a
 * logged-in user is first checked on the server through IsBindding. The callback stores isBind and
 * posts message 1 to handler. On the main thread, handler shows either the bind prompt or the quit
 * dialog. isExit, set from BoundActivity's result, sends the user straight to the quit dialog. The
 * cache label is recalculated in onStart and again after every clearing attempt.
 */
package com.mineren.weijuxing.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.settingactivity.AccountSafeActivity;
import com.mineren.weijuxing.my.settingactivity.SetNotifiActivity;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.show.fragment.HotVideoFragment;
import com.mineren.weijuxing.show.fragment.MyFourceFragment;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.DataCleanManager;
import com.mineren.weijuxing.utils.FileUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.BinddingDialog;
import com.mineren.weijuxing.widget.WJXCommonDialog;

import java.io.File;

// 设置
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RelativeLayout layoutAccountSafe, layoutAccountBind,
                            layoutNotification, layoutClearCache, layoutCheckUpdata,
                            layoutExit;

    // 显示缓存大小
    private TextView tvCacheSize;

    /**
     * Holds the server's "bind" value for the current user; 0 is the only value that leads to the
     * bind prompt, and it stays 0 until IsBindding succeeds.
     */
    private int isBind = 0;
    //需要退出的标志值
    private boolean isExit;


    /**
     * Created as a field initializer on the main thread, so message 1 posted from the network
     * callback is handled there, where dialogs can be shown.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When BoundActivity has returned isExit as true, the bind prompt is skipped
                    // whatever isBind says.
                    if (!isExit) {
                        //如果没有绑定 则显示绑定弹框 如果已经绑定 则直接显示退出弹框
                        if (isBind == 0) {
                            ShowBinddingDialog();
                        }else {
                            showQuitDialog();
                        }
                    }else {
                        showQuitDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViews();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutAccountSafe = (RelativeLayout) findViewById(R.id.layout_account_safe);
        layoutAccountBind = (RelativeLayout) findViewById(R.id.layout_account_bind);
        layoutNotification = (RelativeLayout) findViewById(R.id.layout_notification);		//消息通知设置
        layoutClearCache = (RelativeLayout) findViewById(R.id.layout_clear_cache);
        layoutCheckUpdata = (RelativeLayout) findViewById(R.id.layout_check_updata);
        layoutExit = (RelativeLayout) findViewById(R.id.layout_exit);

        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

        ivBack.setOnClickListener(this);
        layoutAccountSafe.setOnClickListener(this);
        layoutAccountBind.setOnClickListener(this);
        layoutNotification.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutCheckUpdata.setOnClickListener(this);
        layoutExit.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the size label is refreshed when returning
        // from the sub-screens.
        caculateCacheSize();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;

            case R.id.layout_account_safe:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;

            case R.id.layout_account_bind:
                // Request code 20 and the "isSetting" extra are the same ones the bind prompt's
                // confirm button uses, so both entry points behave alike.
                startActivityForResult(new Intent(this, BoundActivity.class).putExtra("isSetting", true), 20);
                break;

            case R.id.layout_notification:
                startActivity(new Intent(this, SetNotifiActivity.class));
                break;

            case R.id.layout_clear_cache:
                clickClearCache();
                break;

            case R.id.layout_check_updata:
                application.getVision(true);
                break;

            case R.id.layout_exit:

                // A logged-in user needs the server round trip before any dialog appears; anyone
                // else gets the quit dialog at once.
                if (SharePrefrenUtil.getLoginInfo()) {
                    IsBindding();
                }else {
                    showQuitDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 评判是否已经绑定
     */
    public void IsBindding() {
        // Sends the stored username and password. A response that fails checkUpSuccess, or a
        // network error that is only logged, shows no dialog at all, so the exit row then does
        // nothing visible.
        APIUtils.IsBangdding(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.d("isBindding", "isuceess =" + response);
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    JsonObject Bindding = resultInfo.getDataObj();
                    isBind = Bindding.get("bind").getAsInt();
                    Log.d("isBindding", "" + isBind);
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("isBindding", "error =" + error);
            }
        });
    }

    /**
     * 显示绑定弹框
     *
     */
    private void ShowBinddingDialog() {
        // Cancel logs out without binding, using the same three steps as the quit dialog's confirm
        // button. Confirm opens BoundActivity instead of logging out.
        final BinddingDialog dialog = BinddingDialog.getInstance(this);
        dialog.setButtonCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                application.exit(false,"");
                HotVideoFragment.adapter = null;
                MyFourceFragment.adapter = null;
            }
        }).
                setButtonSureClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent  = new Intent(SettingsActivity.this,BoundActivity.class);
                        intent.putExtra("isSetting", true);
                        startActivityForResult(intent, 20);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared. A result code of 20 reads the "isExit" extra,
        // defaulting to false, and any other result leaves isExit unchanged.
        if (resultCode == 20) {
            isExit = data.getBooleanExtra("isExit",false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 清除缓存
    private void clickClearCache() {
        // A null negative listener still closes the dialog, because AlertDialog buttons dismiss by
        // default.
        new AlertDialog.Builder(this)
                .setMessage("确定要清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAppCache();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void clearAppCache() {

        // Local handler that shadows the field. It is built on the main thread, since this runs
        // from a dialog click, so the toast and the label update in caculateCacheSize happen on
        // the UI thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    CommonUtil.showShortToast("清除缓存成功");
                } else {
                    CommonUtil.showShortToast("清除缓存失败");
                }

                caculateCacheSize();
            }
        };
        // File deletion runs off the main thread; what is 1 on success and -1 if clearCache
        // throws.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    clearCache();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }

                // Sent in both outcomes, so the size label is recalculated even after a failure.
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Deletes databases, the internal cache and the external cache. The displayed size also counts
     * getFilesDir, which this method leaves in place, so the label need not drop to 0KB
     * afterwards.
     */
    public void clearCache() {
        // 清除本应用数据库和内部缓存
        DataCleanManager.cleanDatabases(this);
        DataCleanManager.cleanInternalCache(this);

        // 清除外部cache下的内容
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            DataCleanManager.cleanCustomCache(getExternalCacheDir());
        }
    }

    /**
     * Adds the sizes of filesDir, cacheDir and, when available, the external cache dir, then
     * writes the total into tvCacheSize. It must run on the main thread because it updates a view.
     */
    private void caculateCacheSize() {

        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();

        fileSize += FileUtil.getDirSize(filesDir);
        fileSize += FileUtil.getDirSize(cacheDir);

        // 统计外部缓存目录大小
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            File externalCacheDir = getExternalCacheDir();
            // getExternalCacheDir can return null, for example when external storage is not
            // mounted, so that directory is then left out of the total.
            if (externalCacheDir != null) {
                System.out.println("externalCacheDir" + externalCacheDir.getAbsolutePath());
                fileSize += FileUtil.getDirSize(externalCacheDir);
            }
        }
        // When all directories are empty the total stays 0, and the label shows the literal "0KB"
        // without calling formatFileSize.
        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize);
        tvCacheSize.setText(cacheSize);
    }

    public void showQuitDialog(){
        // Custom dialog that touching outside cannot close; only its two buttons dismiss it.
        final WJXCommonDialog dialog = new WJXCommonDialog(SettingsActivity.this, R.style.customDialogStyle);
        View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.view_comm_dialog, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        Button button_ok = (Button) view.findViewById(R.id.dialog_button_ok);//确定按钮
        Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancle);//取消按钮

        dialog_title.setVisibility(View.VISIBLE);
        dialog_title.setText("你确定退出当前账号？");
        button_ok.setText("确定");
        button_cancel.setText("取消");

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isShowing check makes a second tap after dismissal a no-op, so the logout
                // steps run at most once per dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    application.exit(false,"");
                    HotVideoFragment.adapter = null;
                    MyFourceFragment.adapter = null;
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
