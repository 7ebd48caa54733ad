/*
 * Shows a paged, pull-to-refresh list of chat groups: either the signed-in user's own groups or,
 * when another user's id arrives in the intent, that user's groups. The owner can also create a
 * new group here. Paging state (pageIndex, webCount, mgroupdata) is shared between the refresh
 * listener, initData's response handler and MyGroupAdapter, which renders mgroupdata directly.
 * Creating a group runs a chain of callbacks: the dialog's confirm button calls sendQunLiao, which
 * stores group_id and starts getImgToken, whose token drives uploadImgs, whose success calls
 * editGroup and then opens SelectActivity. Before that, the group image must pass through
 * onActivityResult's choose, capture or pick, and crop steps, which set imagePath.
 */
package com.mineren.weijuxing.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.GroupInfoObj;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VedioTokenBean;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.ChoicePicWayActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.EditGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//我的群组
public class MyGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shown from onCreate and dismissed by the first list response or error in initData; the
	 * group-creation callbacks also dismiss it.
	 */
	private ProgressDialogManager progressDialogManager;
	/**
	 * Created only when the confirm button starts group creation, and null until then, which is
	 * why dismissCreateDialogs checks it for null.
	 */
	private ProgressDialogManager progressDialogManager1;
	private List<MyGroupList> mgroupdata = new ArrayList<MyGroupList>();
	private PullToRefreshListView mPullToRefresh;
	/**
	 * Total row count from the server's dataCount, kept from the last page that carried one and
	 * compared with mgroupdata.size() before another page is requested.
	 */
	private int webCount;
	/**
	 * Zero-based page number sent with each request. Pull-up increments it before loading, and a
	 * failed or empty later page steps it back.
	 */
	private int pageIndex;
	private ListView mListView;

	private MyGroupAdapter myGroupAdapter;
	private TextView tvStart;
	private View layout_erro;
	/**
	 * Null or empty means the signed-in user's own groups; otherwise it is the id whose groups are
	 * listed, which hides the create button and sends item taps to ChatInfoActivity.
	 */
	private String userId;
	/**
	 * Id of the group just created by sendQunLiao; uploadImgs and its editGroup call read it, so
	 * it must be set before the token request starts.
	 */
	private String group_id;
	private VedioTokenBean vedioTokenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);
		progressDialogManager = new ProgressDialogManager(application);
		progressDialogManager.setMessage("正在创建群组..");
		progressDialogManager.show();
		userId = this.getIntent().getStringExtra("userId");
		MyInfo userInfo = SharePrefrenUtil.getUserInfo();
		// A missing extra leaves userId null, and an id equal to the signed-in user's is cleared
		// too, so in both cases the screen shows the user's own groups.
		if (userInfo.getUserId().equals(userId)) {
			userId = null;
		}
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data reloads from the first page on every resume, replacing the rows already shown.
		pageIndex = 0;
		initData();
	}

	/**
	 * Fetches an upload token and passes the file at imgpath to uploadImgs with type "2". A failed
	 * result check or a network error ends the creation flow by dismissing both dialogs and
	 * showing an error toast.
	 */
	public void getImgToken(final String imgpath) {
		APIUtils.getImgToken(this, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
					vedioTokenBean = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioTokenBean.class);
					if (vedioTokenBean != null) {
						// Builds a per-upload key as the user id, then "_img", then the current
						// milliseconds, so repeated uploads by one user get different keys.
						String key = SharePrefrenUtil.getUserId() + "_" + "img" + System.currentTimeMillis();
						uploadImgs(imgpath, vedioTokenBean.getQiniutoken(), key, "2");
					}
				} else {
					dismissCreateDialogs();
					CommonUtil.showErrorToast();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("error", "error=" + error);
				dismissCreateDialogs();
				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * Closes whichever progress dialogs exist; the creation error paths call it so the spinner
	 * does not stay up after a failure.
	 */
	private void dismissCreateDialogs() {
		if (progressDialogManager != null) {
			progressDialogManager.dismiss();
		}
		if (progressDialogManager1 != null) {
			progressDialogManager1.dismiss();
		}
	}

	/**
	 * Uploads the cropped image with Qiniu's UploadManager. The x:-prefixed params travel with the
	 * upload as custom variables carrying group_id and the type. The JSON reply in res decides
	 * whether the group name is then saved with editGroup.
	 */
	private void uploadImgs(final String filePath, String token, final String key, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("x:id", group_id);
		map.put("x:uploadtype", type);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res is null when the upload fails
				Log.i("info", String.valueOf(res));
				try {
					// res is null when the upload fails, so this call throws and the catch below
					// dismisses the dialogs and shows an error.
					if (res.has("flag") && res.getString("flag").equals("success")) {
						// Sends the name typed in the dialog; mdialog is set here because
						// editGroupInfo assigned it before creation began.
						APIUtils.editGroup(MyGroupActivity.this, SharePrefrenUtil.getUsername(),
								SharePrefrenUtil.getPassword(), mdialog.getMessage(), "", "", group_id,
								new VolleyListener() {

									@Override
									public void onResponse(String response) {
										if (progressDialogManager != null) {
											progressDialogManager.dismiss();
										}
										if (progressDialogManager1 != null) {
											progressDialogManager1.dismiss();
										}
										ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
												ResultInfo.class);
										// On success the dialog is reset to the default image and
										// empty text so it opens blank when reused, and then
										// SelectActivity is started for the new group.
										if (CheckResult.checkUpSuccess(resultInfo)) {
											if (mdialog != null) {
												mdialog.getImgView().setImageBitmap(BitmapFactory.decodeResource(
														getResources(), R.drawable.morentupian03));
												mdialog.getEdit().setText("");
												mdialog.dismiss();
											}
											
											Intent intent = new Intent(application, SelectActivity.class);
											intent.putExtra("groupid", group_id);
											intent.putExtra("editgroup", "112");
											startActivity(intent);

										}
									}

									@Override
									public void onErrorResponse(VolleyError arg0) {
										dismissCreateDialogs();
										CommonUtil.showErrorToast();
									}
								});
					}
				} catch (Exception e) {
					dismissCreateDialogs();
					CommonUtil.showErrorToast();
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
	 * Ignores its argument: the upload reads group_id from the field and the file from imagePath.
	 */
	private void updateInfo(final String group_id) {
		getImgToken(imagePath);
	}

	/**
	 * Polled by the upload's cancellation signal; the upload continues while this stays false.
	 */
	private volatile boolean isCancelled = false;

	private void dissGroup(String groupId) {
		APIUtils.dissGroup(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), groupId,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							Intent intent = new Intent();
							intent.setAction("www.weijuxing.quitgroup");
							intent.putExtra("isQuit", true);
							sendBroadcast(intent);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
					}
				});

	}

	/**
	 * 加载网页数据
	 */
	private void initData() {

		// One listener serves both the own-group and the other-user requests. It dismisses the
		// dialogs, ends the pull animation, then merges the page into mgroupdata.
		final VolleyListener volleyListener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				pdm.dismiss();
				progressDialogManager.dismiss();
				mPullToRefresh.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// An empty first page clears the list and shows the error layout; an empty later
					// page keeps the rows and steps pageIndex back.
					if (CheckResult.checkListFail(resultInfo)) {
						if (pageIndex > 0) {
							pageIndex--;
						} else {
							mgroupdata.clear();
							myGroupAdapter.notifyDataSetChanged();
							layout_erro.setVisibility(View.VISIBLE);
						}
					} else {
						layout_erro.setVisibility(View.GONE);
						String dataCount = resultInfo.getDataCount();
						// A missing dataCount keeps the previous webCount.
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}

						List<MyGroupList> list = gson.fromJson(resultInfo.getDataList(), MyGroupList.getListType());
						// Page 0 replaces the rows, so a pull-down or resume does not duplicate
						// them; later pages append. For example, pages 0 and 1 of 10 rows each
						// leave 20 rows.
						if (pageIndex == 0) {
							mgroupdata.clear();
						}
						mgroupdata.addAll(list);
						myGroupAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				mPullToRefresh.onRefreshComplete();
				// Stepping back means a failed pull-up from page 2 to page 3 leaves pageIndex at
				// 2, so the next pull-up asks for page 3 again; a failed page 0 stays at 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				CommonUtil.showErrorToast();
			}
		};

		// Both endpoints take the page number as a string and a page size of "10".
		if (TextUtils.isEmpty(userId)) {
			APIUtils.myGroup(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "",
					"10", volleyListener);
		} else {
			APIUtils.actor_group(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId,
					pageIndex + "", "10", volleyListener);
		}

	}

	private void findViews() {

		tvStart = (TextView) findViewById(R.id.tv_start);
		tvStart.setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_bar_title)).setText("我的群组");

		// Only the own-groups view offers the create button.
		if (TextUtils.isEmpty(userId)) {
			tvStart.setVisibility(View.VISIBLE);
		} else {
			tvStart.setVisibility(View.GONE);
		}

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.listView1);
		mListView = mPullToRefresh.getRefreshableView();
		myGroupAdapter = new MyGroupAdapter();
		mListView.setAdapter(myGroupAdapter);

		mListView.setOnItemClickListener(this);
		// 设置PullRefreshListView可上拉下拉
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		// 给PullRefreshListView添加上拉下拉监听器
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page only when CheckResult.checkIsLessThenCount accepts webCount
				// against the rows held. Otherwise it ends the refresh after 1000 ms and shows a
				// toast saying all data is loaded.
				if (CheckResult.checkIsLessThenCount(webCount, mgroupdata.size())) {
					pageIndex++;
					initData();
				} else {
					mPullToRefresh.postDelayed(new Runnable() {
						public void run() {
							mPullToRefresh.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					}, 1000);

				}
			}
		});

		layout_erro = findViewById(R.id.layout_erro);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_finish:
			finishActivity();
			break;

		case R.id.tv_start:
			editGroupInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the group on the server. A non-null obj yields the new group id, which starts the
	 * image upload through updateInfo; a failed check shows the server's info message instead.
	 */
	private void sendQunLiao() {
		APIUtils.createGroup(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
				new VolleyListener() {

					@Override
					public void onResponse(String response) {

						ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							if (!resultInfo.getData().get("obj").isJsonNull()) {
								GroupInfoObj ginfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(),
										GroupInfoObj.class);
								group_id = ginfo.getGroupId();
								updateInfo(group_id);
							}

						} else {
							dismissCreateDialogs();
							CommonUtil.showToast(resultInfo.getInfo());
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissCreateDialogs();
						CommonUtil.showErrorToast();
					}
				});
	}

	// 编辑框
	private EditGroupDialog mdialog;
	private PhotoUtil mPhotoUtil;
	private final int REQUEST_CHOICE_WAY = 1; // 选择图片方式

	/**
	 * Path of the cropped image file. Only the crop result sets it, and the confirm button
	 * requires it before creation starts.
	 */
	String imagePath = null;

	/**
	 * 功能描述:编辑群信息
	 */
	private void editGroupInfo() {
		// Reassigns mdialog each time the create button is pressed; the upload callbacks later
		// read this same field.
		mdialog = EditGroupDialog.getInstance(this);
		mdialog.setButtonImgClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGroupActivity.this, ChoicePicWayActivity.class);
				startActivityForResult(intent, REQUEST_CHOICE_WAY);
			}
		}).setButtonCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		}).setButtonSureClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = mdialog.getMessage();

				// The name is checked first and then the image; if either is missing, a toast is
				// shown and nothing is started.
				if (TextUtils.isEmpty(message)) {
					CommonUtil.showErrorInfoToast("群名称未输入，请输入");
					return;
				}

				if (StringUtil.isEmptyString(imagePath)) {
					CommonUtil.showErrorInfoToast("请选择一张图片");
				} else {
					if (progressDialogManager != null) {
						progressDialogManager1 = new ProgressDialogManager(MyGroupActivity.this);
						progressDialogManager1.setMessage("正在加载数据...");
						progressDialogManager1.show();
					}
					sendQunLiao();
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled chooser, camera, gallery or crop
		// leaves imagePath and the preview unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOICE_WAY:
				if (data != null) {
					// A click extra of 0 starts the camera and 1 starts the gallery; -1, meaning
					// no extra, or any other value does nothing.
					int type = data.getIntExtra("click", -1);
					if (type == 0) {
						takePic();
					} else if (type == 1) {
						pickPic();
					}
				}
				break;
			case 101: // 拍照返回
				// The camera writes to PhotoUtil's temp file, so that file's Uri is cropped rather
				// than anything in the returned intent.
				cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
				break;
			case 102: // 相册选择返回
				if (data != null) {
					cropPic(data.getData());
				}
				break;
			case 103: // 裁剪返回
				// imagePath becomes the temp file's path, which is the file uploaded later, while
				// the preview uses the bitmap in the data extra.
				imagePath = mPhotoUtil.getTempPath().toString();
				mdialog.getImgView().setImageBitmap((Bitmap) data.getExtras().get("data"));
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 从相册选择图片
	 */
	private void pickPic() {
		// PhotoUtil is created lazily and shared by the pick, capture and crop steps, so the temp
		// path read in onActivityResult belongs to the same instance.
		if (mPhotoUtil == null) {
			mPhotoUtil = new PhotoUtil(this);
		}
		mPhotoUtil.pickPhoto();
	}

	/*
	 * 相机获取图片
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

	private void cropPic(Uri uri) {
		if (mPhotoUtil == null) {
			mPhotoUtil = new PhotoUtil(this);
		}
		mPhotoUtil.cropPhoto(uri);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// 如果是自己的群组
		if (TextUtils.isEmpty(userId)) {

			// Subtracts one so that list position 1 maps to mgroupdata index 0, matching the
			// header row the pull-to-refresh list places above the data.
			MyGroupList myGroup = mgroupdata.get(position - 1);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("huanxinId", myGroup.getHuanxinId());
			intent.putExtra("groupId", myGroup.getGroupId());
			intent.putExtra("groupName", myGroup.getGroupName());
			// Passes the row itself as groupInfo, along with its ids, name, ishost and a chatType
			// of 2.
			intent.putExtra("chatType", 2);
			intent.putExtra("groupInfo", myGroup);
			intent.putExtra("ishost", myGroup.getIshost());
			startActivity(intent);

		} else {
			// Another user's groups open ChatInfoActivity with isMy set to false instead of a
			// chat.
			MyGroupList myGroup = mgroupdata.get(position - 1);
			Intent intent = new Intent(this, ChatInfoActivity.class);
			intent.putExtra("groupid", myGroup.getGroupId());
			intent.putExtra("groupName", myGroup.getGroupName());
			intent.putExtra("isMy", false);
			startActivity(intent);
		}
	}

	/**
	 * Renders mgroupdata directly and getCount follows its size, so every change to that list must
	 * be followed by notifyDataSetChanged, as initData does.
	 */
	class MyGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mgroupdata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_mygroup, null);
				holder = new ViewHolder();
				holder.imageView1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
				holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
				holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
				holder.tvQunzhu = (TextView) convertView.findViewById(R.id.tv_qunzu);
				holder.btnApply = (Button) convertView.findViewById(R.id.btn_apply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows keep the previous row's visibility and listener, so both are reset
			// before binding.
			holder.btnApply.setVisibility(View.VISIBLE);
			holder.btnApply.setOnClickListener(null);

			MyGroupList myGroupList = mgroupdata.get(position);

			holder.tvGroup.setText(myGroupList.getGroupName());
			holder.tvPeople.setText(myGroupList.getGroupNum());
			holder.tvQunzhu.setVisibility(View.INVISIBLE);

			final ImageView img = holder.imageView1;
			// An empty image URL shows the default drawable, and loading failures or cancellations
			// fall back to the same drawable.
			if (StringUtil.isEmptyString(myGroupList.getGroupImg())) {
				img.setImageResource(R.drawable.morentupian03);
			} else {
				ImageLoader.getInstance().displayImage(myGroupList.getGroupImg(), img,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								img.setImageResource(R.drawable.morentupian03);
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								img.setImageResource(R.drawable.morentupian03);
							}
						});
			}

			myGroupList.getGroupId();
			myGroupList.getHuanxinId();

			// The badge is shown only when ishost is "1".
			if ("1".equals(myGroupList.getIshost())) {
				holder.tvQunzhu.setVisibility(View.VISIBLE);
			} else {
				holder.tvQunzhu.setVisibility(View.INVISIBLE);
			}

			// In the own-groups view the button is hidden. Otherwise the add values "0", "1" and
			// "2" each choose a background, and any other value hides the button.
			String add = myGroupList.getAdd();
			if (TextUtils.isEmpty(userId)) {
				holder.btnApply.setVisibility(View.GONE);
			} else {

				if ("0".equals(add)) {
					holder.btnApply.setBackgroundResource(R.drawable.btn_shenqingjiaru);
				} else if ("1".equals(add)) {
					holder.btnApply.setBackgroundResource(R.drawable.yijiaru);
				} else if ("2".equals(add)) {
					holder.btnApply.setBackgroundResource(R.drawable.btn_yishengqing);
				} else {
					holder.btnApply.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			CircleImageView imageView1;
			TextView tvGroup;
			TextView tvPeople;
			TextView tvQunzhu;
			Button btnApply;
		}

	}

}
