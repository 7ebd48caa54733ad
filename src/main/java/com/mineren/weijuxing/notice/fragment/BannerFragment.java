/*
 * Shows one banner, picked by index from a copy of the parent NoticeNewFragment's banner list, as
 * an image with its title, and opens HtmlDetailActivity with that banner's title, id and picture
 * on tap. The view and a broadcast receiver are created together once per instance. When the
 * receiver gets the banner-data action, it copies the parent's list again and redraws the same
 * index. The receiver is unregistered in onDestroy.
 */
package com.mineren.weijuxing.notice.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.BannerList;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the banner index in a field set by a constructor rather than in arguments, hence the lint
 * suppression; the saved instance state carries it across re-creation.
 */
@SuppressLint("ValidFragment")
public class BannerFragment extends BaseFragment implements View.OnClickListener{
	
	private View mlayout;
	private ImageView mImageView;
	private TextView tvbanner;
	private BannerList bannerList;
	private NoticeNewFragment parentFragment;
	/**
	 * Local copy of the parent's banners, refreshed on the first view build and on each update
	 * broadcast.
	 */
	public List<BannerList> mtopData = new ArrayList<BannerList>();
	private UpdateBroadCast receiver;
	/**
	 * Index into mtopData; whenever the list is non-empty it must be below the list size, or get
	 * throws IndexOutOfBoundsException.
	 */
	private int position;
	public BannerFragment() {
		
	}
	public BannerFragment(int position) {
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", position);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once per instance, so the receiver is registered only once,
		// matching the single unregister in onDestroy.
		if(mlayout==null){
			// The cast throws ClassCastException unless this fragment is nested in a
			// NoticeNewFragment.
			parentFragment = (NoticeNewFragment) getParentFragment();
			mtopData.clear();
			mtopData.addAll(parentFragment.mtopData);
			mlayout = inflater.inflate(R.layout.home_page_item, null);
			mImageView = (ImageView) mlayout.findViewById(R.id.iv_page_item_show);
			tvbanner=(TextView) mlayout.findViewById(R.id.tv_banner);
			mImageView.setOnClickListener(this);
			//注册广播（更新数据）
			receiver = new UpdateBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("www.weijuxing.noticebanner.data");
			activity.registerReceiver(receiver, intentFilter);
		}
		// With an empty list nothing is drawn and the layout keeps its defaults.
		if(mtopData!=null&& mtopData.size()>0){
			 BannerList bannerList = mtopData.get(position);
			tvbanner.setText(bannerList.getTitle());
			MyUILUtils.displayImage(bannerList.getPicUrl(),mImageView,R.drawable.morentupian01);
		}
		return mlayout;
	}
	@Override
	public void onDestroy() {
		activity.unregisterReceiver(receiver);
		super.onDestroy();
		if(parentFragment!=null){
			parentFragment=null;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				HtmlDetailActivity.class);
		// Reads the same index as the displayed banner, so a tap opens the banner that is shown.
		BannerList m = mtopData.get(position);
		intent.putExtra("title", m.getTitle());
		intent.putExtra("postid", m.getId());
		intent.putExtra("img", m.getPicUrl());
		startActivity(intent);
	}
	
	/**
	 * 数据更新
	 */
	class UpdateBroadCast extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				mtopData.clear();
				mtopData.addAll(parentFragment.mtopData);
				if(mtopData.size()>0){
					BannerList bannerList = mtopData.get(position);
					tvbanner.setText(bannerList.getTitle());
					MyUILUtils.displayImage(bannerList.getPicUrl(),mImageView,R.drawable.morentupian01);
				}
			}
			
		}
	}
}
