package com.mineren.weijuxing.my.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.util.PersistentUtils;
import cn.obvoto.rkhelper.chat.entity.BaseMessage;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：关注、入群申请、退群、入群、邀请入群的通知（本地数据库），新的在前，打开后标为已读
 */
public class MessageActivity extends BaseActivity {

	private final List<BaseMessage> mdata = new ArrayList<BaseMessage>();
	private final MessageAdapter adapter = new MessageAdapter();
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		((ListView) findViewById(R.id.lv_message)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mdata.clear();
		mdata.addAll(PersistentUtils.getInstance().getSystemInfos());
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(mdata.isEmpty() ? View.VISIBLE : View.GONE);
		PersistentUtils.getInstance().changeSystemInfoState();
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_message, parent, false);
			}
			BaseMessage msg = mdata.get(position);
			((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.content == null ? "" : msg.content.textContent);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(CommonUtil.timeStamp2Date(String.valueOf(msg.sendTime), "yyyy-MM-dd HH:mm"));
			return convertView;
		}
	}
}
