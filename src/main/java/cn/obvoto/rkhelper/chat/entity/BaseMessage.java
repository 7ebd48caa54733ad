/*
 * Chat message record that serves at once as an ORMLite row of MessageTable, a Gson model for the
 * socket JSON, and a Parcelable passed between Android components. msgState takes one of the
 * STATE_ constants, and a new message starts in the sending state. toJson writes the message as
 * JSON with the content object swapped for its Base64 form. compareTo orders messages newest first
 * by sendTime, and equals matches messages by msgId alone.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;

@DatabaseTable(tableName = "MessageTable")
public class BaseMessage implements Comparable<BaseMessage>, Parcelable {
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_GROUP = "group";

    public static final int STATE_NORMAL = 0;

    public static final int STATE_UNREAD = 1;

    public static final int STATE_VOICE_UNREAD = 2;

    public static final int STATE_SENTING = 3;

    public static final int STATE_SENT_FAILURE = 4;

    public static final int STATE_HANDLED = 5;


    @DatabaseField(columnName = "noticeType")
    @SerializedName("notice_type")
    @Expose
    public String noticeType = "3";

    @Until(0)
    @DatabaseField(columnName = "msgState")
    public int msgState = STATE_SENTING;

    /**
     * The database generates this row key on insert. msgId has its own unique constraint, so
     * inserting a second row with the same msgId fails.
     */
    @Until(0)
    @DatabaseField(generatedId = true) //自增
    public long dbId;

    /**
     * Unique within the table, and the only field that equals compares.
     */
    @DatabaseField(columnName = "msgId", unique = true)
    @SerializedName("rk_id")
    @Expose
    public String msgId; //消息ID

    @DatabaseField(columnName = "type")
    @SerializedName("type")
    @Expose
    public String type; //参考TYPE_SINGLE、TYPE_GROUP

    @DatabaseField(columnName = "toUserId")
    @SerializedName("to_user_id")
    @Expose
    public long toUserId;

    @DatabaseField(columnName = "UserId")
    @SerializedName("user_id")
    @Expose
    public long userId; //发送者ID

    @DatabaseField(columnName = "nickname")
    public String nickname; //发送者昵称

    @DatabaseField(columnName = "showTime")
    @Expose
    public boolean showTime;

    /**
     * Because this field is transient, Gson leaves it out of toJson output; the parcel still
     * carries it and compareTo sorts on it.
     */
    @DatabaseField(columnName = "sendTime")
    public transient long sendTime; //发送时间戳

    @Until(0)
    @DatabaseField(columnName = "dataStr")
    public String dataStr;

    /**
     * No database column backs this object; toJson replaces it with the string from
     * content.toBase64().
     */
    @Until(0)
    @SerializedName("content")
    @Expose
    public MessageContent content;

    //群ID
    @DatabaseField(columnName = "groupId")
    @SerializedName("group_id")
    @Expose
    public long groupId;

    //群头像
    @DatabaseField(columnName = "groupImg")
    @SerializedName("group_img")
    public String groupImg;

    //群名称
    @DatabaseField(columnName = "group_name")
    @SerializedName("group_name")
    public String groupName;

    @DatabaseField(columnName = "chatFrom")
    public long chatFrom;       //聊天对象ID 用户ID或群组ID

    @DatabaseField(columnName = "img")
    public String headUrl;

    @Until(0)
    @DatabaseField(columnName = "searchKey")
    public String searchKey;

    @DatabaseField(columnName = "chatTo")
    public String chatTo;

    @Until(0)
    @DatabaseField(columnName = "msgOwner")
    public String msgOwner;

    /**
     * No column backs this count, so it is lost when a message is reloaded from the database; it
     * does travel through the parcel.
     */
    public int allUnreadCount;

    /**
     * Returns the generic type ArrayList<BaseMessage> for Gson, which a plain class literal cannot
     * express.
     */
    public static Type getListType() {
        return new TypeToken<ArrayList<BaseMessage>>() {}.getType();
    }

    public BaseMessage() {
    }

    public BaseMessage(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false. Otherwise only msgId decides, and a message whose msgId is
        // null is equal to nothing.
        BaseMessage obj = (BaseMessage) o;
        return obj != null && obj.msgId != null && obj.msgId.equals(msgId);
    }

    public String toJson() {
        // A plain Gson is used here, so JSON keys follow the SerializedName annotations and the
        // transient sendTime is left out.
        Gson mGson = new Gson();
        JsonObject json = new JsonParser().parse(mGson.toJson(this)).getAsJsonObject();
        // The nested content object becomes one Base64 string property. With null content, Gson's
        // default of dropping null fields means no content key appears at all.
        if(content != null)
            json.addProperty("content", content.toBase64());
        return json.toString();
    }

    @Override
    public String toString() {
        return "BaseMessage [msgId=" + msgId + ", toUserId=" + toUserId
                + ", nickname=" + nickname + ", msgState=" + msgState
                + ", sendTime=" + sendTime + ", dataStr=" + dataStr
                + ", chatTo=" + chatTo + "]";
    }

    @Override
    public int compareTo(BaseMessage baseMessage) {
        // Sorts by sendTime, newest first: returns -1 when this message is newer, 0 when equal,
        // otherwise 1.
        return (sendTime > baseMessage.sendTime) ? -1 : ((sendTime == baseMessage.sendTime) ? 0 : 1);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field has to be added
     * at the same position in both methods.
     */
    protected BaseMessage(Parcel in) {
        dbId = in.readLong();
        noticeType = in.readString();
        msgId = in.readString();
        type = in.readString();
        toUserId = in.readLong();
        userId = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false.
        showTime = in.readByte() != 0;
        nickname = in.readString();
        msgState = in.readInt();
        sendTime = in.readLong();
        dataStr = in.readString();
        // MessageContent's class loader lets Android find its CREATOR; a null content written by
        // writeToParcel comes back as null.
        content = in.readParcelable(MessageContent.class.getClassLoader());
        groupId = in.readLong();
        groupImg = in.readString();
        groupName = in.readString();
        chatFrom = in.readLong();
        headUrl = in.readString();
        searchKey = in.readString();
        chatTo = in.readString();
        msgOwner = in.readString();
        allUnreadCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dbId);
        dest.writeString(noticeType);
        dest.writeString(msgId);
        dest.writeString(type);
        dest.writeLong(toUserId);
        dest.writeLong(userId);
        dest.writeByte((byte) (showTime ? 1 : 0));
        dest.writeString(nickname);
        dest.writeInt(msgState);
        dest.writeLong(sendTime);
        dest.writeString(dataStr);
        dest.writeParcelable(content, 0);
        dest.writeLong(groupId);
        dest.writeString(groupImg);
        dest.writeString(groupName);
        dest.writeLong(chatFrom);
        dest.writeString(headUrl);
        dest.writeString(searchKey);
        dest.writeString(chatTo);
        dest.writeString(msgOwner);
        dest.writeInt(allUnreadCount);
    }

    /**
     * Lets Android rebuild single messages and message arrays from a parcel through the protected
     * constructor.
     */
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel source) {
            return new BaseMessage(source);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

}
