/*
 * Shows a star profile screen made of a list whose header holds the profile fields and whose rows
 * list works. onCreate sets the layout and calls findViews, which resolves the title-bar views,
 * inflates the header and resolves its child views through initHeadOpusView, then adds the header
 * and a LvOpusAdapter to the list. The header must be added before setAdapter, and its child views
 * must be looked up on headOpusView because they are not part of the activity layout until the
 * list shows them. onClick, registered on the back and share views, finishes the screen or opens a
 * share popup.
 */
package com.mineren.weijuxing.show.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.show.adapter.GvOpusIconAdapter;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.utils.SharePopup;

import java.util.ArrayList;

public class StarCardActivity extends BaseActivity implements View.OnClickListener{

	
	private ListView lvOpus; //作品列表
	private TextView tvShare;//分享
	private ImageView ivBack;//返回
	
	private ImageView ivStarIcon;//明星
	private TextView tvStarName;//名字 
	private TextView tvStarAge;//年龄
	private TextView tvStarSigns;//星座
	private ImageView ivStarSex;//性别
	private TextView tvUsedName;//曾用名
	private TextView tvStarJob;//职业
	private ImageView ivXiezhen;//是否写真
	private TextView tvHight;//身高
	private TextView tvWeight;//体重
	private TextView tvBloodType;//血型
	private TextView tvBirthplace;//出生地
	private TextView tvCountry;//国家	
	
	/**
	 * Root of the profile header. It is inflated on its own so that initHeadOpusView can look up
	 * its children before it is placed in lvOpus.
	 */
	private View headOpusView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_detail);
		findViews();	
	}

	private void findViews() {
		ivBack= (ImageView)findViewById(R.id.iv_back);
		tvStarName= (TextView)findViewById(R.id.tv_star_name);//名字	
		tvShare = (TextView)findViewById(R.id.tv_share);//分享
		lvOpus = (ListView) findViewById(R.id.lv_opus);
		// With a null parent the inflater does not apply the root's layout_ attributes. The
		// ListView supplies header layout params when the view is added.
		headOpusView = getLayoutInflater().inflate(R.layout.head_opus, null);
		//初始化headview
		initHeadOpusView();
		// Must come before setAdapter, since older Android versions reject headers added after an
		// adapter is set. The header then scrolls with the rows instead of staying fixed.
		lvOpus.addHeaderView(headOpusView); //添加headview
		LvOpusAdapter opusAdapter=  new LvOpusAdapter();//展示作品条目
		lvOpus.setAdapter(opusAdapter);
		
		ivBack.setOnClickListener(this);
		tvShare.setOnClickListener(this);
	}


	private void initHeadOpusView() {
		ivStarIcon= (ImageView) headOpusView.findViewById( R.id.iv_star_icon);//图片
		tvStarAge= (TextView)headOpusView.findViewById(R.id.tv_star_age);//年龄
		tvStarSigns= (TextView)headOpusView.findViewById(R.id.tv_star_signs);//星座	
		ivStarSex= (ImageView)headOpusView.findViewById(R.id.iv_star_sex);//性别	
		tvStarJob= (TextView)headOpusView.findViewById(R.id.tv_star_job);//职业
		ivXiezhen= (ImageView)headOpusView.findViewById(R.id.iv_xiezhen);//写真
		tvHight= (TextView)headOpusView.findViewById(R.id.tv_hight);//身高
		tvWeight= (TextView)headOpusView.findViewById(R.id.tv_weight);//体重		
		tvBloodType= (TextView)headOpusView.findViewById(R.id.tv_blood_type);//血型		
		tvBirthplace= (TextView)headOpusView.findViewById(R.id.tv_birthplace);//出身地
		tvCountry= (TextView)headOpusView.findViewById(R.id.tv_country);//国籍
		tvUsedName= (TextView)headOpusView.findViewById(R.id.tv_used_bame);//曾用名
		
	}

	
	/**
	 * Supplies the work rows shown under the header. Its positions start at 0 for the first row
	 * after the header.
	 */
	class LvOpusAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at three and does not depend on any data.
			return 3;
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
			View view = null;
			ViewHolder holder = null;
			// Rows are recycled. A new view is inflated only when there is no convertView, and its
			// child views are cached once in a ViewHolder kept in the view's tag.
			if(convertView == null){
				view= getLayoutInflater().inflate(R.layout.item_detail_opus, null);
				holder = new ViewHolder();
				
				holder.ivIndicator= (ImageView)view.findViewById(R.id.iv_indicator);
				holder.tvOpusName= (TextView)view.findViewById(R.id.tv_opus_name);
				holder.tvOpusPubDate= (TextView)view.findViewById(R.id.tv_opus_pub_date);
				holder.gvOpus= (GridView)view.findViewById(R.id.gv_opus);
				holder.tvOpusInfo= (TextView)view.findViewById(R.id.tv_opus_info);
				
				view.setTag(holder);
			}else{
				view  = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Only the first row is given the indicator image here.
			if(position == 0){
				holder.ivIndicator.setImageResource(R.drawable.yirenka_yuan_y);
			}
			// A new icon-grid adapter over an empty list is created on every bind, so each row's
			// grid starts with no icons.
			GvOpusIconAdapter iconAdapter = new GvOpusIconAdapter(StarCardActivity.this, new ArrayList());
			holder.gvOpus.setAdapter(iconAdapter);
			 
			return view;
		}
		private class ViewHolder{
			public ImageView ivIndicator;
			public TextView tvOpusName;
			public TextView tvOpusPubDate;
			public GridView gvOpus;
			public TextView tvOpusInfo;
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share:
			// The popup is anchored to the clicked share view. The shared page URL is built from
			// the user id read through SharePrefrenUtil.
			SharePopup share = new SharePopup(this, v);
			share.share(this, APIUtils.getActorHtml(SharePrefrenUtil.getUserId()));
			
			break;
		default:
			break;
		}
	}
}
