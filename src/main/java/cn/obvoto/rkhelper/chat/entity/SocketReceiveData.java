/*
 * Maps one received chat message or system notice from JSON in two steps. Gson first fills the
 * annotated fields, then fromJson decodes the Base64 string in dataStr into data.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.mineren.weijuxing.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 收到的聊天消息或系统通知的 data 部分。键名与 ChatData 相同，content 是 MessageContent 的Base64。
 */
public class SocketReceiveData {

    @SerializedName("user_id")
    public long fromId; // 发送者ID
    @SerializedName("nickname")
    public String nickName;
    public long add_time; // 秒
    @SerializedName("group_id")
    public long fromGroupId;
    @SerializedName("group_img")
    public String groupImg;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("content")
    public String dataStr;
    public MessageContent data; // 由 dataStr 解出

    // 系统通知
    @SerializedName("notice_type")
    public String noticeType;
    public User user;
    public Group group;

    /**
     * The json argument must not be null. Only this method decodes dataStr. Lists parsed with
     * getListType keep whatever Gson put into data.
     */
    public static SocketReceiveData fromJson(@NonNull String json) {
        SocketReceiveData _obj = CommonUtil.getGson().fromJson(json, SocketReceiveData.class);
        _obj.data = MessageContent.fromBase64(_obj.dataStr);
        return _obj;
    }

    /**
     * This is the type token for parsing a JSON array into an ArrayList of these objects. The
     * anonymous subclass keeps the generic argument available at runtime.
     */
    public static Type getListType() {
        return new TypeToken<ArrayList<SocketReceiveData>>() {
        }.getType();
    }
}
