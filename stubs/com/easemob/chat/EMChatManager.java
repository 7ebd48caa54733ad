// Stand-in for the EaseMob SDK's EMChatManager: login (any non-empty user and password; the callback
// runs on a worker thread, as the real one) keeps the chat user, in the SharedPreferences of the context
// given to EMChat.init so that it is still logged in on the next start; logout forgets it.
// Conversations are kept in memory, apart for each chat user.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		Context context = EMChat.getInstance().context;
		return context == null ? null : context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
					callback.onError(-1, "用户名或密码为空");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = user;
					SharedPreferences prefs = prefs();
					if (prefs != null) {
						prefs.edit().putString("user", user).commit();
					}
				}
				callback.onSuccess();
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().remove("user").commit();
		}
	}

	/** The logged-in chat user, or null. */
	public synchronized String getCurrentUser() {
		SharedPreferences prefs = prefs();
		if (currentUser == null && prefs != null) {
			currentUser = prefs.getString("user", null);
		}
		return currentUser;
	}

	/** Nothing to load: conversations are held in memory. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with username. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(getCurrentUser(), username);
	}

	/** The conversation of user with username (the cloud files messages for users not logged in here). */
	synchronized EMConversation conversation(String user, String username) {
		EMConversation conversation = conversations.get(user + "/" + username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(user + "/" + username, conversation);
		}
		return conversation;
	}

	/** Stores the message in place of the held one with the same id. */
	public synchronized void updateMessageBody(EMMessage message) {
		for (EMConversation conversation : conversations.values()) {
			if (conversation.replace(message)) {
				return;
			}
		}
	}
}
