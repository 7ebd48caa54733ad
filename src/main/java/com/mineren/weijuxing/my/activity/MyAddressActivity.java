/*
 * Lists the user's delivery addresses, lets them delete one by swiping a row, and opens
 * AddAddressActivity to add or edit an address. findViews wires the list, its footer, the swipe
 * menu and pull-to-refresh, and creates the progress dialog that initAddrData needs, so it runs
 * first in onCreate. initAddrData asks APIUtils.addrManager for a page of addresses using the
 * stored credentials and fills addrList, which backs AddressAdapter. Returning from the editor
 * with AddAddressActivity.RESULT_CHAGE, or pulling to refresh, reloads the list. deleteAddr
 * removes an entry locally only after the server reports success.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.AddrInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理收货地址
 */
public class MyAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays at its default 0 in this code, so every load asks for the first page and replaces
	 * addrList.
	 */
	private int pageIndex;
	private SwipeMenuListView lvAddress;
	private ProgressDialogManager dialogManager;
	private PullToRefreshScrollView pullToRefreshListView;
	private AddressAdapter addressAdapter;
	/**
	 * Shared by the adapter, row clicks and deleteAddr; list positions index straight into it
	 * because the footer comes after all rows.
	 */
	ArrayList<AddrInfo> addrList = new ArrayList<AddrInfo>();
	private String mobile;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		findViews();
		initAddrData("");
		mobile = SharePrefrenUtil.getUsername();
		password = SharePrefrenUtil.getPassword();
	}

	/*
	 * 获取地址信息
	 */
	private void initAddrData(String addrId) {
		// Integer addition happens before the string concatenation, so with pageIndex 0 the page
		// argument is "0"; the page size is fixed at "20".
		String page = 0 + pageIndex + "";
		dialogManager.setMessageAndShow("加载中....");
		APIUtils.addrManager(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), addrId, page, "20",
				new com.github.norvivia.VolleyListener() {

					@Override
					public void onResponse(String response) {
						// The dialog and the pull-to-refresh spinner are stopped before parsing,
						// so both close even when the result reports failure.
						dialogManager.dismiss();
						pullToRefreshListView.onRefreshComplete();
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
						// A failed result or an empty list leaves addrList and the adapter
						// unchanged.
						if (CheckResult.checkUpSuccess(resultInfo)) {
							if (!CheckResult.checkListFail(resultInfo)) {
								List<AddrInfo> addrData = gson.fromJson(
										resultInfo.getDataList(),
										AddrInfo.getListType());
								// Page 0 means a fresh load, so old entries are dropped before the
								// new page is added; later pages would be appended instead.
								if (pageIndex <= 0) {
									addrList.clear();
								}
								addrList.addAll(addrData);
								addressAdapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
						pullToRefreshListView.onRefreshComplete();
						dialogManager.dismiss();
					}
				});
	}

	private void findViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshScrollView) findViewById(R.id.ptr_lv);
		lvAddress = (SwipeMenuListView) findViewById(R.id.list_addr);
		View footView = getLayoutInflater().inflate(
				R.layout.foot_add_address, null);
		// Added before setAdapter, so the footer row sits after the last address row.
		lvAddress.addFooterView(footView);
		addressAdapter = new AddressAdapter();
		lvAddress.setAdapter(addressAdapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header/footer wrapper reports -1 as the footer's id, while
				// AddressAdapter returns 0 for every row, so only address rows open the editor
				// here.
				if (id != -1) {
					AddrInfo addrInfo = addrList.get(position);
					startAddActivity(addrInfo);
				}
			}
		});
		// Every row gets the same single red "删除" action, 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.RED));
				openItem.setWidth(dp2px(90));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};

		lvAddress.setMenuCreator(creator);
		lvAddress.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the delete action.
				switch (index) {
				case 0:
					deleteAddr(position);

					break;

				}
			}
		});
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing null opens the editor without an address, for creating a new one.
				startAddActivity(null);
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A refresh reloads from the first page with an empty address id, the same
						// request onCreate makes.
						initAddrData("");
					}
				});
		
		
		// Created last, yet initAddrData depends on it, so onCreate calls findViews before
		// loading.
		dialogManager = ProgressDialogManager.newInstance(this);
	}

	public void startAddActivity(AddrInfo addrInfo) {
		Intent intent = new Intent(MyAddressActivity.this,
				AddAddressActivity.class);
		 // Row clicks pass their entry and the footer passes null, under the "address_info" key.
		 intent.putExtra("address_info", addrInfo);
		// Request code 0; onActivityResult checks only the result code, not this value.
		startActivityForResult(intent, 0);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CHAGE is the result code the editor sends back after a change; the list is reloaded only
		// then.
		if(resultCode==AddAddressActivity.RESULT_CHAGE){
			initAddrData("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;

		}
	}

	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addrList.size();
		}

		@Override
		public Object getItem(int position) {
			// Row data is read from addrList directly, so getItem and getItemId return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvAddress;
			View layoutAddr;
			TextView tvPhone;
			ImageView ivGouxuan;

			public ViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvAddress = (TextView) view.findViewById(R.id.tv_address);
				layoutAddr = (View) view.findViewById(R.id.layout_addr);
				tvPhone = (TextView) view.findViewById(R.id.tv_phone);
				ivGouxuan = (ImageView) view.findViewById(R.id.img_gouxuan);
				// The holder tags itself onto the row view, so getView can create it without
				// keeping the reference.
				view.setTag(this);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_address, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			AddrInfo addrInfo = addrList.get(position);
			holder.tvName.setText(addrInfo.getSendName());
			holder.tvAddress.setText(addrInfo.getAddrArea()+addrInfo.getAddr());
			holder.tvPhone.setText(addrInfo.getPhone());
			String isDefault = addrInfo.getIsDefault();
			// Only the string "1" marks the default address; any other value, including null, gets
			// the plain style.
			if ("1".equals(isDefault)) {
				// Both branches set every colour and the icon visibility, since a recycled row may
				// still carry the other style.
				holder.ivGouxuan.setVisibility(View.VISIBLE);
				holder.layoutAddr.setBackgroundColor(Color.parseColor("#767F86"));
				holder.tvName.setTextColor(Color.WHITE);
				holder.tvAddress.setTextColor(Color.WHITE);
				holder.tvPhone.setTextColor(Color.WHITE);
				holder.tvAddress.setText("[默认]"+addrInfo.getAddrArea()+" "+addrInfo.getAddr());
			} else {
				holder.ivGouxuan.setVisibility(View.GONE);
				holder.layoutAddr.setBackgroundColor(Color.WHITE);
				holder.tvName.setTextColor(Color.BLACK);
				holder.tvAddress.setTextColor(Color.GRAY);
				holder.tvPhone.setTextColor(Color.GRAY);
				holder.tvAddress.setText(addrInfo.getAddrArea()+" "+addrInfo.getAddr());
			}
			
			return convertView;
		}
		
	}

	private int dp2px(int dp) {
		// Scales by screen density; for example 90 dp at density 2.0 gives 180 px, with any
		// fraction truncated by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	
	private void deleteAddr(final int pos) {
		final AddrInfo addrInfo = addrList.get(pos);
		// The entry and its id are captured now, and pos is reused in the callback to remove that
		// row.
		final String addrId = addrInfo.getAddrId();
		dialogManager.setMessageAndShow("正在删除...");
		APIUtils.deleteAddr(application, SharePrefrenUtil.getUsername(),
			    SharePrefrenUtil.getPassword(), addrId, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						dialogManager.dismiss();
						ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
						  ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
						  CommonUtil.showShortToast("删除成功");
						  // Removes the entry at the position captured when the swipe menu was
						  // used, and only after the server confirmed the delete.
						  addrList.remove(pos);
						  addressAdapter.notifyDataSetChanged();
						} else {
						  // On failure the server's info message is shown and the list keeps the
						  // entry.
						  CommonUtil.showShortToast(resultInfo.info);
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves the list untouched.
						CommonUtil.showErrorToast();
		
						dialogManager.dismiss();
					}	
			    });

	  }
}
