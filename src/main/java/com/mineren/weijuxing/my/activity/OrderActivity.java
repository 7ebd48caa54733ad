/*
 * Lists the user's orders page by page in a pull-to-refresh list, and lets each order be
 * cancelled, deleted or confirmed as received. onCreate shows a progress dialog, builds the views
 * and loads page 0. initData is the single loader, used by pull-down (which resets to page 0), by
 * pull-up (next page while more remain) and by every successful order action, which resets
 * pageIndex to 0 and reloads. Each order row nests a ListView of its items with its own adapter.
 * The progress dialog shown at start, and again before a cancel or delete, is dismissed by
 * initData's callbacks or by a failed action.
 */
package com.mineren.weijuxing.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.OrderList;
import com.mineren.weijuxing.pojo.Orderitem;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements
		View.OnClickListener{

	private OrderAdapter mAdapter;
	/**
	 * Credentials are read once, when the activity object is constructed, and reused for every
	 * request it makes.
	 */
	private String username = SharePrefrenUtil.getUsername();
	private String password = SharePrefrenUtil.getPassword();
	private PullToRefreshListView mPulltorefresh;
	private ListView mListView;
	private ProgressDialogManager progressDialogManager;
	private List<OrderList> morderdata = new ArrayList<OrderList>();
	private View layout_erro;
	/**
	 * Total from the latest response carrying a data count; pull-up compares it with
	 * morderdata.size() to decide whether another page exists.
	 */
	private int webCount = 0;
	/**
	 * Zero-based page that initData requests; it starts at 0, pull-up advances it and pull-down
	 * and order actions reset it.
	 */
	private int pageIndex;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		progressDialogManager = new ProgressDialogManager(this);
		progressDialogManager.show();
		findViews();
		initData();

	}

	/**
	 * Requests page pageIndex with size "10"; page 0 replaces the list, later pages are appended.
	 */
	private void initData() {
		APIUtils.myOrder(application, username,
				password, pageIndex + "", "10", new VolleyListener() {
					@Override
					public void onResponse(String response) {
						// The dialog and the pull-to-refresh indicator are closed before parsing,
						// so they end even when the result is not a success.
						progressDialogManager.dismiss();
						mPulltorefresh.onRefreshComplete();
						Gson gson = new Gson();
						ResultInfo info = gson.fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							// A non-null data object whose "list" is not a JSON array counts as no
							// orders: the list is emptied and the error layout shown. A null data
							// object falls through to the parsing branch.
							if(info.getData() != null && !info.getData().get("list").isJsonArray()){
								morderdata.clear();
								mAdapter.notifyDataSetChanged();
								layout_erro.setVisibility(View.VISIBLE);
							}else{
								layout_erro.setVisibility(View.GONE);
									String count = info.getDataCount();
									// Parsed only when present, so webCount keeps its earlier
									// value otherwise; a non-numeric count throws
									// NumberFormatException.
									if(count != null){
										webCount = Integer.parseInt(count);
									}
									List<OrderList> orderData = CommonUtil.getGson().fromJson(info.getDataList(),OrderList.getListType());
								if (pageIndex == 0) morderdata.clear();
								morderdata.addAll(orderData);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
						progressDialogManager.dismiss();
						mPulltorefresh.onRefreshComplete();
						// Stepping back only above zero lets the next pull-up retry the failed
						// page: a failed request for page 2 leaves pageIndex at 1, so pull-up asks
						// for page 2 again.
						if (pageIndex > 0) pageIndex--;
					}
				});

	}

	public void findViews() {
		((TextView) findViewById(R.id.tv_bar_title)).setText("我的订单");
		findViewById(R.id.btn_finish).setOnClickListener(this);
		mPulltorefresh = (PullToRefreshListView) findViewById(R.id.listView1);
		mListView = mPulltorefresh.getRefreshableView();
		layout_erro = findViewById(R.id.layout_erro);
		mAdapter = new OrderAdapter();

		mListView.setAdapter(mAdapter);
		// Mode BOTH turns on pull-down refresh and pull-up paging, both of which the listener
		// below handles.
		mPulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPulltorefresh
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
						// Pull-up requests another page only while checkIsLessThenCount(webCount,
						// size) is true. Otherwise pageIndex stays put, and after a 1000 ms delay
						// the indicator is closed and an all-loaded toast appears.
						if (CheckResult.checkIsLessThenCount(webCount,morderdata.size())) {
							pageIndex++;
							initData();
						}else{
							mPulltorefresh.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPulltorefresh.onRefreshComplete();
									CommonUtil.showErrorInfoToast("已加载全部数据");
								}
							}, 1000);
						

						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finishActivity();
			break;
		default:
			break;
		}
	}




	/**
	 * Binds each OrderList in morderdata to an item_order row; getItem and getItemId return fixed
	 * values.
	 */
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return morderdata.size();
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
		public View getView(int postion, View chiceView, ViewGroup parent) {
			ViewHolder holder;
			final View view;
			if (chiceView == null) {
				view = getLayoutInflater().inflate(R.layout.item_order, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) view.findViewById(R.id.textView1);
				holder.tvState = (TextView) view.findViewById(R.id.tv_state);
				holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
				holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
				holder.tvTotal = (TextView) view.findViewById(R.id.tv_total);
				holder.sublist = (ListView) view.findViewById(R.id.sub_list);
				view.setTag(holder);
			} else {
				view = chiceView;
				holder = (ViewHolder) view.getTag();
			}
			final OrderList orderList = morderdata.get(postion);
			String status = orderList.getStatus();
			// The status must be numeric, or parseInt throws NumberFormatException. Statuses 1, 3
			// and 4 get their own label and button text; every other value, 2 included, gets the
			// shipped label and a confirm button.
			final int intstatus = Integer.parseInt(status);
			switch (intstatus) {
			case 1:
				holder.tvState.setText("已下单");
				holder.tvState.setTextColor(getResources().getColor(R.color.light_orange));
				holder.btnDelete.setText("取消订单");
				break;
			case 3:
				holder.tvState.setText("已完成");
				holder.tvState.setTextColor(0xFFFF0000);
				holder.btnDelete.setText("删除订单");
				break;
			case 4:
				holder.tvState.setText("已取消");
				holder.tvState.setTextColor(0xFF888888);
				holder.btnDelete.setText("删除订单");
				break;

			default:
				holder.tvState.setText("已发货");
				holder.tvState.setTextColor(getResources().getColor(R.color.light_orange));
				holder.btnDelete.setText("确认发货");
			}
			holder.tvNum.setText("共" + orderList.getGoodnum() + "件商品");
			holder.tvTotal.setText("花费" + orderList.getPrice() + "积分");
			List<Orderitem> orderitem = orderList.getOrderitem();
			// Each bind sets a new subOrderAdapter for the nested item list; when orderitem is
			// null, no adapter is set here.
			if (orderitem!=null) {
				holder.sublist.setAdapter(new subOrderAdapter(orderitem));
			}
			// The button text is captured after the switch so that the dialog names the action;
			// status 4, for example, asks to confirm "删除订单".
			final String text = holder.btnDelete.getText().toString();
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderActivity.this);
					builder.setTitle("提示框");
					builder.setMessage("确定要" + text + "吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The status captured at bind time picks the action: 1
									// cancels, 2 confirms receipt without showing the progress
									// dialog, and any other status, 3 and 4 included, deletes.
									if (intstatus == 1) {
										progressDialogManager.show();
										cancelOrder(orderList.getOrderId());
									} else if (intstatus == 2) {
										sureGoods(orderList.getOrderId());
									} else {
										progressDialogManager.show();
										delOrder(orderList.getOrderId());
									}
								}
							});
					builder.setNegativeButton("取消", null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			return view;
		}

	}


	/**
	 * Holds one item_order row's views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		public TextView textView1;
		public TextView tvState;
		public Button btnDelete;
		public TextView tvNum;
		public TextView tvTotal;
		public ListView sublist;
	}

	/**
	 * Adapter for one order's item list; it keeps the list it is given and reads it by position,
	 * so that list must be non-null for getCount.
	 */
	class subOrderAdapter extends BaseAdapter {

		private List<Orderitem> data;

		public subOrderAdapter(List<Orderitem> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int postion, View chiceView, ViewGroup parent) {
			SubViewHolder holder;
			final View view;
			if (chiceView == null) {
				view = getLayoutInflater().inflate(R.layout.item_suborder, null);
				holder = new SubViewHolder();
				holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
				holder.tvGoods = (TextView) view.findViewById(R.id.tv_goods);
				holder.tvProduce = (TextView) view.findViewById(R.id.tv_produce);
				view.setTag(holder);
			} else {
				view = chiceView;
				holder = (SubViewHolder) view.getTag();
			}
			Orderitem orderitem = data.get(postion);
			holder.tvGoods.setText(orderitem.getGoodname());
            holder.tvProduce.setText(orderitem.getIntro());
            // The image goes through MyUILUtils with R.drawable.ic_launcher passed as the default
            // drawable.
            MyUILUtils.displayImage(orderitem.getImg(), holder.imgGoods, R.drawable.ic_launcher);

			return view;
		}

	}


	class SubViewHolder {
		public ImageView imgGoods;
		public TextView tvGoods;
		public TextView tvProduce;
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderid) {
		// On success the server's message is toasted and the list reloads from page 0, and that
		// reload's callback dismisses the dialog shown before this call. On a failed result or a
		// network error, the dialog is dismissed here instead.
		APIUtils.cancelOrder(application, username, password, orderid,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {
						ResultInfo info = CommonUtil.getGson().fromJson(
								response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							Toast.makeText(OrderActivity.this,
									info.getInfo() , Toast.LENGTH_SHORT)
									.show();
							pageIndex = 0;
							initData();
						} else {
							progressDialogManager.dismiss();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
						progressDialogManager.dismiss();
					}
				});
	}

	private void delOrder(String orderid) {
		// Follows the same flow as cancelOrder, but through APIUtils.delOrder: a success toasts
		// and reloads page 0, and a failure dismisses the dialog.
		APIUtils.delOrder(application, username, password, orderid,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {
						ResultInfo info = CommonUtil.getGson().fromJson(
								response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							Toast.makeText(OrderActivity.this,
									info.getInfo() , Toast.LENGTH_SHORT)
									.show();
							pageIndex = 0;
							initData();
						} else {
							progressDialogManager.dismiss();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
						progressDialogManager.dismiss();
					}
				});
	}

	private void sureGoods(String orderId) {
		// Runs without the progress dialog. Only a successful result toasts and reloads page 0; a
		// failed result leaves the list as it is, and a network error shows the error toast.
		APIUtils.reciveGoods(application, username, password, orderId,
				new VolleyListener() {
					@Override
					public void onResponse(String response) {
						ResultInfo info = CommonUtil.getGson().fromJson(
								response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							Toast.makeText(OrderActivity.this,
									info.getInfo() , Toast.LENGTH_SHORT)
									.show();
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
