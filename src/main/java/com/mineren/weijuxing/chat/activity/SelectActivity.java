/*
 * Shows a paged, pull-to-refresh list of the user's followed accounts with a checkbox per row, and
 * invites each ticked account to the group whose id arrives in the "groupid" intent extra.
 * initData requests page pageIndex, and its callback appends the rows to mdata and adds false
 * entries to ischeck, which is keyed by row position; MyFocusAdapter reads both lists to draw the
 * rows. Pulling down resets pageIndex to 0, and pulling up advances it. Confirming sends one
 * inviteGroup request per ticked row, then broadcasts and closes after a fixed delay.
 * onActivityResult also chains picking, taking and cropping a photo into mdialog's image view.
 */
package com.mineren.weijuxing.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.MyFocusList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.mineren.weijuxing.widget.EditGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView mPullToRefresh;
	private ListView mListView;
	private MyFocusAdapter mAdapter;
	/**
	 * Rows in load order across all pages; adapter position i shows mdata.get(i).
	 */
	private ArrayList<MyFocusList> mdata=new ArrayList<MyFocusList>();
	private ProgressDialogManager progressDialogManager;
	/**
	 * Checked state per adapter position, so its keys line up with mdata indexes; every loaded
	 * index gets an entry when its page arrives.
	 */
	private HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();
	/**
	 * Zero-based page number sent to the server; it is stepped back when a later page fails or
	 * comes back empty, so the next pull-up asks for the same page again.
	 */
	private int pageIndex;
	/**
	 * Total row count from the server's dataCount, compared with mdata.size() before loading
	 * another page.
	 */
	private int webCount;
	private View layout_erro;//错误的时候显示的view
	String isactor ="1";
	String isMan = "1";
	private String groupID;
	private PhotoUtil mPhotoUtil;
	/**
	 * Request code whose result carries a "click" extra: 0 takes a photo, 1 picks one.
	 */
	private final int REQUEST_CHOICE_WAY = 1;
	String imagePath = null;//图片名字和路径
	private EditGroupDialog mdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		groupID=getIntent().getStringExtra("groupid");
		progressDialogManager = new ProgressDialogManager(SelectActivity.this);
		// Shown before the first request; both callbacks in initData dismiss it.
		progressDialogManager.show();
		findViews();
		// findViews runs first because the response callbacks use mAdapter, mPullToRefresh and
		// layout_erro.
		initData();	
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both callbacks read pageIndex when the response arrives, not when the request was sent.
		VolleyListener mListener = new VolleyListener(){
	
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				// Ends the spinner for both pull directions.
				mPullToRefresh.onRefreshComplete();
				ResultInfo result=CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if(CheckResult.checkUpSuccess(result)){
					// An empty first page clears the shown rows and reveals the error view
					// instead; an empty later page keeps them and steps pageIndex back.
					if(CheckResult.checkListFail(result)){
						if(pageIndex>0){
							pageIndex--;
							return;
						}
						mdata.clear();
						mAdapter.notifyDataSetChanged();
						layout_erro.setVisibility(View.VISIBLE);
						return;
					}
					layout_erro.setVisibility(View.GONE);
					// If dataCount is absent, webCount keeps its value from an earlier response.
					String dataCount=result.getDataCount();//获取数据总数
					//开始解析数据
					if(dataCount!=null){
						webCount=Integer.parseInt(dataCount);
					}
					List<MyFocusList> list = CommonUtil.getGson().fromJson(result.getDataList(),MyFocusList.getListType());
					// A first-page load replaces the rows, so a pull-down refresh drops the
					// earlier pages.
					if(pageIndex==0){
						mdata.clear();
					}
					mdata.addAll(list);
					// Marks only the newly added rows unchecked: with 20 rows shown and 20 more
					// arriving, i runs from 20 to 39; after a page-0 clear it runs from 0.
					for (int i = mdata.size()-list.size();i<mdata.size();i++) {
						ischeck.put(i, false);
					}
					mAdapter.notifyDataSetChanged();
				}	
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefresh.onRefreshComplete();
				progressDialogManager.dismiss();
				// A failed first page leaves pageIndex at 0; a failed later page steps it back for
				// a retry.
				if(pageIndex>0){
					pageIndex--;
				}
			}
		};
		// The page size is fixed at "20"; the credentials come from SharePrefrenUtil.
		APIUtils.myFocusList(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), String.valueOf(pageIndex), "20", mListener);
	}

	private void findViews() {
		findViewById(R.id.btn_finish).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.listView1);
		mListView =mPullToRefresh.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_bg)));
		mListView.setDividerHeight(1);
		
		// Tapping a row toggles its checkbox, which fires the listener bound in getView and so
		// updates ischeck.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckBox cb_select = (CheckBox)view.findViewById(R.id.checkBox1);
				boolean checked = cb_select.isChecked();
				cb_select.setChecked(!checked);
			}
		});

		mAdapter = new MyFocusAdapter();
		mListView.setAdapter(mAdapter);
		
		layout_erro = findViewById(R.id.layout_erro);
		
		//下拉刷新
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Returning to page 0 makes the response clear mdata before adding rows.
				pageIndex=0;
				initData();
				
			}
			
			//上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(CheckResult.checkIsLessThenCount(webCount,mdata.size())){
					pageIndex++;
					initData();
				}else{
					// With no more pages, the pull-up spinner is ended after 1000 ms and a toast
					// is shown instead of sending a request.
					mPullToRefresh.postDelayed(new Runnable(){
						@Override
						public void run() {
							mPullToRefresh.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					},1000);
				}	
			}
			
		});
	}
	
	class MyFocusAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mdata.size();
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
			View item;
			ViewHolder holder;
			// A recycled view reuses the holder cached in its tag instead of inflating and looking
			// up views again.
			if(convertView==null){
				item=getLayoutInflater().inflate(R.layout.item_select, null);
				holder = new ViewHolder();
				holder.checkBox1=(CheckBox) item.findViewById(R.id.checkBox1);
				holder.imgHead=(CircleImageView)item.findViewById(R.id.img_head);
				holder.imgZan=(ImageView)item.findViewById(R.id.img_zan);
				holder.tvName=(TextView)item.findViewById(R.id.tv_name);
				holder.imgSex=(ImageView)item.findViewById(R.id.img_sex);
				holder.tvAge=(TextView)item.findViewById(R.id.tv_age);
				holder.tvUser=(TextView)item.findViewById(R.id.tv_user);
				holder.tvXingUser=(TextView)item.findViewById(R.id.tv_xinguser);
				holder.tvZan=(TextView)item.findViewById(R.id.tv_zan);
				item.setTag(holder);
			}else{
				item=convertView;
				holder = (ViewHolder) item.getTag();
			}
			// The old listener is removed before restoring the box, so setChecked on a recycled
			// view cannot write into ischeck under the position that view showed before; the new
			// listener captures the current position.
			holder.checkBox1.setOnCheckedChangeListener(null);
			if(ischeck.size()!=0){
				if(ischeck.size()>=position){
					if(ischeck.get(position)){
						holder.checkBox1.setChecked(true);	
					}else{
					holder.checkBox1.setChecked(false);
				}}}			
			holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					ischeck.put(position, isChecked);
				}
			});
			final MyFocusList myFocusList =mdata.get(position);
			holder.tvName.setText((CharSequence) myFocusList.getNickname());
			if(myFocusList.getAge()==null){
				holder.tvAge.setVisibility(View.GONE);
			}else{
			holder.tvAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(myFocusList.getAge()+"岁");
			}
			// Only rows whose isActor is "1" show the actor label, the like icon and the like
			// count; every other value shows the other label.
			if(isactor.equals(myFocusList.getIsActor())){//isactor= 0 是普通用户 1是艺人
				holder.tvXingUser.setVisibility(View.GONE);
				holder.tvUser.setVisibility(View.VISIBLE);
				holder.imgZan.setVisibility(View.VISIBLE);
				holder.tvZan.setVisibility(View.VISIBLE);
				holder.tvUser.setText("艺人");
				holder.tvZan.setText(myFocusList.getLikeNum());
			}else{
				holder.tvXingUser.setVisibility(View.VISIBLE);
				holder.tvUser.setVisibility(View.GONE);
				holder.imgZan.setVisibility(View.GONE);
				holder.tvZan.setVisibility(View.GONE);
				holder.tvXingUser.setText("星用户");
			}
			MyUILUtils.displayImage((String) myFocusList.getImg(), holder.imgHead, R.drawable.morentupian03);
			// "1".equals returns false for null or any other value, so those rows get the female
			// icon.
			if(isMan.equals(myFocusList.getGender())){//isMan=1 是男 0 女
			holder.imgSex.setImageResource(R.drawable.male);
			}else
				holder.imgSex.setImageResource(R.drawable.female);
			
			return item;
		}
	}
	
	class ViewHolder{
		CheckBox checkBox1;
		CircleImageView imgHead;
		ImageView imgZan;
		TextView tvName;
		ImageView imgSex;//性别
		TextView tvAge;
		TextView tvUser;//用户标识
		TextView tvXingUser;//用户标识
		TextView tvZan;// 赞  （如果有的话）
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finishActivity();
			break;
		case R.id.btn_sure:
			selectSure();
			break;
		default:
			break;
		}
	}
	/**
	 * 邀请用户
	 */
	private void selectSure() {
		// Counts the ticked rows while firing one invite request for each.
		int total = 0;
		for (int i = 0; i <mdata.size(); i++) {
			// Every index below mdata.size() has an entry, because each loaded page adds false
			// entries for its rows.
			if(ischeck.get(i)){
			MyFocusList myFocusList = mdata.get(i);
			Invate(myFocusList.getUserId());
			total++;}
		}
		// With nothing ticked, the page closes at once and no broadcast is sent.
		if(total == 0){
			SelectActivity.this.finish();
		}else{
			progressDialogManager.show();
			//延时两秒关闭页面 并将数据刷新
			mListView.postDelayed(new Runnable(){
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setAction("www.weijuxing.group.add");
							sendBroadcast(intent);
							progressDialogManager.dismiss();
							retractInputKey();// 收键盘
							SelectActivity.this.finish();
						}
					},2000);
		}
	}


	
	/**
	 * 邀请用户加群
	 * @param ids 用户id
	 */
	public void Invate(final String ids){
		VolleyListener mListener = new VolleyListener(){
			@Override
			public void onResponse(String response) {
				ResultInfo result=CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if(CheckResult.checkUpSuccess(result)){//判断是否为成功标识
					// Only a successful invite produces a socket notice to the invited user.
					SystemMessage systemMessage = new SystemMessage();
					systemMessage.noticeType = "1";
					systemMessage.type = "system";
					// The id joins the current millis, the type and the group id, e.g. 123 +
					// "system" + "45" gives "123system45"; a null groupID adds "null".
					systemMessage.msgId = System.currentTimeMillis() + systemMessage.type + groupID;
					// groupId and toUserId are only filled when their strings are non-empty.
					if (!TextUtils.isEmpty(groupID)) {
						systemMessage.groupId = Long.parseLong(groupID);
					}
					if (!TextUtils.isEmpty(ids)) {//被邀请人
						systemMessage.toUserId = Long.parseLong(ids);
					}
					SocketHelpers.sendMessage(SelectActivity.this, systemMessage.toJson());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		};
		APIUtils.inviteGroup(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), groupID, ids,mListener);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOICE_WAY:
				if (data != null) {
					int type = data.getIntExtra("click", -1);
					if (type == 0) {//照相机
						takePic();
					} else if (type == 1) {//相册
						pickPic();
					}
				}
				break;
			case 101:
				// The code 101 result crops the file at PhotoUtil's temp path.
				cropPic(Uri.fromFile(mPhotoUtil.getTempPath()));
				break;
			case 102:
				// The code 102 result crops the Uri returned in the intent.
				if (data != null) {
					cropPic(data.getData());
				}
				break;
			case 103:
				// The code 103 result records the temp path and shows the bitmap from the "data"
				// extra in the dialog.
				imagePath = mPhotoUtil.getTempPath().toString();
				Bundle bundle = data.getExtras();
				Bitmap bit = (Bitmap) bundle.get("data");
				mdialog.getImgView().setImageBitmap(bit);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 从相册选取
	 */
	private void pickPic() {
		// Each of pickPic, takePic and cropPic creates PhotoUtil on first use, since any of them
		// may run first.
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
	
	private void cropPic(Uri uri) {
		if (mPhotoUtil == null) {
			mPhotoUtil = new PhotoUtil(this);
		}
		mPhotoUtil.cropPhoto(uri);
	}
}
