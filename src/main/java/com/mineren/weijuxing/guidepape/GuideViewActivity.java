package com.mineren.weijuxing.guidepape;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mineren.weijuxing.LoginNewActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.summerxia.dateselector.utils.CacheUtils;

/**
 * 引导页：首次打开时显示，最后一页进入登录
 */
public class GuideViewActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		// 引导页只显示一次
		CacheUtils.putBoolean(getApplicationContext(), Guidepape.IS_APP_FIRST_OPEN, false);
		final Button btnStart = (Button) findViewById(R.id.btn_guide_start);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideViewActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideViewActivity.this, LoginNewActivity.class));
				finish();
			}
		});
	}
}
