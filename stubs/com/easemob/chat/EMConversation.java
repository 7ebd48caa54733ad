// Stand-in for the EaseMob SDK's EMConversation: the messages with one user, kept in memory, and how
// many of them are unread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** A received message, counted as unread. */
	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
		unread++;
	}

	/** The up to pageSize messages before startMsgId (all messages are already held in memory). */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = 0;
		while (end < messages.size() && !messages.get(end).getMsgId().equals(startMsgId)) {
			end++;
		}
		// The loaded messages are only returned here, whereas EaseMob's conversation also puts
		// them at the front of the list that getAllMessages gives.
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	synchronized boolean replace(EMMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(message.getMsgId())) {
				messages.set(i, message);
				return true;
			}
		}
		return false;
	}
}
