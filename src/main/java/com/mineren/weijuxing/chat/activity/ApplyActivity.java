/*
 * Shows every message of one chat conversation as a list of join requests and notices, and lets
 * the user accept or refuse group applications. onCreate opens the conversation named by the
 * intent's "userId" extra and pulls older messages from the local database. It then copies them
 * into the emsg array and binds the adapter to it. The adapter treats rows carrying both
 * "huanxinId" and "userId" attributes as applications and all others as plain notices. A button
 * click asks the server first, then the chat SDK, then marks the message as handled, copies emsg
 * again and redraws the list.
 */
package com.mineren.weijuxing.chat.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.db.InviteMessgeDao;
import com.mineren.weijuxing.domain.InviteMessage;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseActivity implements View.OnClickListener{
	private ListView applyList;
	/**当前会话对象*/
	private EMConversation conversation;
	private List<EMMessage> list;
	/**
	 * Snapshot of the conversation's messages that the adapter indexes by position. getData builds
	 * it, and it is rebuilt after each accept or refuse, so it must exist before the adapter is
	 * attached.
	 */
	private EMMessage[] emsg;
	/**申请与通知的dao*/
	private InviteMessgeDao dao;
	/**邀请消息集合*/
	private List<InviteMessage> invaiteMsg;
	/**当前会话的用户id*/
	private String name;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_apply);
		applyList = (ListView) findViewById(R.id.lv_apply);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		
		name = getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(name);
		setLoadCount();
		getData();
		
			aadpter = new applyAadpter();
			applyList.setAdapter(aadpter);
			// Scrolls to the newest message (-1, no selection, when there is none).
			applyList.setSelection(emsg.length-1);
		
		// Runs after the snapshot is shown, so unread counts for this conversation are cleared
		// once its messages are listed.
		conversation.markAllMessagesAsRead();
	}
	public void setLoadCount(){
		// The id of the first loaded message is the anchor, so up to 10000 older messages are
		// pulled from the database before the adapter is built; with no message there is none.
		if (conversation.getAllMessages().isEmpty()) return;
		String msgId = conversation.getAllMessages().get(0).getMsgId();
		conversation.loadMoreMsgFromDB(msgId, 10000);
	}
	public void getData(){
		// Copies the conversation's in-memory list, including what setLoadCount loaded, into a
		// fixed array. Later changes to the conversation appear only after this copy is made
		// again.
		emsg = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	private void initData() {
		List<EMMessage> mess = null;
		for (int i = 0; i < list.size(); i++) {
			mess = new ArrayList<EMMessage>();
			EMMessage msg = list.get(i);
			mess.add(msg);
		}
		emsg = mess.toArray(new EMMessage[conversation.getAllMessages().size()]);
	}
	private applyAadpter aadpter;
	/**
	 * Each row's state comes from attributes stored on the message, so the outcome written by
	 * setAgree and setDisAgree survives reloading. isHave and isArgee are scratch values that
	 * every getView call overwrites.
	 */
	public class applyAadpter extends BaseAdapter implements View.OnClickListener{
		private ViewHolder holder;
		private boolean isArgee;
		private boolean isHave;
		@Override
		public int getCount() {
			return emsg.length;
		}
		@Override
		public Object getItem(int position) {
			return emsg[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 准备写一个ViewHolder 用于对申请时候的说明显示
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			// A new row view is inflated for each position, and its holder is attached as the
			// view's tag.
			View view = View.inflate(getApplication(), R.layout.row_invite_msg,null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.name);
			holder.tvContent = (TextView) view.findViewById(R.id.message);
			holder.btnAgree = (Button) view.findViewById(R.id.user_agree);
			holder.btnDisAgree = (Button) view.findViewById(R.id.user_disagree);
			view.setTag(holder);
			EMMessage message = getEmItem(position);
			
			Log.i("msg","id="+message.getMsgId());
			String huanxinId=null;
			String userId=null;
			// Both attributes must be readable. If userId is missing, the catch also resets
			// huanxinId, so the row falls back to the plain-notice layout.
			try {
				huanxinId=message.getStringAttribute("huanxinId");
				userId=message.getStringAttribute("userId");
			} catch (EaseMobException e) {
				huanxinId=null;
				e.printStackTrace();
			}
			
			// apply marks a handled request and applyContent holds its outcome. If either is
			// missing, isHave ends up false and the buttons stay active.
			try {
				isHave = message.getBooleanAttribute("apply");
				isArgee = message.getBooleanAttribute("applyContent");
			} catch (EaseMobException e) {
				isHave = false;
				e.printStackTrace();
			}
			
			// The cast expects every message here to carry a text body.
			TextMessageBody body = (TextMessageBody) message.getBody();
			String str = body.getMessage();
			String content ;
			
			if (huanxinId!=null) {
			// Application text has the form "name rest::groupId". For "Alice wants to join::42"
			// the name is "Alice" and the content is "wants to join". Text without a space yields
			// empty content, because part returns "".
			String[] parts = str.split(" ", 2);
			String name = part(parts, 0);
			String rest = part(parts, 1);
			content = part(rest.split("::"), 0);
			holder.tvName.setText(name);
			// Handled requests hide the refuse button and turn the agree button into a disabled
			// label that shows the outcome.
			if (isHave) {
				
				if (isArgee){
					holder.btnDisAgree.setVisibility(View.GONE);
					holder.btnAgree.setBackgroundDrawable(null);
					holder.btnAgree.setEnabled(false);
					holder.btnAgree.setText("已同意");
					holder.btnAgree.setTextColor(getResources().getColor(R.color.back_black));
				}else{
					holder.btnDisAgree.setVisibility(View.GONE);
					holder.btnAgree.setBackgroundDrawable(null);
					holder.btnAgree.setEnabled(false);
					holder.btnAgree.setText("已拒绝");
					holder.btnAgree.setTextColor(getResources().getColor(R.color.back_black));
				}
			}
			}else{
				holder.btnDisAgree.setVisibility(View.GONE);
				holder.btnAgree.setVisibility(View.GONE);
				// Notices have the form "name:content", so "Group:created" shows the name "Group"
				// and the content "created". Any text after a second colon is dropped.
				String[] parts = str.split(":");
				String name = part(parts, 0);
				content = part(parts, 1);
				holder.tvName.setText(name);
			}
			holder.tvContent.setText(content);
			// Both buttons carry the row position, so the shared onClick can find the message
			// through getEmItem.
			holder.btnAgree.setTag(position);
			holder.btnDisAgree.setTag(position);
			holder.btnAgree.setOnClickListener(this);
			holder.btnDisAgree.setOnClickListener(this);
			return view;
		}
		@Override
		public void onClick(View v) {
			// Re-reads the same attributes and text as getView. groupId stays null unless the text
			// has a piece after "::", such as "42" for "Alice wants to join::42".
			final int pos = (Integer) v.getTag();
			final EMMessage message = getEmItem(pos);
			String userid =null;
			String name =null;
			TextMessageBody body = (TextMessageBody) message.getBody();
			String str = body.getMessage();
			String groupId = null;
			try {
				userid = message.getStringAttribute("userId");
				name = message.getStringAttribute("huanxinId");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			if (name!=null) {
			String[] parts = str.split(" ", 2);
			String name1 = part(parts, 0);
			String[] ids = part(parts, 1).split("::");
			String content1 = part(ids, 0);
			if (ids.length > 1) {
				groupId = ids[1];
			}
			}
			
			switch (v.getId()) {
			case R.id.user_disagree://拒绝群
				setDisAgree(userid,groupId,name,message);
				break;
			case R.id.user_agree://同意群
				setAgree(userid,groupId,name,message);
				break;
			default:
				break;
			}
		}
		/**
		 *  拒绝加群
		 */
		private void setDisAgree(final String uid,final String groupId,final String name,final EMMessage message) {
			// The server refusal comes first. Only when CheckResult accepts its JSON reply is the
			// SDK told, the message marked apply=true and applyContent=false, and the change saved
			// with updateMessageBody. If the SDK call throws, the message keeps its old attributes
			// and the row stays active.
			APIUtils.refuseGroup(getApplication(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), uid, groupId, new VolleyListener() {
				@Override
				public void onResponse(String s) {
			        Log.d("isSuccess", "" + s);
			        ResultInfo resultInfo = CommonUtil.getGson().fromJson(s, ResultInfo.class);
			        if (CheckResult.checkUpSuccess(resultInfo)) {
			        	try {
			        		EMGroupManager.getInstance().declineApplication(uid, name, "");
			        		message.setAttribute("applyContent",false);
			        		message.setAttribute("apply",true);
			        		EMChatManager.getInstance().updateMessageBody(message);
			        	
			        		// The adapter reads emsg, so the array is copied again from the
			        		// conversation before notifyDataSetChanged redraws the rows.
			        		emsg = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
			        		aadpter.notifyDataSetChanged();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}
				// A network error leaves the message and its buttons unchanged.
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
		}
		
		public void setAgree(final String uid, final String groupId, final String name, final EMMessage message) {
			// Follows the same order as setDisAgree, but calls acceptApplication and sets
			// applyContent=true, so the row then reads as agreed.
			APIUtils.agreeJoin(getApplication(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), uid, groupId, new VolleyListener() {
				@Override
				public void onResponse(String s) {
			        Log.d("isSuccess", "" + s);
			        ResultInfo resultInfo = CommonUtil.getGson().fromJson(s, ResultInfo.class);
			        if (CheckResult.checkUpSuccess(resultInfo)) {
			        	try {
			        		EMGroupManager.getInstance().acceptApplication(uid, name);
			        		message.setAttribute("applyContent",true);
			        		message.setAttribute("apply",true);
			        		EMChatManager.getInstance().updateMessageBody(message);
			        		emsg = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
			        		aadpter.notifyDataSetChanged();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}
				// As with refusal, a network error changes nothing locally.
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
		}

		/**
		 * acceptApplication 同意
		 * declineApplication拒绝
		 */
		class ViewHolder{
			TextView tvName,tvContent;
			Button btnAgree,btnDisAgree;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public EMMessage getEmItem(int position) {
		// Returns null when the snapshot is unset or the position is at or past its end, for
		// example position 3 of a 3-message array.
		return emsg != null && position < emsg.length ? emsg[position] : null;
	}
	
	private static String part(String[] parts, int index) {
		// Guards array access after split: an out-of-range index yields "" instead of an
		// exception, so index 1 of ["Alice"] gives "".
		return index >= 0 && index < parts.length ? parts[index] : "";
	}
	
}
