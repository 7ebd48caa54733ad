/*
 * Binds a list of notices to grid cells, reusing each inflated cell through a holder stored in its
 * tag. Each cell shows the target, location, a shooting date range, the title, the publish date, a
 * poster image with fallback drawables, and a colored category label taken from the notice's
 * numeric type. The list is shared with whoever built the adapter, so that owner can change it
 * directly and must call notifyDataSetChanged after adding.
 */
package com.mineren.weijuxing.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.NoticeList;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeItemAdapter extends BaseAdapter {
	public List<NoticeList> mdata = new ArrayList<NoticeList>();
	private Context context;

	public NoticeItemAdapter(Context context, List<NoticeList> mdata) {
		super();
		this.context = context;
		// Keeps the caller's list itself, not a copy, so removeAll and addAll change the caller's
		// list as well.
		this.mdata = mdata;
	}
 
	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; callers index mdata directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void removeAll() {
		mdata.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<NoticeList> data) {
		// Unlike removeAll this does not notify, so the caller must call notifyDataSetChanged
		// afterwards.
		mdata.addAll(data);
	}

	class ViewHolder {
		ImageView imgHaibao;
		TextView tvCategray;
		TextView tvTitle;
		ImageView imgTime;
		TextView tvTime;
		ImageView imgAddress;
		TextView tvAddress;
		ImageView imgDuixiang;
		TextView tvDuixiang;
		TextView tvPublisTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled cell: inflate one and cache its child
		// views in a holder on the tag, so recycled cells skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_star_grid, null);
			holder = new ViewHolder();
			holder.imgHaibao = (ImageView) convertView
					.findViewById(R.id.img_haibao);
			holder.tvCategray = (TextView) convertView
					.findViewById(R.id.tv_categray);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.imgTime = (ImageView) convertView.findViewById(R.id.img_time);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.imgAddress = (ImageView) convertView
					.findViewById(R.id.img_address);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.imgDuixiang = (ImageView) convertView
					.findViewById(R.id.img_duixiang);
			holder.tvDuixiang = (TextView) convertView
					.findViewById(R.id.tv_duixiang);
			holder.tvPublisTime = (TextView) convertView
					.findViewById(R.id.tv_publish_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeList m = mdata.get(position);
		holder.tvDuixiang.setText("招募对象：" + m.getTarget());
		// Province and city are joined with no separator.
		holder.tvAddress.setText("拍摄地点：" + m.getProvince() + m.getCity());
		String startTime =m.getFilmTime();
		String endTime =(String) m.getFilmEndTime();
		// The start date carries the year and the end date only month and day, both formatted
		// through CommonUtil.timeStamp2Date.
		holder.tvTime.setText("拍摄时间：" + CommonUtil.timeStamp2Date(startTime, "yyyy/MM/dd") + " - " +
				CommonUtil.timeStamp2Date(endTime, "MM/dd"));
		holder.tvTitle.setText(m.getTitle());
		
		MyUILUtils.displayImage(m.getImg(),holder.imgHaibao,R.drawable.morentupian01);
		final ImageView img= holder.imgHaibao;
		// With an empty image URL the second placeholder is shown directly; otherwise ImageLoader
		// loads the URL into the same view and swaps in that placeholder only if loading fails.
		if(StringUtil.isEmptyString(m.getImg())){
			img.setImageResource(R.drawable.morentupian02);
		}else {
			ImageLoader.getInstance().displayImage(m.getImg(),img,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					img.setImageResource(R.drawable.morentupian02);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		String str = m.getType();
		String startTime2 =(String) m.getAddTime();
		holder.tvPublisTime.setText(CommonUtil.timeStamp2Date(startTime2, "yyyy-MM-dd"));
		if(!TextUtils.isEmpty(str)){
			// A type string that is not an integer makes parseInt throw; an empty one leaves the
			// category label as it was.
			int type = Integer.parseInt(m.getType());
			switch (type) {
			case 1:
				holder.tvCategray.setText("电视剧");
				holder.tvCategray.setBackgroundColor(context.getResources().getColor(R.color.notice_red));
				break;
			case 2:
				holder.tvCategray.setText("网络剧");
				holder.tvCategray.setBackgroundColor(context.getResources().getColor(R.color.notice_green));
				break;
			case 3:
				holder.tvCategray.setText("微电影");
				holder.tvCategray.setBackgroundColor(context.getResources().getColor(R.color.notice_yellow));
				break;
			case 4:
				holder.tvCategray.setText("电影");
				holder.tvCategray.setBackgroundColor(context.getResources().getColor(R.color.notice_blue));
				break;

			// Any type other than 1 to 4 shows the ended label on a half-transparent background.
			default:
				holder.tvCategray.setText("已结束");
				holder.tvCategray.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
				break;
			}
		}
	
		return convertView;
	}

}
