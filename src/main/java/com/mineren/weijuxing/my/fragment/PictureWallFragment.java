/*
 * Shows a user's photos as a grid that loads pages of 15 from the server on demand and opens an
 * image viewer when a photo is tapped. onCreateView inflates the layout once, wires the footer and
 * grid, and starts page 0. Each response fills the shared pictures list and sets the footer to one
 * of three states. Only the "load more" state installs a click handler, which advances pageIndex
 * and requests the next page, so footer taps cannot start a second request while one is pending.
 * An empty or absent userId selects the signed-in user's photos; otherwise another user's album is
 * queried.
 */
package com.mineren.weijuxing.my.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.activity.ImageActivity;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.my.model.MyPicture;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PictureWallFragment extends BaseFragment {

	private View layout;
	/**
	 * Backing list for both the grid adapter and the image viewer; page 0 replaces its content and
	 * later pages append to it.
	 */
	ArrayList<MyPicture> pictures = new ArrayList<MyPicture>();
	private PictureAdapter pictureAdapter;
	private View footView;
	private TextView footMsg;
	private ProgressBar footBar;
	int pageIndex = 0;// 页码
	/**
	 * Total count reported by the server; it keeps its last value when a response has no
	 * dataCount.
	 */
	private int webCount;
	private String userId;// 如果userId不为空那么将查询其他用户相册

	public PictureWallFragment(String userId) {
		this.userId = userId;
	}
	public PictureWallFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores userId after recreation, because the no-argument constructor leaves it
			// null; the constructor's value is the fallback when the key is absent.
			userId = savedInstanceState.getString("userId", userId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached, so returning to this fragment reuses the view and its
		// loaded pictures instead of reloading them.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_picture_wall, container, false);
			findViews();
			initData();
		}
		return layout;
	}

	private void loadData() {
		String pagesize = "15";
		// Returns early on calls made before findViews has created the adapter and footer.
		if (pictureAdapter == null || footBar == null) {
			return;
		}
		// Clearing the footer click listener here stops another tap from requesting the next page
		// while this request is pending.
		setFootLoading();
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkSuccess(resultInfo)) {
					List<MyPicture> picturesData = gson.fromJson(resultInfo.getDataList(), MyPicture.getListType());
					// Page 0 (first load or initData) replaces the list; for example, pageIndex 2
					// appends the third batch of 15.
					if (pageIndex <= 0) {
						pictures.clear();
						pictures.addAll(picturesData);
					} else {
						pictures.addAll(picturesData);
					}
					// 刷新
					pictureAdapter.notifyDataSetChanged();

					String dataCount = resultInfo.getDataCount();
					if (dataCount != null) {
						// parseInt throws NumberFormatException if dataCount is not numeric.
						webCount = Integer.parseInt(dataCount);
					}
					// The footer offers more only while checkIsLessThenCount(webCount,
					// pictures.size()) holds; otherwise it reports that there is no more data.
					if (CheckResult.checkIsLessThenCount(webCount, pictures.size())) {
						setFootLoadMore();
					} else {
						setFootNoData();
					}
				} else {
					setFootNoData();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment made by the footer click, so the next tap requests the same
				// page again.
				pageIndex--;
				setFootLoadMore();
			}
		};

		if (TextUtils.isEmpty(userId)) {
			// The user's own album is requested with the stored credentials; pageIndex and the
			// page size are sent as strings.
			APIUtils.myPhoto(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), "" + pageIndex, pagesize, listener);
		} else {
			APIUtils.otherPhoto(activity, userId, "" + pageIndex, pagesize, listener);
		}
	}

	private void setFootLoading() {
		footBar.setVisibility(View.VISIBLE);
		footMsg.setText("加载中");
		footView.setOnClickListener(null);
	}

	private void setFootNoData() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("没有更多数据");
		footView.setOnClickListener(null);
	}

	private void setFootLoadMore() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("点击加载更多");
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadData();
			}
		});
	}

	/**
	 * Resets to page 0 and reloads, so the response replaces the whole list instead of appending.
	 */
	public void initData() {
		pageIndex = 0;
		loadData();
	}

	private void findViews() {

		footView = layout.findViewById(R.id.foot_picture);
		footMsg = (TextView) layout.findViewById(R.id.tv_msg);
		footBar = (ProgressBar) layout.findViewById(R.id.pro_bar);

		GridView4ScrollView gvPictureWall = (GridView4ScrollView) layout.findViewById(R.id.gv_picture_wall);
		pictureAdapter = new PictureAdapter();
		gvPictureWall.setAdapter(pictureAdapter);

		gvPictureWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ImageActivity.class);
				ArrayList<String> images = new ArrayList<String>();
				// Passes every loaded URL together with the tapped position, so the viewer can
				// page through all pictures, starting at the tapped one.
				for (int i = 0; i < pictures.size(); i++) {
					images.add(pictures.get(i).getImg());
				}
				ImageData imageData = new ImageData(images, position, ImageActivity.TYPE_URL);
				intent.putExtra("image", imageData);
				startActivity(intent);
			}
		});
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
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
			ViewHolder holder;
			View layout;
			// Recycled rows are reused, and the ViewHolder tag means the ImageView lookup happens
			// once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				layout = activity.getLayoutInflater().inflate(R.layout.item_picture, null);
				holder.ivPicture = (ImageView) layout.findViewById(R.id.iv_picture);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			MyPicture myPicture = pictures.get(position);
			String imgUrl = myPicture.getImg();
			MyUILUtils.displayImage(imgUrl, holder.ivPicture, R.drawable.default_loading);

			if (position == pictures.size() - 1) {

			}
			return layout;
		}

		private class ViewHolder {
			ImageView ivPicture;
		}

	}

}
