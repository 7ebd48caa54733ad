package com.mineren.weijuxing.my.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.utils.MyUILUtils;

import java.util.List;

/**
 * 搜索结果中的群组：群头像与群名，群名中匹配搜索内容的部分标蓝
 */
public class GroupAdapter extends BaseAdapter {

	private final Context context;
	private final List<MyGroupList> groups;
	private final String content;

	public GroupAdapter(Context context, List<MyGroupList> groups, String content) {
		this.context = context;
		this.groups = groups;
		this.content = content;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public MyGroupList getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_msg, null);
			convertView.findViewById(R.id.iv_gender).setVisibility(View.GONE);
		}
		MyGroupList group = groups.get(position);
		String name = group.getGroupName() == null ? "" : group.getGroupName();
		SpannableStringBuilder builder = new SpannableStringBuilder(name);
		int start = content == null || content.isEmpty() ? -1 : name.indexOf(content);
		if (start != -1) {
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), start,
					start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(builder);
		MyUILUtils.displayImage(group.getGroupImg(), (ImageView) convertView.findViewById(R.id.iv_fhead), R.drawable.morentupian03);
		return convertView;
	}
}
