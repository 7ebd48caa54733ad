/*
 * Shows a list of picture URLs as images. Each new row inflates item_work_picture once and keeps
 * its ImageView in a ViewHolder stored as the view's tag. Recycled rows reuse that holder. Each
 * URL goes to MyUILUtils.displayImage with default_loading as the placeholder. The mutators change
 * the backing list and then call notifyDataSetChanged so the list redraws.
 */
package com.mineren.weijuxing.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.ArrayList;

public class GvPictureAdapter extends BaseAdapter{
	ArrayList<String> mData = new ArrayList<>();
	private Context mContext;

	public GvPictureAdapter(Context context,ArrayList<String> data){
		this.mContext = context;
		// The caller's list itself is kept, not a copy. Edits made here show up in the caller's
		// list and the other way round. It must not be null, since getCount calls size() on it.
		this.mData = data;
	}
	
	/**
	 * The argument is an index, so this is ArrayList.remove(int) and not removal by value. The
	 * index must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		mData.remove(position);
		notifyDataSetChanged();
	}

	public ArrayList<String> getData() {
		return mData;
	}

	public void add(String url) {
		mData.add(url);
		notifyDataSetChanged();
	}
	
	public void addAll(ArrayList<String> urls){
		mData.addAll(urls);
		notifyDataSetChanged();
	}
	
	public void removeAll() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * Every position returns null here and 0 from getItemId, so callers read URLs through
	 * getData().
	 */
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
		ViewHolder holder = null;
		View view = null;
		// convertView is null only for a row never built before. Otherwise the cached holder is
		// reused and only the image is rebound.
		if(convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_work_picture, null);
			holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		String imgUrl = mData.get(position);
		MyUILUtils.displayImage(imgUrl, holder.ivPicture, R.drawable.default_loading);
		return view;
	}
	private class ViewHolder {
		ImageView ivPicture;
	}
}
