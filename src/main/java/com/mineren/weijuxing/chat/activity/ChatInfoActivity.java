/*
 * Shows the settings screen for one chat group. It loads the member list and the caller's own
 * group record from the server and draws the members in a grid. From there the user can rename the
 * group, change the notice or their group card, clear local history, remove members, and leave or
 * dissolve the group. onCreate reads the group id, the name and the isMy flag from the intent,
 * looks up views, requests data, and registers a receiver that reruns initData on each add
 * broadcast. The groupInfo response fills mdata and auth, which the click handlers and
 * ChatGridAdapter read to decide whether owner-only cells and actions appear.
 */
package com.mineren.weijuxing.chat.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.frame.net.tcp.util.PersistentUtils;
import cn.obvoto.rkhelper.chat.entity.BaseMessage;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.activeandroid.util.Log;
import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.GroupInfoList;
import com.mineren.weijuxing.pojo.GroupInfoObj;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.EditDialog;
import com.drarenor.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoActivity extends BaseActivity
	implements View.OnClickListener
{
	/**
	 * Set in onCreate so other code can reach this screen; nothing here clears it when the
	 * activity finishes.
	 */
	public static ChatInfoActivity instance;
	private ScrollView scrollView1;
	private GridView4ScrollView myGridView1;
	private RelativeLayout layoutQunliao;
	private RelativeLayout layoutClear;
	private RelativeLayout layoutGonggao;

	private TextView tvGroupname;
	private ImageButton btnQuit;
	private TextView tv_groupGongGao;// 群公告
	private TextView tv_qunzu;// 群主提示
	private GroupInfoObj groupInfoObj;// 对应群返回对象；用来获取权限，群公告
	private ReloadBroadCast mReceiver;
	/**
	 * Stays 0 until a groupInfo response carries a group object; every owner-only check compares
	 * it with isHost.
	 */
	private int auth;
	private String groupId;
	private String groupName;
	private ChatGridAdapter chatGridAdapter;
	/**
	 * Cleared and refilled in place by initData, so the adapter always reads the latest member
	 * list through this same object.
	 */
	private List<GroupInfoList> mdata = new ArrayList<GroupInfoList>();
	/**
	 * Auth value treated as owner: when auth equals it, quit dissolves the group instead of
	 * leaving, and the grid gains add and remove cells.
	 */
	private int isHost = 2;
	private boolean isMy;// 为true时可以进行群操作

	private TextView tvGroupNick;// @昵称
	private View layout_nick;// @昵称布局

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_info);
		instance = this;

		Intent intent = getIntent();
		// groupId must be numeric, because quitGroup passes it to Long.parseLong.
		groupId = intent.getStringExtra("groupid");
		groupName = intent.getStringExtra("groupName");
		isMy = intent.getBooleanExtra("isMy",false);

		// findViews reads isMy, so the extras are read first, and it must run before initData,
		// whose response writes into the views it looks up.
		findViews();
		initData();
		// Unregistered in onDestroy; from here on each matching broadcast triggers another
		// initData.
		registerAddBroad();
	}

	private void registerAddBroad()
	{
		mReceiver = new ReloadBroadCast();
		IntentFilter filter1 = new IntentFilter();
		// Only this action reloads the screen; the action this screen sends on clear, leave or
		// dissolve is a different one.
		filter1.addAction("www.weijuxing.group.add");
		registerReceiver(mReceiver,filter1);

	}

	/**
	 * Sends one groupInfo request. The response replaces the member list. Only when its object
	 * part also passes, the response sets auth, the notice and the nickname, updates owner
	 * controls and builds a new adapter. The grid is rebuilt only in that inner branch.
	 */
	private void initData()
	{
		VolleyListener listener = new VolleyListener()
		{
			@Override
			public void onResponse(String response)
			{
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response,ResultInfo.class);

				if (CheckResult.checkSuccess(resultInfo))
				{
					// mdata is cleared only after the list parses, so it is replaced in a single
					// step.
					List<GroupInfoList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(),GroupInfoList.getListType());
					mdata.clear();
					mdata.addAll(list);

					if (CheckResult.checkObjSuccess(resultInfo))
					{
						groupInfoObj = CommonUtil.getGson().fromJson(resultInfo.getDataObj(),GroupInfoObj.class);

						if (groupInfoObj != null)
						{
							auth = groupInfoObj.getAuth();
							String groupNotice = (String)groupInfoObj.getGroupNotice();
							String nickname = groupInfoObj.getNickname();
							tv_groupGongGao.setText(groupNotice);
							tvGroupNick.setText(nickname);
						}

						// With isMy false the owner text is left unset and the listeners from
						// findViews stay as they are.
						if (isMy)
						{
							if (isHost == auth)
							{
								// 群主
								tv_qunzu.setText("您是该群的群主");
								// layoutQunliao gets a listener only here, so renaming opens only
								// to the owner of a group the user belongs to.
								layoutQunliao.setOnClickListener(ChatInfoActivity.this);
								layoutGonggao.setOnClickListener(ChatInfoActivity.this);
							} else
							{
								tv_qunzu.setText("您非该群的群主");
								// Removes the notice listener that findViews set for members, so a
								// member who is not the owner cannot edit the notice.
								layoutQunliao.setOnClickListener(null);
								layoutGonggao.setOnClickListener(null);
							}
						}

						// A fresh adapter on every load; isEditState is a field and is not reset,
						// so edit mode survives a reload.
						initGridView();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		};

		// Credentials are read at call time; the error handler above is empty, so a failed load
		// leaves the earlier data on screen.
		APIUtils.groupInfo(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),groupId,listener);

	}

	/**
	 * Owner cells depend on getCount. With n members and owner rights, positions 0 to n-1 are
	 * members, n is the add cell and n+1 the remove cell. For 3 members, taps on 0 to 2 open a
	 * profile, 3 opens SelectActivity and 4 toggles edit mode.
	 */
	private void initGridView()
	{
		chatGridAdapter = new ChatGridAdapter();
		Log.e("auth",auth + "");
		myGridView1.setAdapter(chatGridAdapter);
		myGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{

				// The three checks are separate ifs, but a position can match at most one of them.
				if (isHost == auth && position == mdata.size() + 1)
				{
					isEditState = !isEditState;
					chatGridAdapter.notifyDataSetChanged();
				}

				// Reachable only when the grid has the two extra cells; otherwise the count equals
				// mdata.size().
				if (position == mdata.size())
				{
					// Leaves edit mode before opening the picker, so the grid returns without
					// delete badges.
					isEditState = false;
					chatGridAdapter.notifyDataSetChanged();

					Intent intent = new Intent(ChatInfoActivity.this,SelectActivity.class);
					intent.putExtra("groupid",groupId);
					startActivity(intent);
				}

				if (position < mdata.size())
				{
					GroupInfoList groupInfoList = mdata.get(position);
					Intent intent = new Intent(ChatInfoActivity.this,SpaceMain.class);
					intent.putExtra("user_id",groupInfoList.getUserId());
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Sets only the listeners that depend on isMy; the owner-only ones wait for initData, once
	 * auth is known.
	 */
	private void findViews()
	{
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		myGridView1 = (GridView4ScrollView)findViewById(R.id.myGridView1);
		layoutQunliao = (RelativeLayout)findViewById(R.id.layout_qunliao);
		tvGroupname = (TextView)findViewById(R.id.tv_groupname);
		layoutClear = (RelativeLayout)findViewById(R.id.layout_clear);
		layoutGonggao = (RelativeLayout)findViewById(R.id.layout_gonggao);
		TextView title = (TextView)findViewById(R.id.tv_bar_title);
		btnQuit = (ImageButton)findViewById(R.id.btn_quit);
		tv_groupGongGao = (TextView)findViewById(R.id.tv_groupGongGao);
		tv_qunzu = (TextView)findViewById(R.id.tv_qunzu);
		layout_nick = findViewById(R.id.layout_group_nick);
		// The card layout gets a listener for everyone, but it is hidden below when isMy is false.
		layout_nick.setOnClickListener(this);
		tvGroupNick = (TextView)findViewById(R.id.tv_groupNick);

		title.setText("聊天信息");
		tvGroupname.setText(groupName);
		findViewById(R.id.btn_finish).setOnClickListener(this);

		// Non-members get a read-only screen: no quit button, no history clearing, no card editing
		// and no notice editing.
		if (isMy)
		{
		btnQuit.setOnClickListener(this);
			layoutGonggao.setOnClickListener(this);
			layoutClear.setOnClickListener(this);
		}else {
			layout_nick.setVisibility(View.GONE);
			btnQuit.setVisibility(View.GONE);
			layoutGonggao.setOnClickListener(null);
			layoutClear.setOnClickListener(null);
			layoutClear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_finish:
			finishActivity();
			break;
		case R.id.layout_qunliao:
			editGroupname();
			break;
		case R.id.layout_group_nick:
			editGroupNick();
			break;
		case R.id.layout_clear:
			new AlertDialog.Builder(this).setMessage("确定删除聊天记录吗").setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					BaseMessage baseMessage = new BaseMessage();
					// Local history is keyed by "group" plus the id and by the signed-in user as
					// owner, so only this user's copy of this group's chat is deleted.
					baseMessage.chatTo = "group" + groupId;
					baseMessage.msgOwner = SharePrefrenUtil.getUserInfo().getUserId();

					// Deletes stored messages only on the device; no server request is made.
					PersistentUtils.getInstance().deleteAllOneMessageInfo(baseMessage);

					Intent intent = new Intent();
					intent.setAction("www.weijuxing.quitgroup");
					// isQuit false marks a cleared chat; dissGroup sends true, while quitGroup
					// sends the same action with no extra.
					intent.putExtra("isQuit",false);
					sendBroadcast(intent);
					finishActivity();
				}
			}).setNegativeButton("取消",null).show();
			break;
		case R.id.layout_gonggao:
			editGroupGonggao();

			break;
		case R.id.btn_quit:
			quit();
			break;
		default:
			break;
		}
	}

	/**
	 * One confirmation whose text and action both follow ownership: the owner dissolves the group,
	 * anyone else leaves it.
	 */
	private void quit()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出并删除提示");
		builder.setMessage(isHost == auth ? "确定要解散该群吗？" : "确定要退出该群吗？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				if (isHost == auth)
				{
					dissGroup();
				} else
				{
					quitGroup();
				}
			}

		});
		builder.setNegativeButton("取消",null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows progress, then asks the server to dissolve the group. On success it broadcasts with
	 * isQuit true, closes the open chat screen and finishes. A response that is not a success only
	 * closes the progress dialog.
	 */
	private void dissGroup()
	{
		final ProgressDialogManager progressDialogManager = new ProgressDialogManager(this);
		progressDialogManager.setMessage("正在解散群...");
		progressDialogManager.show();

		APIUtils.dissGroup(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),groupId,new VolleyListener() {
			@Override
			public void onResponse(String response)
			{
				progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo))
				{
					CommonUtil.showShortToast("成功解散该群");
					Intent intent = new Intent();
					intent.setAction("www.weijuxing.quitgroup");
					intent.putExtra("isQuit",true);
					sendBroadcast(intent);
					// Static reference on ChatActivity; the null check covers the chat screen not
					// being open.
					if (ChatActivity.activityInstance != null)
					{
						ChatActivity.activityInstance.finish();
					}
					finishActivity();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * After the server confirms the leave, it pushes a system message for the group over the
	 * socket connection, then broadcasts and closes the chat screens.
	 */
	private void quitGroup()
	{
		final ProgressDialogManager progressDialogManager = new ProgressDialogManager(this);
		progressDialogManager.setMessage("正在退出群...");
		progressDialogManager.show();

		APIUtils.quitGroup(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),groupId,new VolleyListener() {
			@Override
			public void onResponse(String response)
			{
				progressDialogManager.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo))
				{
					Toast.makeText(ChatInfoActivity.this,resultInfo.getInfo(),Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("www.weijuxing.quitgroup");
					SystemMessage systemMessage = new SystemMessage();
					systemMessage.noticeType = "4";
					systemMessage.type = "system";
					// Built from the current millis, the type and the group id; for example,
					// millis 1234 and group 42 give "1234system42".
					systemMessage.msgId = System.currentTimeMillis() + systemMessage.type + groupId;
					// Throws NumberFormatException if groupId is not numeric, and this happens
					// after the server has already accepted the leave.
					systemMessage.groupId = Long.parseLong(groupId);
					SocketHelpers.sendMessage(ChatInfoActivity.this,systemMessage.toJson());
					sendBroadcast(intent);
					if (ChatActivity.activityInstance != null)
					{
						ChatActivity.activityInstance.finish();
					}
					finishActivity();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On error only the progress dialog closes; the user gets no toast here, unlike
				// dissGroup.
				progressDialogManager.dismiss();
			}
		});
	}

	/**
	 * Uses the current name as the hint. Empty input shows a toast and keeps the dialog open.
	 * Otherwise it shows progress and hands both dialogs to editGroupName, which dismisses them
	 * when the request ends.
	 */
	private void editGroupname()
	{
		final EditDialog dialogBuilder = EditDialog.getInstance(this);
		dialogBuilder.withTitle("编辑群名称").withMessageHint(groupName).isCancelableOnTouchOutside(false).withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消").withButton2Text("确定").setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String message = dialogBuilder.getMessage();
				if (TextUtils.isEmpty(message))
				{
					CommonUtil.showToast("未输入群名称");
				} else
				{
					final ProgressDialogManager progressDialogManager = new ProgressDialogManager(ChatInfoActivity.this);
					progressDialogManager.setMessage("正在编辑群名称...");
					progressDialogManager.show();

					editGroupName(message,progressDialogManager,dialogBuilder);
				}
			}
		}).show();
	}

	/** 编辑群@昵称 **/
	private void editGroupNick()
	{
		// The current card text becomes the hint; empty input keeps the dialog open with a toast.
		final EditDialog dialogBuilder = EditDialog.getInstance(this);
		dialogBuilder.withTitle("编辑群名片").withMessageHint(tvGroupNick.getText().toString()).isCancelableOnTouchOutside(false).withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消").withButton2Text("确定").setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				final String message = dialogBuilder.getMessage();
				if (TextUtils.isEmpty(message))
				{
					CommonUtil.showToast("未输入群名片");
				} else
				{
					final ProgressDialogManager progressDialogManager = new ProgressDialogManager(ChatInfoActivity.this);
					progressDialogManager.setMessage("正在编辑群名片...");
					progressDialogManager.show();
					APIUtils.modifyGroupNickname(application,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),message,groupId,new VolleyListener() {
						@Override
						public void onResponse(String response)
						{
							progressDialogManager.dismiss();
							dialogBuilder.dismiss();
							ResultInfo info = CommonUtil.getGson().fromJson(response,ResultInfo.class);
							if (CheckResult.checkUpSuccess(info))
							{
								// Shows the new card at once, then initData reloads, so the
								// server's stored value replaces it when the response arrives.
								tvGroupNick.setText(message);
								initData();
							} else
							{
								// On rejection the server's info text is shown, and the dialog is
								// already closed.
								CommonUtil.showShortToast(info.info);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error)
						{
							progressDialogManager.dismiss();
							CommonUtil.showErrorToast();
						}
					});
				}
			}
		}).show();
	}


	/**
	 * Same dialog flow as renaming; the request is delegated to the four-argument overload below.
	 */
	private void editGroupGonggao()
	{
		final EditDialog dialogBuilder = EditDialog.getInstance(this);
		dialogBuilder.withTitle("编辑群公告").withMessageHint(tv_groupGongGao.getText().toString()).isCancelableOnTouchOutside(false).withDialogColor(getResources().getColor(R.color.dark_background)).withButton1Text("取消").withButton2Text("确定").setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String message = dialogBuilder.getMessage();
				if (TextUtils.isEmpty(message))
				{
					CommonUtil.showToast("未输入群公告");
				} else
				{
					final ProgressDialogManager progressDialogManager = new ProgressDialogManager(ChatInfoActivity.this);
					progressDialogManager.setMessage("正在编辑群公告...");
					progressDialogManager.show();

					editGroupGonggao(message,progressDialogManager,dialogBuilder);
				}
			}
		}).show();
	}

	public void editGroupGonggao(final String gonggao,final ProgressDialogManager progressDialogManager,final EditDialog dialogBuilder)
	{

		// The notice goes in the third text slot, with the other two left blank; editGroupName
		// fills the first slot instead.
		APIUtils.editGroup(this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),"","",gonggao,groupId,new VolleyListener() {
			@Override
			public void onResponse(String response)
			{
				progressDialogManager.dismiss();
				dialogBuilder.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo))
				{
					// Updates the view with the local text; no reload follows.
					tv_groupGongGao.setText(gonggao);
				} else
				{
					CommonUtil.showToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialogBuilder.dismiss();
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});
	}

	public void editGroupName(final String group_name,final ProgressDialogManager progressDialogManager,final EditDialog dialogBuilder)
	{

		// Only the first text slot is filled, so the request changes just the name.
		APIUtils.editGroup(this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),group_name,"","",groupId,new VolleyListener() {
			@Override
			public void onResponse(String response)
			{
				progressDialogManager.dismiss();
				dialogBuilder.dismiss();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo))
				{
					// Only the header text is updated; no reload follows.
					tvGroupname.setText(group_name);
				} else
				{
					CommonUtil.showToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialogBuilder.dismiss();

				progressDialogManager.dismiss();

				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * Member cells come first, and with owner rights two control cells follow them.
	 */
	public class ChatGridAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// For example, an owner who is a member, with 5 members, gets 7 cells; in every other
			// case the count is 5.
			return isHost == auth&& isMy ? mdata.size() + 2 : mdata.size();
		}

		@Override
		public Object getItem(int position)
		{
			// The click listener reads mdata directly, so getItem and getItemId are not used
			// there.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position,View convertView,ViewGroup parent)
		{
			// Inflates a new view for each call and ignores convertView, so visibility and
			// listeners are always set from scratch.
			View view = getLayoutInflater().inflate(R.layout.item_chat_grid,null);
			ImageView imgHead = (ImageView)view.findViewById(R.id.img_head);
			ImageButton imgPlus = (ImageButton)view.findViewById(R.id.img_plus);
			TextView tvName = (TextView)view.findViewById(R.id.tv_name);
			ImageView ivQunZhu = (ImageView)view.findViewById(R.id.iv_qunzhu);

			// Every cell first shows or hides the delete badge from isEditState; the two control
			// cells then hide it again below.
			if (isEditState)
			{
				imgPlus.setBackgroundResource(R.drawable.icon_delete02);
				imgPlus.setVisibility(View.VISIBLE);
			} else
			{
				imgPlus.setVisibility(View.INVISIBLE);
			}

			// Positions n and n+1 exist only when getCount added the two cells, so the isMy check
			// is not repeated here.
			if (isHost == auth && position == mdata.size())
			{
				tvName.setText("");
				imgPlus.setVisibility(View.INVISIBLE);
				imgHead.setImageResource(R.drawable.icon_zengjia);

			} else if (isHost == auth && position == mdata.size() + 1)
			{
				tvName.setText("");
				imgPlus.setVisibility(View.INVISIBLE);
				imgHead.setImageResource(R.drawable.icon_jianshao);
			} else
			{
				final GroupInfoList groupInfoList = mdata.get(position);
				String is_host = groupInfoList.getIs_host();
				// A member whose is_host is "1" shows the badge view; any other value hides it.
				if ("1".equals(is_host))
				{
					ivQunZhu.setVisibility(View.VISIBLE);
				} else
				{
					ivQunZhu.setVisibility(View.GONE);
				}
				// An empty nickname shows fixed placeholder text.
				tvName.setText(TextUtils.isEmpty(groupInfoList.getNickname()) ? "微巨星用户" : groupInfoList.getNickname());
				MyUILUtils.displayImageWithRounder(groupInfoList.getImg(),imgHead,R.drawable.ic_launcher,360);
				// INVISIBLE views get no touch events, so removal works only while edit mode shows
				// the badge.
				imgPlus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						String userId = groupInfoList.getUserId();

						tiRen(userId);
					}

				});
			}

			return view;
		}
	}

	/**
	 * Asks the server to remove the member. On success it shows the server's info text and reloads
	 * so the member leaves the grid. A response that is not a success is silent.
	 */
	private void tiRen(String userId)
	{
		APIUtils.kick_group(this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),groupId,userId,new VolleyListener() {
			@Override
			public void onResponse(String response)
			{
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo))
				{
					CommonUtil.showErrorInfoToast(resultInfo.getInfo());
					initData();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				CommonUtil.showErrorToast();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Pairs with registerAddBroad in onCreate.
		unregisterReceiver(mReceiver);
	}

	class ReloadBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{
			// Any delivered intent passing the filter triggers a full reload.
			if (intent != null)
			{
				initData();
			}
		}
	}

	/** 成员删除编辑状态标志 **/
	public boolean isEditState = false;

}
