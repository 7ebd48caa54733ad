/*
 * Lists the user's notices for one category in a pull-to-refresh list, 10 per page, and lets a row
 * be deleted or its application cancelled. onCreateView inflates the layout once, shows a progress
 * dialog, wires the list and starts page 0 through initData. The initData callback dismisses the
 * dialog and ends the refresh animation. Pulling down resets pageIndex to 0; pulling up advances
 * it only while more server data is expected, and failed later pages step it back. A confirmed
 * button press calls delpost, which reloads from page 0 on success.
 */
package com.mineren.weijuxing.my.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.MyNoticeInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TgDetailFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private TgDetailAdapter mAdapter;
	private ProgressDialogManager progressDialogManager;
	/**
	 * Rows shown by the adapter; item clicks also read them, and the pull-up check compares their
	 * count with webCount.
	 */
	private List<MyNoticeInfo> mdata = new ArrayList<MyNoticeInfo>();
	View layout;
	private View layout_erro;
	private int webCount;// 服务器端数据总量
	/**
	 * Zero-based page to request; the listener decrements it when a later page fails or comes back
	 * empty, so a retry asks for the same page.
	 */
	private int pageIndex;
	/**
	 * Category sent with each request and also read by the adapter, where the value 1 selects the
	 * delete label and the review status text.
	 */
	public int catogray;

	public TgDetailFragment() {
	}

	/**
	 * The no-argument constructor leaves catogray at 0, which the adapter treats like any category
	 * other than 1.
	 */
	public TgDetailFragment(int catogray) {
		this.catogray = catogray;
	}

	/**
	 * Kept so the adapter can inflate row layouts.
	 */
	public LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The layout is built once per fragment instance; later calls return the cached view
		// without a new request or progress dialog.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_prizer, null);

			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.show();

			findViews();
			initData();
		}
		return layout;
	}

	/**
	 * Requests page pageIndex with 10 items for this category; page 0 replaces the list and later
	 * pages are appended.
	 */
	private void initData() {
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				// Both loading indicators end first, whatever the outcome, so neither stays up
				// after a rejected or empty answer.
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
						ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// A successful call that has no list data empties the list and shows the error
					// hint on the first page; on a later page it keeps the rows and steps pageIndex
					// back.
					if (CheckResult.checkListFail(resultInfo)) {
						if (pageIndex > 0) {
							pageIndex--;
							return;
						}
						// 返回控制码无数据
						layout_erro.setVisibility(View.VISIBLE);

						// 清空并刷新
						mdata.clear();
						mAdapter.notifyDataSetChanged();
					} else {
						layout_erro.setVisibility(View.GONE);
						String dataCount = resultInfo.getDataCount();
						// A missing count keeps the previous total; a non-numeric count makes
						// parseInt throw.
						if (dataCount != null)
							webCount = Integer.parseInt(dataCount);

						List<MyNoticeInfo> list = CommonUtil
								.getGson()
								.fromJson(resultInfo.getDataList(),
										MyNoticeInfo.getListType());
						// For example, a pull-up to pageIndex 1 appends rows 11 to 20 after the
						// first ten, while pageIndex 0 (from pull-down or a delete) replaces them.
						if (pageIndex == 0)
							mdata.clear();
						mdata.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} else if (pageIndex > 0) {
					pageIndex--;
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefreshListView.onRefreshComplete();
				progressDialogManager.dismiss();
				// Same step back as for a rejected response; the list keeps its rows.
				if (pageIndex > 0)
					pageIndex--;
			}
		};
		APIUtils.myPost(activity, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), "" + catogray, "" + pageIndex, "10",
				listener);
	}

	public void findViews() {
		mPullToRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.list_prize);

		ListView listview = mPullToRefreshListView.getRefreshableView();
		listview.setDivider(new ColorDrawable(getResources().getColor(
				R.color.grey_bg)));// 设置分割线的颜色
		// setDividerHeight takes pixels, so the gap between notices is 15 px on every screen
		// density.
		listview.setDividerHeight(15);

		mAdapter = new TgDetailAdapter();
		listview.setAdapter(mAdapter);

		layout_erro = layout.findViewById(R.id.layout_erro);
		TextView tv_erro_hint = (TextView) layout
				.findViewById(R.id.tv_erro_hint);
		tv_erro_hint.setText("暂无通告信息");

		// BOTH enables pull-down refresh and pull-up paging, which match the two callbacks of the
		// OnRefreshListener2 set below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, HtmlDetailActivity.class);
				// For example, the first notice arrives as position 1 and maps to mdata index 0.
				MyNoticeInfo noticeInfo = mdata.get(position - 1);// 去掉了头布局
				intent.putExtra("title", noticeInfo.getTitle().toString());
				intent.putExtra("postid", noticeInfo.getPostId());
				intent.putExtra("img", noticeInfo.getImg());
				startActivity(intent);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A further page is requested only while checkIsLessThenCount(webCount,
						// mdata.size()) holds.
						if (CheckResult.checkIsLessThenCount(webCount,
								mdata.size())) {
							pageIndex++;
							initData();
						} else {
							// The refresh still has to be completed, or the pull-up indicator
							// would stay; completion is posted one second later, followed by a
							// toast saying all data has loaded.
							mPullToRefreshListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
									CommonUtil.showErrorInfoToast("已加载全部数据");
								}
							}, 1000);
						}
					}
				});
	}

	class TgDetailAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;
			ViewHolder holder;
			if (convertView == null) {
				layout = inflater.inflate(R.layout.item_gonggao, null);
				holder = new ViewHolder();

				holder.imgHaibao = (ImageView) layout
						.findViewById(R.id.img_haibao);
				holder.tvTime = (TextView) layout.findViewById(R.id.tv_time);
				holder.tvState = (TextView) layout.findViewById(R.id.tv_state);
				holder.tvAddress = (TextView) layout
						.findViewById(R.id.tv_address);
				holder.tvDuixiang = (TextView) layout
						.findViewById(R.id.tv_duixiang);
				holder.tvContaci = (TextView) layout
						.findViewById(R.id.tv_contaci);
				holder.tvTel = (TextView) layout.findViewById(R.id.tv_tel);
				holder.tvMail = (TextView) layout.findViewById(R.id.tv_mail);

				holder.btnDelete = (Button) layout.findViewById(R.id.btn_delete);
				holder.tvTitle = (TextView) layout.findViewById(R.id.tv_title);

				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			final MyNoticeInfo myNoticeInfo = mdata.get(position);

			holder.tvTitle.setText(myNoticeInfo.getTitle());
			// Category 1 only relabels the button. Other categories set visibility in both
			// branches, so a recycled row never keeps the previous row's button state.
			if (catogray == 1) {
				holder.btnDelete.setText("删除通告");
			} else {
				// 状态为2时只能取消申请
				if ("2".equals(myNoticeInfo.getStatus())) {
					holder.btnDelete.setText("取消申请");
					holder.btnDelete.setVisibility(View.VISIBLE);
				} else {
					holder.btnDelete.setVisibility(View.GONE);
				}
			}

			String strTimeStart = myNoticeInfo.getFilmTime();
			String strTimeEnd = myNoticeInfo.getFilmEndTime();
			String captureTime = null;
			// Each stamp is formatted only when isDigit accepts it; for example, a numeric start
			// and end give "start - end" in yyyy/MM/dd form.
			if (CommonUtil.isDigit(strTimeStart)) {
				captureTime = CommonUtil.timeStamp2Date(strTimeStart,
						"yyyy/MM/dd");
			}
			if (CommonUtil.isDigit(strTimeEnd)) {
				strTimeEnd = CommonUtil.timeStamp2Date(strTimeEnd, "yyyy/MM/dd");
				captureTime = captureTime + " - " + strTimeEnd;
			}
			holder.tvTime.setText(captureTime);
			// The state text is set only for category 1 with a non-empty status: "2" reads as
			// pending review, and any other value as reviewed.
			if (catogray == 1) {
				String status = myNoticeInfo.getStatus();
				if (!TextUtils.isEmpty(status)) {
					if ("2".equals(status)) {
						holder.tvState.setText("待审核");
					} else {
						holder.tvState.setText("已审核");
					}
				}
			}
			// Concatenating with "" turns each getter's value into a String, whatever its type.
			holder.tvAddress.setText("" + myNoticeInfo.getProvince()
					+ myNoticeInfo.getCity());
			holder.tvDuixiang.setText("" + myNoticeInfo.getTarget());
			holder.tvContaci.setText("" + myNoticeInfo.getContectName());
			holder.tvTel.setText("" + myNoticeInfo.getPhone());
			holder.tvMail.setText("" + myNoticeInfo.getEmail());

			MyUILUtils.displayImage(myNoticeInfo.getImg(), holder.imgHaibao,
					R.drawable.ic_launcher);
			// The label is read after the branches above have set it, so the dialog names the
			// action this row actually shows.
			final String btnText = holder.btnDelete.getText().toString();
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle("提示框");
					builder.setMessage("确定要" + btnText + "吗？");

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除
									delpost(myNoticeInfo.getPostId());
								}
							});
					builder.setNegativeButton("取消", null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			return layout;
		}

	}

	class ViewHolder {
		ImageView imgHaibao;
		TextView tvTime;
		public TextView tvTitle;
		public TextView tvState;
		public TextView tvAddress;
		public TextView tvDuixiang;
		public TextView tvContaci;
		public TextView tvTel;
		public TextView tvMail;
		public Button btnDelete;
	}

	/**
	 * 删除帖子
	 * 
	 * @param post_id
	 */
	private void delpost(String post_id) {
		APIUtils.delMypost(activity, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), post_id, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						ResultInfo resultInfo = CommonUtil.getGson().fromJson(
								response, ResultInfo.class);
						// Only a successful delete shows the server's message and reloads; a
						// rejected response does nothing.
						if (CheckResult.checkUpSuccess(resultInfo)) {
							CommonUtil.showShortToast(resultInfo.getInfo());
							// 重新加载数据
							pageIndex = 0;
							initData();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
					}
				});
	}
}
