/*
 * Parcelable bundle of what a chat screen needs about its peer: the chat type, the peer user or
 * group id, the title and avatar, a database id and group details. The Parcel constructor reads
 * fields in the same order writeToParcel writes them.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatParams implements Parcelable {

    public int chatType;
    public long target;//对方用户ID或对方 群组id
    public String titleName;//对方 名称或 群名称
    public String otherImg;//对方 头像

    /**
     * Defaults to -1 until a database id is set.
     */
    public long dbId = -1;

    public long groupId;
    public String groupImg;
    public String groupName;

    public ChatParams() {
    }

    public ChatParams(long target, String titleName, String otherImg) {
        this.target = target;
        this.titleName = titleName;
        this.otherImg = otherImg;
    }

    /**
     * The read order must stay the same as the write order in writeToParcel, since the parcel
     * stores values without names.
     */
    protected ChatParams(Parcel in) {
        chatType = in.readInt();
        target = in.readLong();
        titleName = in.readString();
        otherImg = in.readString();
        dbId = in.readLong();
        groupId = in.readLong();
        groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeLong(target);
        dest.writeString(titleName);
        dest.writeString(otherImg);
        dest.writeLong(dbId);
        dest.writeLong(groupId);
        dest.writeString(groupName);
    }

    public static final Creator<ChatParams> CREATOR = new Creator<ChatParams>() {
        @Override
        public ChatParams createFromParcel(Parcel in) {
            return new ChatParams(in);
        }

        @Override
        public ChatParams[] newArray(int size) {
            return new ChatParams[size];
        }
    };
}
