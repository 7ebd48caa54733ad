/*
 * Maps one chat record from JSON through Gson, with @SerializedName renaming the JSON keys onto
 * the public fields. fromJson also decodes the content string into a MessageContent, so callers
 * get both the raw and the decoded form. getListType supplies the generic list type needed to
 * parse an array of records.
 */
package com.mineren.weijuxing.chat.model;

import android.support.annotation.NonNull;

import cn.obvoto.rkhelper.chat.entity.MessageContent;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.mineren.weijuxing.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChatData {
    @SerializedName("chat_data_id")
    public long chatDataId;
    @SerializedName("user_id")
    public long fromId;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("add_time")
    public long addTime;
    public String group_img;
    public long group_id;
    public String img;
    @SerializedName("rk_id")
    public String msgId;
    public String group_name;
    @SerializedName("content")
    public String dataStr;
    public MessageContent data;

    public static ChatData fromJson(@NonNull String json) {
        ChatData _obj = CommonUtil.getGson().fromJson(json, ChatData.class);
        // This runs after Gson parsing because data has no JSON key of its own; it is built only
        // from the content string.
        _obj.data = MessageContent.fromBase64(_obj.dataStr);
        return _obj;
    }

    public static Type getListType() {
        return new TypeToken<ArrayList<ChatData>>() {
        }.getType();
    }
}
