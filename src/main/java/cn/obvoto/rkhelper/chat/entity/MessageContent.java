/*
 * Body of a chat message: text, or the URL, thumbnail, size and duration of an image or voice
 * clip, plus sender and group display data. Gson maps it from JSON, and it is packed into one
 * Base64 string for BaseMessage.toJson. It is also passed between Android components as a
 * Parcelable. setGroupNI and setUserNI each fill a group or sender icon-and-name pair in one call.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MessageContent implements Parcelable {

    @SerializedName("body")
    public String textContent;

    @SerializedName("duration")
    public long duration;//语音时长(s)

    @SerializedName("url")
    public String url;//语音 或 图片url

    @SerializedName("turl")
    public String tUrl;//缩略图url

    /**
     * With no SerializedName annotation, Gson uses the field name itself as the JSON key, as it
     * does for timestamp.
     */
    public String messageId;

    @SerializedName("picw")
    public int picW;//图片宽

    @SerializedName("pich")
    public int picH;//图片高

    public long timestamp;//秒级时间戳 输出给手机

    @SerializedName("type")
    public int type;//内容类型 0:文字消息，1:图片消息，2:语音消息

    @SerializedName("from")
    public String from; //发送人 oss通道标识符

    @SerializedName("group_id")
    public long groupId;

    @SerializedName("other_name")
    public String otherName; //单独聊天为非自己的用户 群聊为群名称

    @SerializedName("other_image")
    public String otherImage;//单独聊天为非自己的用户 群聊为群头像

    /**
     * These keys are camelCase, unlike the snake_case keys above, so both styles appear in the
     * same JSON object.
     */
    @SerializedName("groupName")
    public String groupName;
    @SerializedName("groupImg")
    public String groupIcon;

    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("nickName")
    public String userNick;

    @SerializedName("user_id")
    public long userId;

    public MessageContent() {}

    public void setGroupNI(String icon,String name){
        this.groupIcon = icon;
        this.groupName = name;
    }

    public void setUserNI(String icon,String nick){
        this.headUrl = icon;
        this.userNick = nick;
    }

    /**
     * Reads in the same order writeToParcel writes: text, duration, both URLs, message id, picture
     * size, timestamp, type, group icon and group name. Every other field comes back at its
     * default.
     */
    protected MessageContent(Parcel in) {
        textContent = in.readString();
        duration = in.readLong();
        url = in.readString();
        tUrl = in.readString();
        messageId = in.readString();
        picW = in.readInt();
        picH = in.readInt();
        timestamp = in.readLong();
        type = in.readInt();
        groupIcon = in.readString();
        groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textContent);
        dest.writeLong(duration);
        dest.writeString(url);
        dest.writeString(tUrl);
        dest.writeString(messageId);
        dest.writeInt(picW);
        dest.writeInt(picH);
        dest.writeLong(timestamp);
        dest.writeInt(type);
        dest.writeString(groupIcon);
        dest.writeString(groupName);
    }

    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel in) {
            return new MessageContent(in);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };

    public String toBase64(){
        // Serializes the whole object to JSON with a plain Gson and Base64-encodes the bytes
        // without line breaks. The result is the single string that BaseMessage.toJson embeds.
        return Base64.encodeToString(new Gson().toJson(this).getBytes(),Base64.NO_WRAP);
    }

    public static MessageContent fromBase64(String base64Str){
        // A null or empty string gives null; otherwise the Base64 text is decoded back into JSON
        // and parsed.
        if (TextUtils.isEmpty(base64Str))
            return null;
        String resourceStr = new String(Base64.decode(base64Str, Base64.NO_WRAP));
        return new Gson().fromJson(resourceStr, MessageContent.class);
    }

}
