/*
 * Group details as they appear in JSON, with helpers that pack the whole object into one Base64
 * string and back. toBase64 serializes the object with Gson and encodes the bytes in the platform
 * default charset without line breaks. fromBase64 reverses those steps and returns null for a null
 * or empty input.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName("group_name")
    public String groupName;

    @SerializedName("group_img")
    public String groupImg;

    @SerializedName("group_id")
    public String groupId;

    @SerializedName("client_id")
    public String clientId;

    public String toBase64() {
        String resourceStr = new Gson().toJson(this);
        return Base64.encodeToString(resourceStr.getBytes(),
                Base64.NO_WRAP);
    }

    public static Group fromBase64(String base64Str) {
        if (TextUtils.isEmpty(base64Str))
            return null;
        String resourceStr = new String(Base64.decode(base64Str, Base64.NO_WRAP));
        return new Gson().fromJson(resourceStr, Group.class);
    }

}
