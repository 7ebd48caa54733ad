/*
 * Turns socket events into rows of the local message table through PersistentUtils.
 * onEventBackgroundThread branches on actionId and, for incoming messages, on receiveMsg.type. A
 * live system notice gets its text from noticeType, "off_line" exits the app, the three unread_
 * batch types store one row per list entry, and any other type except "online" is stored as one
 * live chat message. Send acknowledgements rewrite msgState of the stored row with the same msgId.
 * Each stored row goes through saveBaseMessage, which sets the owner, conversation key and
 * showTime.
 */
package cn.obvoto.frame.net.tcp.util;

import android.text.TextUtils;

import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.rkhelper.chat.entity.BaseMessage;
import cn.obvoto.rkhelper.chat.entity.Group;
import cn.obvoto.rkhelper.chat.entity.MessageContent;
import cn.obvoto.rkhelper.chat.entity.SocketReceive;
import cn.obvoto.rkhelper.chat.entity.SocketReceiveData;
import cn.obvoto.rkhelper.chat.entity.User;

import com.google.gson.JsonObject;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.chat.model.ChatData;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.List;

/**
 * 消息保存到后台的监听器
 */
public class SaveMessageDBListener {


    /**
     * 根据消息内容生成消息实体
     *
     * @param data     消息内容
     * @param msgType  消息类型
     * @param toUserId 消息发送者所在数据库中的ID
     * @param Id       当前用户的ID
     * @return 消息实体
     */
    public BaseMessage generateBaseMessage(MessageContent data, String msgType, long toUserId, String Id) {
        // Fills only type, ids and content; callers add state, time, msgId and nickname.
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.type = msgType;
        // Despite the parameter names, toUserId receives the current user's id and chatFrom the
        // sender's; a non-numeric Id throws NumberFormatException.
        baseMessage.toUserId = Long.parseLong(Id);
        baseMessage.chatFrom = toUserId;
        baseMessage.content = data;
        return baseMessage;
    }

    /**
     * Persists socket events on a background thread. actionId 3 is an incoming message, 5 is a
     * send success, and 4 is a send failure (the server's ack, which carries no type). Nothing is
     * done without a logged-in user, nor for an incoming message without a type.
     */
    public void onEventBackgroundThread(SocketEvent event) {
        PersistentUtils persistentUtils = PersistentUtils.getInstance();
        // actionId values other than 3, 4 and 5 pass this test but reach no branch below.
        if (event != null && event.receiveMsg != null && (event.receiveMsg.type != null || event.actionId != 3)) {
            MyInfo info = SharePrefrenUtil.getUserInfo();
            if (info != null) {
                //接受消息
                if (event.actionId == 3) {
                    //系统通知保存
                    if (event.receiveMsg.type.equals("system")) {
                        // The same login info already checked as info, so it is non-null here.
                        MyInfo mySelf = SharePrefrenUtil.getUserInfo();
                        BaseMessage baseMessage = new BaseMessage();
                        MessageContent content = new MessageContent();
                        event.receiveMsg.dataObj = CommonUtil.getGson().fromJson(event.receiveMsg.data, SocketReceiveData.class);
                        Group group = event.receiveMsg.dataObj.group;
                        User user = event.receiveMsg.dataObj.user;
                        // Starts as 0, the state the unread counters skip; only the notice types
                        // handled below raise it to 1, so other notice types are stored as read
                        // with no text.
                        baseMessage.msgState = 0;
                        baseMessage.type = "system";
                        baseMessage.sendTime = event.receiveMsg.time;
                        // Joins the current time in milliseconds, "system" and the user id: 1234,
                        // "system" and 7 give "1234system7".
                        baseMessage.msgId = System.currentTimeMillis() + baseMessage.type + mySelf.getUserId();
                        content.otherName = "系统消息";
                        baseMessage.noticeType = event.receiveMsg.dataObj.noticeType;
                        if (group != null && !TextUtils.isEmpty(group.groupId)) {
                            // Long.parseLong throws NumberFormatException on a non-numeric
                            // groupId.
                            baseMessage.groupId = Long.parseLong(group.groupId);
                        }
                        // user may be absent from the payload. Notice types 3-5 and 1 also
                        // need group to be non-null.
                        if (user != null && !TextUtils.isEmpty(user.user_id)) {
                            baseMessage.userId = Long.parseLong(user.user_id);
                        }
                        if ("3".equals(event.receiveMsg.dataObj.noticeType) && user != null && group != null) {//申请加群组
                            content.textContent = user.nickname + "申请加入[" + group.groupName + "]群组";
                            baseMessage.msgState = 1;
                        } else if ("4".equals(event.receiveMsg.dataObj.noticeType) && user != null && group != null) {//退出群组
                            content.textContent = user.nickname + "退出[" + group.groupName + "]群组";
                            baseMessage.msgState = 1;
                        } else if ("5".equals(event.receiveMsg.dataObj.noticeType) && group != null) {//加入群组
                            content.textContent = "成功加入[" + group.groupName + "]群组";
                            baseMessage.msgState = 1;
                        } else if ("1".equals(event.receiveMsg.dataObj.noticeType) && group != null) {//群主邀请加入群组
                            content.textContent = group.groupName + "的群主邀请您加入了[" + group.groupName + "]群组";
                            baseMessage.msgState = 1;
                        }
                        // Outside the chain above, but noticeType equals at most one of these
                        // strings, so at most one text is set.
                        if ("6".equals(event.receiveMsg.dataObj.noticeType) && user != null) {
                            content.textContent = "用户" + user.nickname + "关注了您";
                            baseMessage.msgState = 1;
                        }
                        // saveBaseMessage serialises content again, keys the row as "system" plus
                        // the owner id, and copies content.userId, left unset here, into chatFrom.
                        baseMessage.dataStr = CommonUtil.getGson().toJson(content);
                        baseMessage.content = content;
                        PersistentUtils.getInstance().saveBaseMessage(baseMessage);
                    }
                    // 账号在别处登录，退出并给出提示
                    else if (event.receiveMsg.type.equals("off_line")) {
                        // The user is logged out with a message and nothing is stored.
                        MyApplication.getInstance().exit(true, "您的账号在别处登录");
                    }
                    //离线单聊消息的处理
                    else if (event.receiveMsg.type.equals("unread_single")) {
                        //合并数据的解析
                        SocketReceive receiveMsg = event.receiveMsg;
                        JsonObject dataObj = receiveMsg.data.getAsJsonObject();
                        // The batch sits under data.data as a JSON list of ChatData.
                        List<ChatData> data = CommonUtil.getGson().fromJson(dataObj.get("data"), ChatData.getListType());
                        for (int i = 0; i < data.size(); i++) {
                            //将聊天记录从Base64中解析出来
                            MessageContent content = MessageContent.fromBase64(data.get(i).dataStr);
                            //以用户发送的数据库id作为消息实体的userId;因为这个id用作头像缓存
                            content.userId = data.get(i).fromId;
                            //消息实体在本地的存储，传入发送人的ID和自己的ID
                            BaseMessage msg = generateBaseMessage(content, "single",
                                    data.get(i).fromId, info.getUserId());
                            msg.nickname = data.get(i).nickName;
                            // Offline rows start unread (1) until updateMessageToRead or
                            // updateMessageState changes them.
                            msg.msgState = 1;
                            msg.sendTime = data.get(i).addTime;
                            // An offline message is keyed by the sender's message id, so two messages
                            // sent in the same second are both kept.
                            msg.msgId = data.get(i).msgId;
                            // saveBaseMessage replaces this key because content is set and the
                            // type is single: fromId 12 for user 7 ends as "single12", the same
                            // conversation as live messages from 12.
                            msg.chatTo = msg.type + info.getUserId();
                            //消息需要先存储
                            persistentUtils.saveBaseMessage(msg);
                        }
                    }
                    //离线群聊消息的处理
                    else if (event.receiveMsg.type.equals("unread_group")) {
                        //合并数据的解析
                        SocketReceive receiveMsg = event.receiveMsg;
                        JsonObject dataObj = receiveMsg.data.getAsJsonObject();
                        List<ChatData> data = CommonUtil.getGson().fromJson(dataObj.get("data"), ChatData.getListType());
                        // Entries are saved one at a time, so each is compared for showTime with
                        // its conversation's latest stored row, which includes entries saved
                        // earlier in this batch.
                        for (int i = 0; i < data.size(); i++) {
                            //将聊天记录从Base64中解析出来
                            MessageContent content = MessageContent.fromBase64(data.get(i).dataStr);
                            //以用户发送的数据库id作为消息实体的userId;因为这个id用作头像缓存
                            content.userId = data.get(i).fromId;
                            //消息实体在本地的存储，传入发送人的ID和自己的ID
                            BaseMessage msg = generateBaseMessage(content, "group",
                                    data.get(i).fromId, info.getUserId());
                            msg.nickname = data.get(i).nickName;
                            msg.msgState = 1;
                            msg.sendTime = data.get(i).addTime;
                            // Keyed by the sender's message id, like the single-chat batch.
                            msg.msgId = data.get(i).msgId;
                            // saveBaseMessage keys group rows by this id, giving chatTo "group"
                            // plus the group id.
                            msg.groupId = data.get(i).group_id;
                            msg.groupImg = data.get(i).group_img;
                            // content is the object msg already holds, so the group name set here
                            // is part of the dataStr written at save.
                            content.otherName = data.get(i).group_name;
                            msg.content = content;
                            //消息需要先存储
                            persistentUtils.saveBaseMessage(msg);
                        }
                    }
                    //离线系统消息的处理
                    else if (event.receiveMsg.type.equals("unread_system")) {
                        //合并数据的解析
                        SocketReceive receiveMsg = event.receiveMsg;
                        JsonObject dataObj = receiveMsg.data.getAsJsonObject();
                        // Offline notices arrive under data.data as a list of Sysotem entries.
                        List<SocketReceive.Sysotem> data = CommonUtil.getGson().fromJson(dataObj.get("data"), SocketReceive.Sysotem.getListType());
                        for (int i = 0; i < data.size(); i++) {
                            BaseMessage baseMessage = new BaseMessage();
                            MessageContent content = new MessageContent();
                            SocketReceive.Sysotem sysotem = data.get(i);
                            // Offline notices are all stored unread, unlike live ones, whose state
                            // depends on noticeType.
                            baseMessage.msgState = 1;
                            // The entry's type field becomes noticeType, which
                            // changeSystemInfoState checks against "3".
                            baseMessage.noticeType = sysotem.type;
                            baseMessage.type = "system";
                            baseMessage.type = "system";
                            baseMessage.groupImg = sysotem.img;
                            content.otherName = "系统消息";
                            baseMessage.sendTime = sysotem.add_time;
                            // The notice id keeps the notices of one batch (saved within the same
                            // millisecond) apart.
                            baseMessage.msgId = System.currentTimeMillis() + baseMessage.type + sysotem.system_notice_id;
                            baseMessage.groupId = sysotem.group_id;
                            baseMessage.userId = sysotem.other_user_id;
                            content.textContent = sysotem.content;
                            baseMessage.dataStr = CommonUtil.getGson().toJson(content);
                            baseMessage.content = content;
                            PersistentUtils.getInstance().saveBaseMessage(baseMessage);
                        }
                    }
                    // 上线消息不保存到数据库
                    else if (!event.receiveMsg.type.equals("online")) {
                        // 并将消息内容做一个记录操作
                        MessageContent content = event.receiveMsg.dataObj.data;
                        // 其他人的userId做一下标记就行
                        content.userId = event.receiveMsg.dataObj.fromId;
                        // The sender is dataObj.fromId, copied into content.userId, which
                        // saveBaseMessage compares with the own id to pick the peer of a single
                        // chat.
                        BaseMessage msg = generateBaseMessage(content, event.receiveMsg.type,
                                content.userId, info.getUserId());

                        msg.msgState = 1;
                        // The current time in milliseconds followed by the type, e.g.
                        // "1234single".
                        msg.msgId = System.currentTimeMillis() + msg.type;
                        msg.sendTime = event.receiveMsg.dataObj.add_time;
                        // A missing nickname falls back to a fixed default name.
                        if (event.receiveMsg.dataObj.nickName == null) {
                            msg.nickname = "微巨星用户";
                        } else {
                            msg.nickname = event.receiveMsg.dataObj.nickName;
                        }
                        // saveBaseMessage uses this as the key for group messages.
                        msg.groupId = event.receiveMsg.dataObj.fromGroupId;
                        msg.groupImg = event.receiveMsg.dataObj.groupImg;
                        // Set after generateBaseMessage but on the same content object, so it
                        // still reaches dataStr at save.
                        content.otherName = event.receiveMsg.dataObj.groupName;
                        persistentUtils.saveBaseMessage(msg);
                    }
                }
                // 消息发送成功，更新数据库中消息的发送状态
                else if (!"online".equals(event.receiveMsg.type) && event.actionId == 5) {
                    // Sets state 0 on the stored row with this msgId; nothing changes when no row
                    // has that id.
                    persistentUtils.updateMessageState(event.receiveMsg.msgId, 0);
                }
                // 消息发送失败
                else if (!"online".equals(event.receiveMsg.type) && event.actionId == 4) {
                    // State 4 marks a failed send on the row with this msgId.
                    persistentUtils.updateMessageState(event.receiveMsg.msgId, 4);
                }
            }
        }
    }
}
