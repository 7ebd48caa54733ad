/*
 * Hosts a horizontally scrolling strip of radio buttons above a ViewPager of category pages, and
 * keeps the checked button and the current page in sync in both directions. Each page is a
 * NoticeCatograyItemFragment whose index is its type. The pages reach this fragment for its shared
 * progress dialog and, through parentFragment, for the city settings of the enclosing
 * NoticeFragment. The dialog is created and shown when the layout is first built.
 */
package com.mineren.weijuxing.notice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.ProgressDialogManager;

import java.util.ArrayList;

public class NoticeCategoryFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {
	private View mLayout;
	private HorizontalScrollView mScrollView;
	private ViewPager mpager;
	private RadioGroup mGroup;
	/**
	 * The pager has 7 pages but only 5 radio buttons exist, so pages are mapped to buttons modulo
	 * 5.
	 */
	private int pagecount = 7;
	private ArrayList<RadioButton> mbutton = new ArrayList<RadioButton>();
	private TextView mTextView1;
	public NoticeFragment parentFragment;
	ItemFragment itemFragment;
	/**
	 * Index of the button and page last selected.
	 */
	private int counttype = 0;
	/**
	 * Public so child pages can show and dismiss this one dialog around their requests.
	 */
	public ProgressDialogManager progressDialogManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentFragment = (NoticeFragment) getParentFragment();
		if (mLayout == null) {
			mLayout = inflater.inflate(R.layout.fragment_notice_category, null);
			findViews();
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.setMessage("正在加载数据...");
			progressDialogManager.show();
		}
		return mLayout;
	}

	/** 找到对应的控件 */
	private void findViews() {
		// 水平滚动布局
		mScrollView = (HorizontalScrollView) mLayout.findViewById(R.id.horizontalScrollView1);
		// 顶部的放大部分
		mTextView1 = (TextView) mLayout.findViewById(R.id.textView1);
		// 底部的viewPager
		initViewPager();
		// radioButton
		mGroup = (RadioGroup) mLayout.findViewById(R.id.radioGroup1);
		int[] radio = { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3,R.id.radio4};
		for (int i = 0; i < radio.length; i++) {
			RadioButton button = (RadioButton) mLayout.findViewById(radio[i]);
			mbutton.add(button);
		}
		mGroup.setOnCheckedChangeListener(this);
	}

	/** 对view进行初始化 */
	private void initViewPager() {
			mpager = (ViewPager) mLayout.findViewById(R.id.pager);
			NoticeCategroyAdapter myAdapter = new NoticeCategroyAdapter(getChildFragmentManager());// 使用子布局管理器
			mpager.setAdapter(myAdapter);
			mpager.setOnPageChangeListener(this);
			if (mGroup != null) {
				mbutton.get(counttype).setChecked(true);
				mpager.setCurrentItem(counttype);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/** 让radioButton跟着viewPager移动 */
	@Override
	public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
		// The strip stays still for the first two pages, then shifts one button width per page;
		// e.g. position 3 with offset 0.5 and width 100 gives x = (3 + 0.5 - 2) * 100 = 150.
		int width = mbutton.get(0).getWidth();// 每个radioButton的宽度
		if (position < 2) {
			mScrollView.scrollTo(0, 0);
		} else if (position >= 2 && position < 7) {
			int x = (int) ((position + positionOffset - 2) * width);
			mScrollView.scrollTo(x, 0);
		} else {
			int x = (7 * width);
			mScrollView.scrollTo(x, 0);
		}
	}

	/** viewPager切换时radioButton同时切换 */
	@Override
	public void onPageSelected(int page) {
		// Example: page 6 gives 6 % 5 = 1, which checks the second button.
		int position = page % 5;
		// The listener is removed while checking, so onCheckedChanged does not call setCurrentItem
		// back on the pager.
		mGroup.setOnCheckedChangeListener(null);
		mbutton.get(position).setChecked(true);
		mGroup.setOnCheckedChangeListener(this);
		counttype = position;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < mbutton.size(); i++) {
			if (checkedId == mbutton.get(i).getId()) {
					 // Button i selects page i, so only pages 0 to 4 can be reached from the
					 // strip.
					 counttype=i;
					 mpager.setCurrentItem(i);
				break;
			}
		}
	}

	class NoticeCategroyAdapter extends FragmentPagerAdapter {

		public NoticeCategroyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The page index becomes the child's type; FragmentPagerAdapter calls getItem only
			// when the child fragment manager does not already hold that page's fragment.
			NoticeCatograyItemFragment fragment =new NoticeCatograyItemFragment(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return pagecount;
		}

	}
	
}
