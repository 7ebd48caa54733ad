package com.mineren.weijuxing.domain;

/**
 * 聊天联系人：环信用户名和昵称
 */
public class User {

	private final String username;
	private String nick;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
