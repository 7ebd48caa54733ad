/*
 * Collects a user's profile (nickname, country, area, gender and avatar), uploads it, then opens
 * the recommendation screen. The Next button is enabled only while nickname, country and area are
 * all non-empty. The fields can be prefilled from a serializable "thridInfo" extra. The avatar
 * goes through a chooser, then camera or gallery, then crop, then a token request, then a Qiniu
 * upload. A successful upload broadcasts a change and decodes the local file into the header view
 * off the main thread. Pressing back twice within two seconds finishes every activity held in
 * MyApplication.mList.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.MyNewInfo;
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
import com.mineren.weijuxing.widget.CircleImageView;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PerfectActivity extends BaseActivity implements View.OnClickListener
		, LocationSelectorDialogBuilder.OnSaveLocationLister, CompoundButton.OnCheckedChangeListener, TextWatcher {


	// 绑定id
	private EditText etName;
	private TextView tvCountry;
	private TextView tvArea;
	private CheckBox ckMale;
	private CheckBox ckFmale;
	private Button btnNext;
	private TextView tvRule;
	private CircleImageView ivHeader;
	private RelativeLayout rlCountry;
	private RelativeLayout rlArea;
	/**
	 * Remote avatar URL from the prefill; when non-null, Next may submit without a fresh local
	 * upload.
	 */
	private String img;
	private final int REQUEST_CHOICE_WAY = 1;
	private String gender = "男";// 性别
	private ProgressDialogManager dialogManager;
	private LocationSelectorDialogBuilder locationBuilder;
	private PhotoUtil mPhotoUtil;
	private ProgressDialogManager dialogManager1;
	/**
	 * Token response from the last getImgToken call, kept for the upload that follows it.
	 */
	private VedioTokenBean vedioTokenBean;
	/**
	 * Read by the Qiniu cancellation signal, which may poll it from upload threads, hence
	 * volatile.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * Local temp path of the cropped avatar, set as soon as crop returns and before its upload
	 * finishes.
	 */
	private String path;
	/**
	 * Country list position returned by CountryActivity and sent back on the next launch so the
	 * previous choice can be shown.
	 */
	private int pos;// 国家位置
	/**
	 * Back-press counter for the double-press exit in dispatchKeyEvent.
	 */
	private int back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_my_info);

		// Listeners are attached here before prefilling, so the setText calls below fire
		// onTextChanged and may enable Next, and the setChecked calls fire onCheckedChanged, which
		// updates gender.
		setView();
		MyNewInfo thridInfo = (MyNewInfo) getIntent().getSerializableExtra("thridInfo");
		if (thridInfo!=null){


			etName.setText(thridInfo.getNickname());

			tvArea.setText(thridInfo.getCity());


			img = thridInfo.getImg();
			MyUILUtils.displayImage(img,ivHeader,R.drawable.yuannoimag);

			String sex = thridInfo.getGender();

			// Any value other than "男", including null, checks the female box.
			if ("男".equals(sex)) {
				ckMale.setChecked(true);
				ckFmale.setChecked(false);
			} else {
				ckFmale.setChecked(true);
				ckMale.setChecked(false);
			}

			tvCountry.setText(thridInfo.getContry());


		}

	}

	public void setView() {

		etName = (EditText) findViewById(R.id.et_nickname);
		tvCountry = (TextView) findViewById(R.id.tv_country_detail);
		tvArea = (TextView) findViewById(R.id.tv_area_detail);
		ckMale = (CheckBox) findViewById(R.id.ck_male);
		ckFmale = (CheckBox) findViewById(R.id.ck_fmale);
		btnNext = (Button) findViewById(R.id.btn_next);
		tvRule = (TextView) findViewById(R.id.tv_rule);
		ivHeader = (CircleImageView) findViewById(R.id.iv_head);
		rlCountry = (RelativeLayout) findViewById(R.id.rl_country);
		rlArea = (RelativeLayout) findViewById(R.id.rl_area);

		tvRule.setOnClickListener(this);
		ivHeader.setOnClickListener(this);
		ckFmale.setOnCheckedChangeListener(this);
		ckMale.setOnCheckedChangeListener(this);
		rlCountry.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		dialogManager = ProgressDialogManager.newInstance(PerfectActivity.this);
		
		etName.addTextChangedListener(this);
		tvArea.addTextChangedListener(this);
		tvCountry.addTextChangedListener(this);

	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// All three fields are re-read whichever one changed. For example, nickname "a" with an
		// empty country keeps Next disabled until a country is set.
		String username = etName.getText().toString();
		String country = tvCountry.getText().toString();
		String area = tvArea.getText().toString();

		if (username.length() > 0 && country.length() > 0
				&& area.length() > 0) {
			btnNext.setEnabled(true);
		} else {
			btnNext.setEnabled(false);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecking the other box re-enters this listener with isChecked false, which does
		// nothing, so there is no loop. gender takes the checkbox label text, so uploadInfo's
		// mapping depends on the labels reading "男" and "女".
		switch (buttonView.getId()) {
		case R.id.ck_male:
			if (isChecked) {
				ckMale.setChecked(true);
				ckFmale.setChecked(false);
				gender = ckMale.getText().toString();
			}
			break;
		case R.id.ck_fmale:
			if (isChecked) {
				ckFmale.setChecked(true);
				ckMale.setChecked(false);
				gender = ckFmale.getText().toString();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:// 下一步
			// An avatar counts as present if a crop produced a local path or the prefill supplied
			// a URL.
			if (path == null && img == null) {
				CommonUtil.showShortToast("请上传头像");
			} else {
				uploadInfo();
			}
			break;
		case R.id.tv_rule:// 用户条款
			intent = new Intent(application, HtmlDetailActivity.class);
			intent.putExtra("title", "用户注册条款");
			intent.putExtra("tiaokuan", "用户注册条款");
			startActivity(intent);
			break;
		case R.id.iv_head:// 头像上传
			intent = new Intent(this, ChoicePicWayActivity.class);
			startActivityForResult(intent, REQUEST_CHOICE_WAY);
			break;
		case R.id.rl_country:// 选择国家
			Intent i = new Intent(this,CountryActivity.class);
			i.putExtra("position", pos);
			// The result is recognised in onActivityResult by result code 200, not by this request
			// code.
			startActivityForResult(i, 200);
			break;
		case R.id.rl_area:// 选择区域
			// The dialog builder is created once and reused on later taps.
			if(locationBuilder == null) {
				locationBuilder = LocationSelectorDialogBuilder.getInstance(this, false);
			}
			locationBuilder.setOnSaveLocationLister(this);
			locationBuilder.show();
			break;
		case R.id.ck_male:// 男
			ckMale.setChecked(true);
			gender = ckMale.getText().toString();
			break;
		case R.id.ck_fmale:// 女
			ckFmale.setChecked(true);
			gender = ckFmale.getText().toString();
			break;
		}
	}

	/**
	 * 上传信息
	 */
	private void uploadInfo() {

		String nickname = etName.getText().toString();
		String sgender = gender;
		String country = tvCountry.getText().toString();
		String area = tvArea.getText().toString();
		String sex = "";

		// "男" maps to "1" and "女" maps to "0". Any other gender text is sent as an empty string.
		if ("男".equals(sgender)) {
			sex = "1";
		}else if ("女".equals(sgender)) {
			sex = "0";
		}
		// The dialog is dismissed in both the success and error callbacks.
		dialogManager.setMessageAndShow("正在上传资料...");
		// 修改用户信息
		APIUtils.editUserInfo(application, SharePrefrenUtil.getUsername()
				, SharePrefrenUtil.getPassword(), nickname, sex
				, area, country, "", "", new VolleyListener() {

					@Override
					public void onResponse(String response) {
						dialogManager.dismiss();
						ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
						// On success the profile refetch starts asynchronously, and the
						// recommendation screen opens without waiting for it. This activity stays
						// on the stack.
						if (CheckResult.checkUpSuccess(resultInfo)) {
							CommonUtil.showShortToast( "资料上传成功");
							getUserInfoAndSave();
							// 推荐频道界面
							Intent intent = new Intent(PerfectActivity.this, RecommNewFoucsActivity.class);
							startActivity(intent);
						} else {
							CommonUtil.showShortToast(resultInfo.info);
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialogManager.dismiss();
						CommonUtil.showErrorToast();
					}
		});
	}

	/**
	 * 获得用户个人信息并保存
	 */
	public void getUserInfoAndSave() {

		APIUtils.myInfo(MyApplication.getInstance(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// The data object is stored as its string form. A failed or unsuccessful
					// refetch leaves saved info unchanged.
					SharePrefrenUtil.saveUserInfo(resultInfo.getDataObj().toString());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void pickPic() {
		// PhotoUtil is created lazily in each helper, so whichever step runs first creates it and
		// later steps share its temp file.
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
			// A failure to start the camera is swallowed, so nothing happens and no message is
			// shown.
			mPhotoUtil.takePhoto();
		} catch (IllegalAccessException e) {
		}
	}

	private void cropPic(Uri uri) {
		if (mPhotoUtil == null) {
			mPhotoUtil = new PhotoUtil(this);
		}
		mPhotoUtil.cropPhoto(uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REQUEST_CHOICE_WAY:
					if (data != null) {
						// The chooser returns click 0 for camera and 1 for album. Any other value,
						// or no extra (which reads as -1), does nothing.
						int click = data.getIntExtra("click", -1);
						if (click == 0) {// 相机
							takePic();
						} else if (click == 1) {// 相册
							pickPic();
						}
					}
					break;
				case 101: // 如果是直接从相机获取
					// The camera writes to PhotoUtil's temp file, so that file, not the returned
					// intent, is cropped.
					cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
					break;
				case 102:
					if (data != null) {
						cropPic(data.getData());
					}
					break;
				case 103:
					// 获取缓存图片
					dialogManager1 = new ProgressDialogManager(this);
					dialogManager1.setMessageAndShow("正在上传...");
					// The crop result is read back from the same temp path and becomes the
					// candidate avatar.
					path = mPhotoUtil.getTempPath().toString();
					getImgToken(path);
					break;
			}
		}else if(resultCode == 200){
			// A result code of 200 is treated as a country selection regardless of which request
			// returned it.
			String country = data.getStringExtra("country");
			pos = data.getIntExtra("position",0);
			tvCountry.setText(country);
		}
	}

	public void getImgToken(final String videopath) {
		APIUtils.getImgToken(PerfectActivity.this, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				// Both the status and its data object must pass, and the parsed bean must be
				// non-null, before uploading. Otherwise the dialog closes and the server's info
				// message is shown.
				if (CheckResult.checkUpSuccess(resultInfo)
						&& CheckResult.checkObjSuccess(resultInfo)) {

					vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);

					if (vedioTokenBean != null) {
						// The key combines user id, "_img" and the current millis, so user "42" at
						// 123456 ms gives "42_img123456", which differs per upload.
						String key = SharePrefrenUtil.getUserId() + "_img" + System.currentTimeMillis();
						uploadImgs(videopath, vedioTokenBean.getQiniutoken(), key, "1");
						return;
					}

				}
				if (dialogManager1 != null) {
					dialogManager1.dismiss();
				}
				CommonUtil.showErrorInfoToast(resultInfo.getInfo());

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("error", "error=" + error);
				if (dialogManager1 != null) {
					dialogManager1.dismiss();
				}
				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * 上传图片至七牛
	 * 
	 * @param filePath 图片本地路径
	 * @param token token
	 * @param key key
	 * @param uploadType 上传图片类型 1:代表上传用户头像
	 */
	private void uploadImgs(final String filePath, String token, String key, String uploadType) {
		// User id and upload type travel as the params map of UploadOptions alongside the file.
		Map<String, String> map = new HashMap<String, String>();
		map.put("x:id", SharePrefrenUtil.getUserId());
		map.put("x:uploadtype", uploadType);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filePath, key, token,
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {

						// The dialog is dismissed before the response is inspected, so it closes
						// whether or not the upload succeeded.
						if (dialogManager1 != null) {
							dialogManager1.dismiss();
						}

						try {

							// Only a JSON response whose "flag" is "success" counts. Anything
							// else, including an exception while reading it, shows nothing
							// further.
							if (response.has("flag")&& response.getString("flag").equals("success")) {

								sendUpdataInfoBroadcast();

								CommonUtil.showShortToast("头像上传成功");

								// The local path is handed to the handler, which redraws the
								// header from the file just uploaded.
								Message msg = handler.obtainMessage();
								msg.obj = filePath;
								msg.what = 10001;
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
						}

					}
				}, new UploadOptions(map, null, false, new UpProgressHandler() {

					@Override
					public void progress(String arg0, double arg1) {
					}
				}, new UpCancellationSignal() {

					@Override
					public boolean isCancelled() {
						// The upload stops if this returns true.
						return isCancelled;
					}
				}));

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 10001:
					final String path = (String) msg.obj;

					// Decoding a full image file can be slow, so it runs on a worker thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final Bitmap bitmap = BitmapFactory.decodeFile(path);

							// An unreadable file yields null and leaves the current avatar
							// unchanged. The view is touched only via runOnUiThread.
							if (bitmap != null) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ivHeader.setImageBitmap(bitmap);
									}
								});

							}
						}
					}).start();

					break;

				default:
					break;
			}

		};
	};

	private void sendUpdataInfoBroadcast() {
		// Notifies receivers registered for this action that the user's info changed.
		Intent i = new Intent("com.reike.upinfo");
		sendBroadcast(i);
	}

	@Override
	public void onSaveLocation(String location, String provinceId, String cityId) {
		// Only the display text is kept, and the province and city ids are dropped. setText
		// re-runs the Next-button check through the TextWatcher.
		tvArea.setText(location);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// A first press at t=0 gives back=1, shows the toast and schedules a reset after
				// 2000 ms. A second press at 1.5 s gives back=2 and closes the app. A press at 2.5
				// s comes after the reset, so it counts as 1 again.
				back = back + 1;
				if (back == 1) {
					String appName = getResources().getString(R.string.app_name);
					CommonUtil.showToast("再按一次直接退出 " + appName);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							back = 0;
						}
					}, 2000);
				}

				if (back == 2) {
					// Every activity in the application's shared list is finished, not just this
					// one.
					for (int i = 0; i < MyApplication.mList.size(); i++) {
						MyApplication.mList.get(i).finish();
					}
				}
				// Back key-down events are consumed here, so the default back handling never
				// finishes this activity on its own.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
