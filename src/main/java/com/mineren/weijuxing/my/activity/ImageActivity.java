/*
 * Shows a swipeable, full-screen gallery of images passed in through the intent as an ImageData
 * extra, with a "current/total" counter above it. initView reads the image list, start position
 * and source type, then attaches a pager adapter that builds one PhotoView per page. Each page
 * loads either a local file path (TYPE_URI) or a remote address (TYPE_URL) through MyUILUtils. For
 * remote images a long press offers to copy the image loader's disk-cached file into
 * Contants.SAVE_PIC_PATH. The activity and its adapter share the images list and the type field,
 * so both are set before the adapter is attached.
 */
package com.mineren.weijuxing.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.Contants;
import com.mineren.weijuxing.utils.FileUtil;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.widget.photoview.HackyViewPager;
import com.mineren.weijuxing.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_URI = 0X7B;
	public static final int TYPE_URL = 0X1C8;
	private final String ISLOCKED_ARG = "isLocked";
	public static final String KEY_IMAGE_DATA = "image";
	/**
	 * Defaults to remote loading when no ImageData extra arrives; otherwise it is replaced by the
	 * extra's type.
	 */
	int type = TYPE_URL;
	private int position;

	private HackyViewPager viewPage;
	private TextView tv_image_indicator;
	/**
	 * Starts empty, so a missing extra leaves the adapter with zero pages rather than a null list.
	 */
	private ArrayList<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		Intent intent = getIntent();
		findViewById(R.id.iv_back).setOnClickListener(this);
		ImageData imageData = (ImageData) intent
				.getSerializableExtra(KEY_IMAGE_DATA);
		// Without the extra, images stays empty, position stays 0 and type stays TYPE_URL.
		if (imageData != null) {
			images = imageData.getImages();
			position = imageData.getPosition();
			type = imageData.getType();
		}

		tv_image_indicator = (TextView) findViewById(R.id.tv_image_indicator);
		// The counter is 1-based: an empty list shows "0/0", otherwise the first page is
		// announced, e.g. "1/5" for five images.
		if (images.size() <= 0) {
			tv_image_indicator.setText("0/0");
		} else {
			tv_image_indicator.setText("1/" + images.size());
		}

		viewPage = (HackyViewPager) findViewById(R.id.image_view_page);
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Converts the 0-based page index to the 1-based counter, so selecting index 2 of
				// 5 shows "3/5".
				tv_image_indicator.setText((arg0 + 1) + "/" + images.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		SamplePagerAdapter adapter = new SamplePagerAdapter();
		viewPage.setAdapter(adapter);
		// Comes after setAdapter, since the pager can only move to an item the adapter reports.
		viewPage.setCurrentItem(position);
	}

	private boolean isViewPagerActive() {
		// Guards against saving state before initView has looked up the pager.
		return (viewPage != null && viewPage instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		if (isViewPagerActive()) {
			// Stores the pager's lock state in the saved bundle under ISLOCKED_ARG.
			outState.putBoolean(ISLOCKED_ARG,
					viewPage.isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 适配图片
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// A fresh PhotoView is created for every page and destroyItem removes it again, so no
			// page views are reused.
			PhotoView photoView = new PhotoView(container.getContext());
			if (type == TYPE_URI) {
				if (!TextUtils.isEmpty(images.get(position))) {
					MyUILUtils.displayImage(
							Uri.fromFile(new File(images.get(position)))
									.toString(), photoView,
							R.drawable.changnoimg);
				}
			} else if (type == TYPE_URL) {
				MyUILUtils.displayImage(images.get(position), photoView,
						R.drawable.default_loading);
				
			    /*设置长按监听，弹出保存图片选项*/
				photoView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						
						String[] specialtys = new String[] { "保存图片" };
						new AlertDialog.Builder(ImageActivity.this).setItems(
								specialtys, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The disk cache is looked up with the same address used
										// to display the page, so a file exists only once that
										// image has been downloaded and cached; otherwise saving
										// fails at once.
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(images.get(position));
										if (cacheFile == null) {
											CommonUtil.showToast("保存失败");
											return;
										}
										String oldpath = cacheFile.getPath();
										int start=oldpath.lastIndexOf("/");
										String name=oldpath.substring(start+1);
										// Builds the saved name from the cache file name by
										// replacing every dot with "qq" and adding ".jpg"; for
										// example a cached "abc.0" becomes "abcqq0.jpg".
										String newpath=name.replace(".", "qq")+".jpg";
										boolean copyResult = FileUtil
												.copyFile(application, oldpath,
														Contants.SAVE_PIC_PATH,
														newpath);
										if (copyResult) {
											CommonUtil.showToast("已保存至" + Contants.SAVE_PIC_PATH
													+ "目录下");
										} else {
											CommonUtil.showToast("保存失败");
										}

									}
								}).show();
						// Returning false leaves the long press unconsumed.
						return false;
						
					}
					
				});

			}
			// The page is added to the container here; destroyItem later removes the same object,
			// which isViewFromObject matches by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
	
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;

		default:
			break;
		}
	}


}
