/*
 * Shows one user's videos as a paged list, with a footer view that also acts as the load-more
 * button. onCreateView inflates the layout once. findViews wires an adapter to the shared
 * videoDatas list and finds the footer views, then initData requests page 0. Each loadData call
 * fetches five items for userId, replaces the list on page 0 or appends on later pages, and sets
 * the footer to load-more or no-more. The footer click and the error callback move pageIndex up
 * and down so that the next request asks for the right page.
 */
package com.mineren.weijuxing.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.adapter.VedioAdapter;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.pojo.VedioUserInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.drarenor.widget.ListView4ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 我的视频
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment {

	/**
	 * Kept across onCreateView calls, so the view tree, the adapter and the loaded pages are built
	 * and fetched only once per fragment instance.
	 */
	private View layout;
	ListView4ScrollView lvVedioWall;
	private View footView;
	private TextView footMsg;
	private ProgressBar footBar;
	/**
	 * Zero-based page that the next request asks for. After a success it is the last page shown;
	 * after a failed first load it is -1.
	 */
	private int pageIndex;
	boolean isFrist = true;
	private String userId;
	/**
	 * The adapter is given this same list object, so it must be changed in place with clear and
	 * addAll, followed by notifyDataSetChanged, and never replaced.
	 */
	ArrayList<SearchVedioInfo> videoDatas = new ArrayList<SearchVedioInfo>();
	private VideoPlayer videoView;
	private ProgressBar progressBar;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean isChanging;
	TextView tv_like;
	private int curtime;
	boolean isPlay;
	IMediaPlayer.OnPreparedListener preListener;
	private TextView currtextView;
	private int isToggle;
	private String likenum;
	private VedioUserInfo vedioUserInfo;
	private VedioAdapter vedioAdapter;

	public VideoFragment() {
		super();
	}

	/**
	 * userId is held in a field, not in arguments; the saved instance state carries it across
	 * re-creation.
	 */
	public VideoFragment(String userId) {
		super();
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The value set by the constructor stays as the default when the bundle has no userId
			// key.
			userId = savedInstanceState.getString("userId", userId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_vedio_wall, container,
					false);
			findViews();

			initData();
		}

		return layout;
	}

	/**
	 * 设置加载中
	 */
	private void setFootLoading() {
		footBar.setVisibility(View.VISIBLE);
		footMsg.setText("加载中");
		footView.setOnClickListener(null);
	}

	/**
	 * 设置没有数据
	 */
	private void setFootNoData() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("没有更多数据");
		footView.setOnClickListener(null);
	}

	public void initData() {

		// Restarts at the first page; a successful page-0 response clears any earlier items before
		// adding the new ones.
		pageIndex = 0;
		loadData();

	}

	/**
	 * 设置点击加载更多
	 */
	private void setFootLoadMore() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("点击加载更多");

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page number advances before the request and is stepped back if the
				// request fails.
				pageIndex++;
				loadData();
			}
		});
	}

	public void loadData() {
		String page = pageIndex + "";
		String pageSize = "5";
		// footBar is set only in findViews, so a call made before the view exists sends no
		// request.
		if (footBar != null) {
			setFootLoading();
			VolleyListener listener = new VolleyListener() {
				// Total count reported by the server; it stays 0 when the response carries no
				// count.
				private int webCount;

				@Override
				public void onResponse(String arg0) {
					Log.i("arg0", arg0);
					// Leaves the loading state as soon as any response arrives; the outcome checks
					// below then set the final footer.
					setFootLoadMore();

					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(arg0,
							ResultInfo.class);
					if (CheckResult.checkUpSuccess(resultInfo)) {
						if(CheckResult.checkObjSuccess(resultInfo)){
							vedioUserInfo=CommonUtil.getGson().fromJson(resultInfo.getDataObj(), VedioUserInfo.class);
						}
						// 检查返回数据里面是否有list数组
						if (resultInfo.getData() != null
								&& resultInfo.getData().has("list")
								&& resultInfo.getData().get("list").isJsonArray()) {
							List<SearchVedioInfo> vData = gson.fromJson(
									resultInfo.getDataList(),
									SearchVedioInfo.getListType());

							// Page 0, or -1 after a failed first load, replaces the list, and any
							// later page appends. Example: with five per page, a successful
							// pageIndex 2 adds items 11 to 15 after the ten already shown.
							if (pageIndex <= 0) {
								videoDatas.clear();
								videoDatas.addAll(vData);
							} else {
								videoDatas.addAll(vData);
							}
							vedioAdapter.notifyDataSetChanged();
						}
						String dataCount = resultInfo.getDataCount();
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
						// The footer stays clickable only while CheckResult.checkIsLessThenCount,
						// given the server total and the number of items now held, returns true.
						if (CheckResult.checkIsLessThenCount(webCount,
								videoDatas.size())) {
							setFootLoadMore();
						} else {
							setFootNoData();
						}
					} else {
						// A result the server marks as failed also ends paging.
						setFootNoData();
					}

				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Undoes the increment made by the footer click, so a retry asks for the same
					// page. On the initial request it drops pageIndex from 0 to -1, and the next
					// click brings it back to 0.
					pageIndex--;
					setFootLoadMore();
				}
			};
			// The request carries the stored username and password and asks for page pageIndex,
			// with five items per page.
			APIUtils.getMyVideo(activity, SharePrefrenUtil.getUsername(),
					SharePrefrenUtil.getPassword(), userId, page, pageSize,
					listener);
		}

	}

	private void findViews() {
		lvVedioWall = (ListView4ScrollView) layout.findViewById(R.id.lv_vedio);
		vedioAdapter = new VedioAdapter();
		// The adapter reads from the fragment's own list, which loadData fills.
		vedioAdapter.setVideoDatas(videoDatas);
		vedioAdapter.setActivity(activity);
		vedioAdapter.setUserid(userId);
		lvVedioWall.setAdapter(vedioAdapter);
		// 设置加载更多
		footView = layout.findViewById(R.id.foot_picture);
		footMsg = (TextView) layout.findViewById(R.id.tv_msg);
		footBar = (ProgressBar) layout.findViewById(R.id.pro_bar);

		lvVedioWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

}
