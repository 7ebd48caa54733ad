/*
 * Shows the notice screen: a pull-to-refresh scroll view holding a banner pager with a line
 * indicator, a strip of five radio buttons, a lower pager of five NoticeNewItemFragment pages, and
 * a four-tab FragmentTabHost. The first onCreateView inflates and caches the layout, wires the
 * views, shows the shared progress dialog, requests banners and builds the tabs. A successful
 * banner response refills mtopData and pageCount, then creates the banner adapter or refreshes it.
 * Then it broadcasts that banner data arrived. Pulling down reloads banners and broadcasts an "up"
 * request, and pulling up only broadcasts "down". The radio buttons and lower pager stay in step
 * through counttype.
 */
package com.mineren.weijuxing.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.BannerList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.widget.indicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NoticeNewFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private LinePageIndicator indicator;
	ItemFragment itemFragment;
	/**
	 * Banner rows, cleared and refilled on each successful response; the banner adapter sizes
	 * itself from pageCount, not from this list.
	 */
	public List<BannerList> mtopData = new ArrayList<BannerList>();
	public NoticeBannerAdapter noticeNewAdapter;
	private ViewPager mpager;
	private View mlayout;
	/**
	 * Sent as a string as the second argument of the banner request; nothing in this class changes
	 * it.
	 */
	private int type = 1;
	/** 界面刷新 */
	public PullToRefreshScrollView mPullRefreshScrollView;
	public ScrollView scrollView;// 拿到里面实际的scrollView对象
	public NoticeFragment parentFragment;
	public ProgressDialogManager progressDialogManager;
	private TextView mTextView1;
	public FragmentTabHost mTabHost;
	// 滑动
	private HorizontalScrollView mScrollView;
	// 存放按钮的集合
	private ArrayList<RadioButton> mbutton = new ArrayList<RadioButton>();
	/**
	 * Index of the checked radio button, which is also the lower pager page; mbutton index i
	 * matches page i.
	 */
	private int counttype = 0;// 滑动所点击标识
	// viewpage
	private ViewPager mbelowPager;
	// 类别个数
	private int pagecount = 5;
	private RadioGroup mGroup;// ragiogroup
	/**
	 * Banner page count read by NoticeBannerAdapter.getCount; it stays 0 until a non-empty banner
	 * list arrives.
	 */
	int pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentFragment = (NoticeFragment) getParentFragment();
		// The layout is kept across view re-creation, so views are wired and data requested only
		// on the first call; later calls return the same view.
		if (mlayout == null) {
			mlayout = inflater.inflate(R.layout.fragment_notice_new, container,
					false);
			findView();
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.setMessage("正在加载数据...");
			// Shown before any request; the item pages dismiss it through progressDialogManager
			// when their own requests finish.
			progressDialogManager.show();
			initBannerData();
			initTab();

		}
		return mlayout;
	}

	private void initBannerData() {
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Log.i("arg0", response);
				// The pull indicator is closed before parsing, so it stops even when the result
				// reports failure.
				mPullRefreshScrollView.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				// On a failed result the toast shows and the method returns before the broadcast
				// is sent.
				if (!CheckResult.checkUpSuccess(resultInfo)) {
					CommonUtil.showErrorInfoToast(resultInfo.getInfo());
					return;
				}
				// Cleared before the empty check, so an empty result leaves no stale banners
				// behind the hidden pager.
				mtopData.clear();
				if (CheckResult.checkListFail(resultInfo)) {
					indicator.setVisibility(View.GONE);
					mpager.setVisibility(View.GONE);
					CommonUtil.showToast("没有banner数据");
				} else {
					List<BannerList> list = CommonUtil.getGson().fromJson(
							resultInfo.getDataList(), BannerList.getListType());
					mtopData.addAll(list);
					// Must be set before notifyDataSetChanged, because getCount reads pageCount
					// and not mtopData.
					pageCount = mtopData.size();
					indicator.setVisibility(View.VISIBLE);
					mpager.setVisibility(View.VISIBLE);
					// The first non-empty response creates the adapter; later responses only
					// notify the adapter and the indicator.
					if (noticeNewAdapter != null) {
						noticeNewAdapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
					} else {
						initBanner();
					}
				}
				// Sent for both empty and non-empty banner lists, but not for failed results or
				// network errors.
				Intent intent = new Intent();
				intent.setAction("www.weijuxing.noticebanner.data");
				activity.sendBroadcast(intent);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mPullRefreshScrollView.onRefreshComplete();
				CommonUtil.showErrorToast();
			}
		};
		APIUtils.getBanner(activity, "5", "" + type, listener);
	}

	private void initBanner() {
		
		// Uses the child fragment manager because the banner pages are fragments nested in this
		// one.
		noticeNewAdapter = new NoticeBannerAdapter(getChildFragmentManager());
		mpager.setAdapter(noticeNewAdapter);
		
		// The indicator is bound after the adapter is set, so it reads the pager's page count.
		indicator.setViewPager(mpager);
	}

	private void findView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) mlayout
				.findViewById(R.id.pull_refresh_scrollview);
		scrollView = mPullRefreshScrollView.getRefreshableView();
		mpager = (ViewPager) mlayout.findViewById(R.id.noticeNew_pager);
		indicator = (LinePageIndicator) mlayout
				.findViewById(R.id.linePageIndicator1);
		// Needs mPullRefreshScrollView, so it must stay after that lookup.
		setSingleListen();
		mScrollView = (HorizontalScrollView) mlayout
				.findViewById(R.id.horizontalScrollView1);
		mTextView1 = (TextView) mlayout.findViewById(R.id.textView1);
		initViewPager();

		mGroup = (RadioGroup) mlayout.findViewById(R.id.radioGroup1);
		// The order of these ids fixes the button index, and with it the lower pager page each
		// button selects.
		int[] radio = { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3,
				R.id.radio4 };
		for (int i = 0; i < radio.length; i++) {
			RadioButton button = (RadioButton) mlayout.findViewById(radio[i]);
			mbutton.add(button);
		}
		// Registered after mbutton is filled, because onCheckedChanged searches that list.
		mGroup.setOnCheckedChangeListener(this);
	}

	// 初始化viewpager
	private void initViewPager() {
		mbelowPager = (ViewPager) mlayout.findViewById(R.id.pager);
		NoticeNewAdapter noticeNewAdapter = new NoticeNewAdapter(
				getChildFragmentManager());
		mbelowPager.setAdapter(noticeNewAdapter);
		mbelowPager.setOnPageChangeListener(this);
		if(mGroup!=null){
			mbutton.get(counttype).setChecked(true);
			mbelowPager.setCurrentItem(counttype);	
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	/**
	 * Keeps the button strip scrolled in step with the pager, using the first button's width as
	 * the step. Pages 0 and 1 keep it at 0. From page 2 it moves by (position + offset - 2) *
	 * width, for example page 3 at half way with width 100 gives 150.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 得到第一个按钮的手动获取的长度
		int width = mbutton.get(0).getWidth();
		if (position < 2) {
			mScrollView.scrollTo(0, 0);
		} else if (position >= 2 && position < 7) {
			int x = (int) ((position + positionOffset - 2) * width);
			mScrollView.scrollTo(x, 0);
		} else {
			int x = width * 7;
			mScrollView.scrollTo(x, 0);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// For the five pages, position % 6 equals position.
		int number = position % 6;
		// Checking the button fires onCheckedChanged, which asks the pager for the page it is
		// already on.
		mbutton.get(number).setChecked(true);
		counttype = number;

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its index by a linear search; an id not in mbutton changes
		// nothing.
		for (int i = 0; i < mbutton.size(); i++) {
			if (checkedId == mbutton.get(i).getId()) {
				counttype = i;
				mbelowPager.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * Pull-down only mode: a pull reloads banners and broadcasts an "up" request for listeners of
	 * the notice data action.
	 */
	public void setSingleListen() {
		mPullRefreshScrollView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						initBannerData();

						Intent intent = new Intent();
						intent.putExtra("uptype", "up");
						intent.setAction("www.weijuxing.noticenew.data");
						activity.sendBroadcast(intent);
					}
				});

	}
	
	/**
	 * Pull down reloads from the first page; pull up asks for the next one.
	 */
	public void setBothListen() {
		mPullRefreshScrollView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						initBannerData();

						Intent intent = new Intent();
						intent.putExtra("uptype", "up");
						intent.setAction("www.weijuxing.noticenew.data");
						activity.sendBroadcast(intent);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						Intent intent = new Intent();
						intent.putExtra("uptype", "down");
						intent.setAction("www.weijuxing.noticenew.data");
						activity.sendBroadcast(intent);
					}
				});
	}

	class NoticeBannerAdapter extends FragmentPagerAdapter {

		public NoticeBannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position;
			// homePageItem2 keeps the last one created.
			homePageItem2 = new BannerFragment(position);
			return homePageItem2;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

	}
	private BannerFragment homePageItem2;
	class demoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	// fragment adapter
	class NoticeNewAdapter extends FragmentPagerAdapter {

		public NoticeNewAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// The page position becomes the item fragment's type, and type 0 is sent as an empty
			// type.
			NoticeNewItemFragment item = new NoticeNewItemFragment(position);
			return item;
		}

		@Override
		public int getCount() {
			return pagecount;
		}

	}

	private void initTab() {
		mTabHost = (FragmentTabHost) mlayout
				.findViewById(android.R.id.tabhost);
		// setup must run before addTab, which needs the context, the fragment manager and the
		// content container.
		mTabHost.setup(activity, getChildFragmentManager(),
				R.id.realtabcontent);
		// All four tabs host NoticeCenterFragment with no arguments; only their tags and labels
		// differ.
		addTab("1", R.drawable.ic_launcher, "最新发布",
				NoticeCenterFragment.class);
		addTab("2", R.drawable.ic_launcher, "电视剧",
				NoticeCenterFragment.class);
		addTab("3", R.drawable.ic_launcher, "网络剧",
				NoticeCenterFragment.class);
		addTab("4", R.drawable.ic_launcher, "电影", NoticeCenterFragment.class);
	}

	private void addTab(String tabSpec, int imageId, String text, Class cls) {
		// Each tab gets its own inflated indicator view carrying only the label text.
		View v = activity.getLayoutInflater().inflate(R.layout.tab_item_star,
				null);
		TextView tv = (TextView) v.findViewById(R.id.iv_tab_item_star);
		tv.setText(text);
		mTabHost.addTab(mTabHost.newTabSpec(tabSpec).setIndicator(v), cls, null);
	}
}
