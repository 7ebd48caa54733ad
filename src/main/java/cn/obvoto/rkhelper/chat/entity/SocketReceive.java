/*
 * Envelope of a message received over the socket, holding a flag, type, info, the raw data
 * element, a message id and a time. fromJson parses the envelope with the shared Gson. For types
 * other than the unread, offline and system kinds, it also parses an object-valued data into a
 * SocketReceiveData. The nested class describes one system notice and gives the list type Gson
 * needs to parse many of them.
 */
package cn.obvoto.rkhelper.chat.entity;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SocketReceive {

	/**
	 * fromJson sets this only when data is a JSON object and the type is outside the excluded
	 * list; otherwise it stays null.
	 */
	public SocketReceiveData dataObj;

	public String flag; // 先不用 （大于0成功，-1不确定信息，-2没有登陆无法发送消息）
	public String type; // 消息类型，用于客户端区分不用的功能，不能为空
	public String info; // 处理结果
	public JsonElement data; // 数据主体（json）
	public @SerializedName("rk_id") String msgId; // 消息ID
	public long time;

	public static SocketReceive fromJson(@NonNull String json) {
		SocketReceive _obj = CommonUtil.getGson().fromJson(json, SocketReceive.class);
		// 通知、离线及未读类消息的 data 不解析为 SocketReceiveData
		if (_obj.data != null && _obj.data.isJsonObject() && !StringUtil.isEqualsString(_obj.type, "unread_system") && !StringUtil.isEqualsString(_obj.type, "off_line") && !StringUtil.isEqualsString(_obj.type, "system") && !StringUtil.isEqualsString(_obj.type, "unread_single") && !StringUtil.isEqualsString(_obj.type, "unread_group"))
			_obj.dataObj = SocketReceiveData.fromJson(_obj.data.toString());
		// Example: with type system, or with data sent as a JSON array, dataObj stays null and
		// callers have to read the raw data element. Any other type with object data gets both
		// dataObj and data.
		return _obj;
	}

	// 系统通知
	public static class Sysotem {
		/**
		 * The TypeToken keeps the element type, so Gson can parse a JSON array of notices into an
		 * ArrayList of this class.
		 */
		public static Type getListType() {
			return new TypeToken<ArrayList<Sysotem>>() {}.getType();
		}
		public String system_notice_id;
		public String type;
		public String content;
		public String is_read;
		public long add_time;
		public String is_push;
		public String admin_id;
		public long other_user_id;
		public String user_id;
		public long group_id;
		public String group_img;
		public String img;
		public String group_name;
		public String nickname;
	}
}
