package com.mineren.weijuxing.my.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 黑名单中的用户；updatetime 为拉黑时间（秒）
 */
public class BlacklistUserino {

	private String user_id;
	private String nickname;
	private String img;
	private String updatetime;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public static Type getListType() {
		return new TypeToken<ArrayList<BlacklistUserino>>() {
		}.getType();
	}
}
