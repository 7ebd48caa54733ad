/*
 * Stores and reads chat messages for the logged-in account in one local ORMLite table, reached
 * through a lazily created singleton. saveBaseMessage serialises content to JSON in dataStr and
 * derives the conversation key chatTo from the message type and ids. Before writing, it calls
 * getBaseMessageList for that conversation's newest row to decide showTime. The readers parse
 * dataStr back into content with Gson. Most statements filter on msgOwner, the user id from the
 * stored login info, so rows of different accounts stay apart. Each database method takes the DAO
 * from OpenHelper per call, and SQL errors are logged, not rethrown.
 */
package cn.obvoto.frame.net.tcp.util;

import android.content.Context;

import cn.obvoto.frame.utils.orm.OpenHelper;
import cn.obvoto.rkhelper.chat.entity.BaseMessage;
import cn.obvoto.rkhelper.chat.entity.MessageContent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class PersistentUtils {

    private final Logger log = Logger.getLogger("PersistentUtils");
    /**
     * One shared instance, created on the first getInstance call and held in a static field from
     * then on.
     */
    private static PersistentUtils mPersistentUtils;
    private WeakReference<String> userName;
    private WeakReference<String> pwd;

    private Context mContext;

    /**
     * Private, so getInstance is the only way to build one; it passes the application object as
     * the context.
     */
    private PersistentUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on first use with MyApplication's instance as context; later calls
     * return that same object, whose context setContext can replace.
     */
    public static PersistentUtils getInstance() {
        if (mPersistentUtils == null) {
            mPersistentUtils = new PersistentUtils(MyApplication.getInstance());
        }
        return mPersistentUtils;
    }


    /**
     * 设置上下文对象
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 保存消息到本地数据库
     *
     * @param msg 消息实体
     */
    public void saveBaseMessage(BaseMessage msg) {
        // The owner is the current user id; with no stored login info it is null and the message
        // is dropped without a write.
        msg.msgOwner = getMsgOwner();
        if (msg.msgOwner == null) {
            return;
        }
        // For a single chat the key names the other party: when the author (content.userId) is the
        // current user the peer is toUserId, otherwise the author. Example: user 7 sending to 12
        // and user 7 receiving from 12 both give chatTo "single12", so both directions land in one
        // conversation.
        if (msg.content != null && msg.type.equals("single")) {
            msg.dataStr = CommonUtil.getGson().toJson(msg.content);
            msg.chatFrom = msg.content.userId;
            // Long.parseLong throws NumberFormatException if the stored user id is not numeric.
            if (msg.content.userId == Long.parseLong(SharePrefrenUtil.getUserInfo().getUserId())) {
                msg.chatTo = "single" + msg.toUserId;
            } else {
                msg.chatTo = "single" + msg.content.userId;
            }

        } else if (msg.content != null && msg.type.equals("group")) {
            msg.dataStr = CommonUtil.getGson().toJson(msg.content);
            msg.chatFrom = msg.content.userId;
            // Group messages are keyed by group id alone, so all members' messages share one
            // conversation.
            msg.chatTo = "group" + msg.groupId;

        } else if (msg.content != null && msg.type.equals("system")) {
            msg.dataStr = CommonUtil.getGson().toJson(msg.content);
            msg.chatFrom = msg.content.userId;
            // All system notices of an account share one conversation keyed by the owner id.
            msg.chatTo = "system" + msg.msgOwner;

        }
        // Other types, or a null content, keep the dataStr, chatFrom and chatTo the caller set.
        // With firstSendTime 0 and a page of 1 the query returns only the newest stored row of
        // this conversation, read before the new row is written.
        List<BaseMessage> msgs = getBaseMessageList(msg.chatTo, msg.type, 0, 1);
        if (msgs != null && msgs.size() > 0) {
            // The gap is in sendTime's own units: 1000 after 800 gives 200, under 300, so no time
            // label; a message older than the previous one gives a negative gap and also hides it.
            long timeCha = msg.sendTime - msgs.get(0).sendTime;
            if (timeCha < 300L) {
                msg.showTime = false;
            } else {
                msg.showTime = true;
            }
        } else {
            // The first message of a conversation, and any case where the lookup returned null (no
            // user or a failed query), shows its time.
            msg.showTime = true;
        }
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        try {
            // createOrUpdate updates the row whose id field matches and inserts otherwise; a
            // failure is only logged, so callers cannot tell the message was not stored.
            messageTableDAO.createOrUpdate(msg);
        } catch (SQLException e) {
            log.error("消息列表更新失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
    }

    /**
     * 查询所有的消息列表
     *
     * @param chatTo         聊天对象Id
     * @param type           消息类型啊
     * @param firstSendTime  首次发送时间，用户监控数据
     * @param shareMemoryNum 每次查询的数目
     */
    public List<BaseMessage> getBaseMessageList(String chatTo, String type, long firstSendTime, long shareMemoryNum) {
        // 查询当前用户
        MyInfo mySelf = SharePrefrenUtil.getUserInfo();
        String id = null;
        if (mySelf != null) {
            id = mySelf.getUserId();
        }
        // Null here means no logged-in user, which callers can tell apart from an empty list for
        // an empty conversation.
        if (null == id) {
            return null;
        }
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        QueryBuilder<BaseMessage, Integer> queryBuilder = messageTableDAO.queryBuilder();
        Where<BaseMessage, Integer> where = queryBuilder.where();
        List<BaseMessage> chatInfos = null;
        try {
            long totalNum = 0;
            // Only the first page needs the row count, taken on a separate builder so the main
            // where clause stays untouched.
            if (firstSendTime == 0 && shareMemoryNum > 0) {
                totalNum = messageTableDAO.queryBuilder().where().eq("chatTo", chatTo).and().eq("type", type).and().eq("msgOwner", id).countOf();
            }
            where.eq("chatTo", chatTo).and().eq("type", type).and().eq("msgOwner", id);
            if (shareMemoryNum > 0) {
                // Without a positive page size there is no limit, count or offset, so the whole
                // conversation comes back.
                queryBuilder.limit(shareMemoryNum);
            }
            if (totalNum > 0) {
                // Skips to the last page of the ascending order: 12 rows with a page of 10 gives
                // offset 2, which returns rows 3-12, the newest ten, oldest first.
                queryBuilder.offset(totalNum - shareMemoryNum);
            }
            // Later pages read newest-first before firstSendTime and are then put back in
            // ascending order, so they return the rows directly before it.
            if (firstSendTime > 0) {
                where.and().lt("sendTime", firstSendTime);
            }
            // A negative firstSendTime takes neither the count nor the time filter and sorts
            // ascending, so it returns the oldest page.
            queryBuilder.orderBy("sendTime", firstSendTime <= 0);
            chatInfos = queryBuilder.query();
            if (firstSendTime > 0) {
                Collections.reverse(chatInfos);
            }
            // 封装自己的消息内容
            for (BaseMessage chatInfo : chatInfos) {
                // Rebuilds content from the JSON in dataStr, reversing the serialisation done in
                // saveBaseMessage.
                chatInfo.content = CommonUtil.getGson().fromJson(chatInfo.dataStr, MessageContent.class);
            }
            return chatInfos;
        } catch (SQLException e) {
            log.error("查询失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        // Reached only after a logged SQLException; callers get null, as for a missing user.
        return null;
    }


    /**
     * 查询所有的系统消息列表
     *
     * @param firstSendTime  首次发送时间，用户监控数据
     * @param shareMemoryNum 每次查询的数目
     */
    public List<BaseMessage> getSystemInfoList(long firstSendTime, long shareMemoryNum) {
        // 查询当前用户
        MyInfo mySelf = SharePrefrenUtil.getUserInfo();
        String id = null;
        if (mySelf != null) {
            id = mySelf.getUserId();
        }
        if (null == id) {
            return null;
        }
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        QueryBuilder<BaseMessage, Integer> queryBuilder = messageTableDAO.queryBuilder();
        Where<BaseMessage, Integer> where = queryBuilder.where();
        List<BaseMessage> chatInfos = null;
        try {
            long totalNum = 0;
            if (firstSendTime == 0 && shareMemoryNum > 0) {
                // Counts across the owner's whole system feed rather than one chatTo, so the first
                // page starts at the newest notices.
                totalNum = messageTableDAO.queryBuilder().where().eq("msgOwner", id).and().eq("type", "system").countOf();
            }
            where.eq("msgOwner", id).and().eq("type", "system");
            if (shareMemoryNum > 0) {
                queryBuilder.limit(shareMemoryNum);
            }
            if (totalNum > 0) {
                // This offset matches the chat version. For example, 25 rows with a page of 10
                // gives offset 15, which returns rows 16-25.
                queryBuilder.offset(totalNum - shareMemoryNum);
            }
            if (firstSendTime > 0) {
                where.and().lt("sendTime", firstSendTime);
            }
            // Ascending for the first page so the offset counts from the oldest; descending with
            // the sendTime filter for later pages, which the reverse below puts back in ascending
            // order.
            queryBuilder.orderBy("sendTime", firstSendTime <= 0);
            chatInfos = queryBuilder.query();
            if (firstSendTime > 0) {
                Collections.reverse(chatInfos);
            }
            // 封装自己的消息内容
            for (BaseMessage chatInfo : chatInfos) {
                chatInfo.content = CommonUtil.getGson().fromJson(chatInfo.dataStr, MessageContent.class);
            }
            return chatInfos;
        } catch (SQLException e) {
            log.error("查询失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        return null;
    }


    /**
     * 修改系统消息为已读
     */
    public int changeSystemInfoState() {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        int result = 0;
        try {
            // Sets msgState 0, the value the unread counters here skip, on all system rows of the
            // owner except noticeType "3" (join requests, as the socket listener builds them),
            // which keep their state; returns the changed row count, or 0 on error.
            result = messageTableDAO.executeRaw("update MessageTable set msgState=? where msgOwner=? and type=? and noticeType!=?",
                    String.valueOf(0), getMsgOwner(), "system", "3");
        } catch (SQLException e) {
            log.error("更新失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        return result;
    }

    /**
     * 删除整条聊天记录
     *
     * @param msg 所属会话中的一条消息
     */
    public void deleteAllOneMessageInfo(BaseMessage msg) {
        Dao<BaseMessage, Integer> messageTableDao = OpenHelper.getInstance().getBaseMessageDAO();
        DeleteBuilder<BaseMessage, Integer> deleteBuilder = messageTableDao.deleteBuilder();
        Where<BaseMessage, Integer> where = deleteBuilder.where();
        // 查询当前用户
        MyInfo mySelf = SharePrefrenUtil.getUserInfo();
        String id = null;
        if (mySelf != null) {
            id = mySelf.getUserId();
        }
        try {
            where.eq("chatTo", msg.chatTo).and().eq("msgOwner", id);
            // Deletes all rows sharing msg.chatTo for the current owner, so one message stands for
            // its whole conversation.
            deleteBuilder.delete();
        } catch (SQLException e) {
            log.error("数据删除失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }

    }

    /**
     * 获取当前用户
     *
     * @return String
     */
    public String getMsgOwner() {
        // Null when no login info is stored; saveBaseMessage uses that null to skip writing.
        MyInfo mySelf = SharePrefrenUtil.getUserInfo();
        String id = null;
        if (mySelf != null) {
            id = mySelf.getUserId();
        }
        return id;
    }

    /**
     * 删除所有的系统消息
     */
    public void deleteAllSystemMessageInfo() {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        DeleteBuilder<BaseMessage, Integer> deleteBuilder = messageTableDAO.deleteBuilder();
        Where<BaseMessage, Integer> where = deleteBuilder.where();
        try {
            where.eq("type", "system").and().eq("msgOwner", getMsgOwner());
            // Removes the owner's whole system feed, read and unread.
            deleteBuilder.delete();
        } catch (SQLException e) {
            log.error("数据删除失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }

    }

    /**
     * 获取最近的一条系统消息
     */
    public BaseMessage getSystemInfo() {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        QueryBuilder<BaseMessage, Integer> queryBuilder = messageTableDAO.queryBuilder();
        Where<BaseMessage, Integer> where = queryBuilder.where();
        List<BaseMessage> infos = null;
        BaseMessage info = null;
        try {
            where.eq("type", "system").and().eq("msgOwner", getMsgOwner());
            // No ordering is set, so the row treated as latest below is whichever the database
            // returns last.
            infos = queryBuilder.query();
            int unreadCount = 0;
            for (BaseMessage tableInfo : infos) {
                tableInfo.content = CommonUtil.getGson().fromJson(tableInfo.dataStr, MessageContent.class);
                // msgState 1 marks unread, the value the socket listener gives new incoming rows.
                if (tableInfo.msgState == 1) {
                    unreadCount++;
                }
            }
            if (null != infos && infos.size() > 0) {
                // The unread total of the owner's system rows rides on the returned row's
                // allUnreadCount; null is returned when there are none or the query fails.
                infos.get((infos.size() - 1)).allUnreadCount = unreadCount;
                info = infos.get((infos.size() - 1));
            }
        } catch (SQLException e) {
            log.error("系统消息获取失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        return info;
    }

    /**
     * 获取所有的系统通知消息
     */
    public List<BaseMessage> getSystemInfos() {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        QueryBuilder<BaseMessage, Integer> queryBuilder = messageTableDAO.queryBuilder();
        Where<BaseMessage, Integer> where = queryBuilder.where();
        List<BaseMessage> infos = null;
        List<BaseMessage> resultInfos = new ArrayList<BaseMessage>();
        int unreadCount = 0;
        try {
            where.eq("type", "system").and().eq("msgOwner", getMsgOwner());
            // Newest first, unlike the paged list.
            queryBuilder.orderBy("sendTime", false);
            infos = queryBuilder.query();
            for (BaseMessage tableInfo : infos) {
                tableInfo.content = CommonUtil.getGson().fromJson(tableInfo.dataStr, MessageContent.class);
                resultInfos.add(tableInfo);
                if (tableInfo.msgState == 1) {
                    unreadCount++;
                }
            }
        } catch (SQLException e) {
            log.error("系统消息获取失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        // Empty rather than null when the query fails.
        return resultInfos;
    }

    /**
     * 删除单条消息
     */
    public void deleteOneMessageInfo(BaseMessage baseMsg) {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        DeleteBuilder<BaseMessage, Integer> deleteBuilder = messageTableDAO.deleteBuilder();
        Where<BaseMessage, Integer> where = deleteBuilder.where();
        try {
            where.eq("msgId", baseMsg.msgId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            log.error("数据删除失败", e);
        }
    }

    /**
     * 查询本地消息列表,不包含系统消息
     */
    public List<BaseMessage> getAllBaseMessageList() {
        List<BaseMessage> msgInfos = new ArrayList<>();
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        QueryBuilder<BaseMessage, Integer> queryBuilder = messageTableDAO.queryBuilder();
        Where<BaseMessage, Integer> where = queryBuilder.where();
        try {
            // Grouping by chatTo yields one row per conversation of the owner, used only for its
            // key.
            queryBuilder.groupBy("chatTo");
            where.eq("msgOwner", getMsgOwner());
            List<BaseMessage> infos = queryBuilder.query();
            for (int i = 0; i < infos.size(); i++) {
                QueryBuilder<BaseMessage, Integer> queryBuilder2 = messageTableDAO.queryBuilder();
                Where<BaseMessage, Integer> where2 = queryBuilder2.where();
                // The inner query matches chatTo and msgOwner, so counts only include rows
                // stored for the current account.
                where2.eq("chatTo", infos.get(i).chatTo).and().eq("msgOwner", getMsgOwner());
                // Each conversation's rows are loaded, parsed and counted; three rows with two at
                // msgState 1 put allUnreadCount 2 on the last returned row.
                List<BaseMessage> userInfo = queryBuilder2.query();
                int unreadCount = 0;
                for (BaseMessage tableInfo : userInfo) {
                    tableInfo.content = CommonUtil.getGson().fromJson(tableInfo.dataStr, MessageContent.class);
                    if (tableInfo.msgState == 1) {
                        unreadCount++;
                    }
                }
                if (null != userInfo && userInfo.size() > 0) {
                    userInfo.get((userInfo.size() - 1)).allUnreadCount = unreadCount;
                    // That last row stands for the conversation in the result; system
                    // conversations are skipped.
                    if (!userInfo.get((userInfo.size() - 1)).type.equals("system")) {
                        msgInfos.add(userInfo.get((userInfo.size() - 1)));
                    }
                }
            }
        } catch (SQLException e) {
            log.error("查询数据失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        // Empty on error, or holding the conversations handled before the failure.
        return msgInfos;
    }

    /**
     * 更新消息在数据库中的状态
     *
     * @param msgId    消息ID
     * @param msgState 消息状态
     * @return int
     */
    public int updateMessageState(String msgId, int msgState) {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        int result = 0;
        try {
            // Matches on msgId only and returns the changed row count; the socket listener passes
            // 0 on a send success and 4 on a failure.
            result = messageTableDAO.executeRaw("update MessageTable set msgState=? where msgId=?",
                    String.valueOf(msgState), msgId);
        } catch (SQLException e) {
            log.error("更新失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }
        return result;
    }

    /**
     * 更新消息为已读
     *
     * @param chatTo 聊天对象Id
     * @param type   消息类型
     * @return int
     */
    public int updateMessageToRead(String chatTo, String type) {
        Dao<BaseMessage, Integer> messageTableDAO = OpenHelper.getInstance().getBaseMessageDAO();
        int result = 0;
        try {
            // Turns unread rows (1) of one conversation and type into 0, matching chatTo and type
            // without msgOwner; String.valueOf turns a null chatTo into the text "null".
            result = messageTableDAO.executeRaw("update MessageTable set msgState=? where chatTo=? and msgState=? and type=?",
                    String.valueOf(0), String.valueOf(chatTo), String.valueOf(1), type);
        } catch (SQLException e) {
            log.error("更新失败", e);
        } finally {
            OpenHelper.getInstance().close();
        }

        return result;
    }
}
