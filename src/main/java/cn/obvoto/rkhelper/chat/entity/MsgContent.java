/*
 * Message body model whose send time, sender and media fields Gson maps from snake_case JSON keys.
 * toBase64 and fromBase64 pack the object into a Base64 JSON string and back. fromBase64 returns
 * null for a null or empty input.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MsgContent {

    /**
     * Without a SerializedName annotation, this field uses the JSON key type.
     */
    public int type;//客户端(0-文本,1-图片)

    @SerializedName("send_time")
    public long sendTime;//发送时间(秒级)

    @SerializedName("user_id")
    public int userId;//用户 用户id

    @SerializedName("user_type")
    public int userType;//用户类型 1:用户

    @SerializedName("body")
    public String textContent;//消息内容(文字内容或语音+图片的地址

    @SerializedName("url")
    public String url;

    @SerializedName("user_name")
    public String userName;//用户名

    @SerializedName("user_img")
    public String userImg;//用户图像

    @SerializedName("duration")
    public long duration;//音频长度 (s)

    @SerializedName("from")
    public String from;//发送人 oss通道标识符

    @SerializedName("other_name")
    public String otherName; //单独聊天为非自己的用户 群聊为群名称

    @SerializedName("other_image")
    public String otherImage;//单独聊天为非自己的用户 群聊为群头像


    public MsgContent() {}

    public String toBase64(){
        return Base64.encodeToString(new Gson().toJson(this).getBytes(),Base64.NO_WRAP);
    }

    public static MsgContent fromBase64(String base64Str){
        if (TextUtils.isEmpty(base64Str))
            return null;
        // The decoded bytes are read in the platform default charset, the same one toBase64 used
        // to encode them.
        String resourceStr = new String(Base64.decode(base64Str, Base64.NO_WRAP));
        return new Gson().fromJson(resourceStr, MsgContent.class);
    }
}
