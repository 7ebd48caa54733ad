// Stand-in for the EaseMob SDK's EMMessage: a text message with an id and extra attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

	private final String msgId = UUID.randomUUID().toString();
	private final TextMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public EMMessage(TextMessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public synchronized String getStringAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof String)) {
			throw new EaseMobException("no string attribute " + name);
		}
		return (String) value;
	}

	public synchronized boolean getBooleanAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof Boolean)) {
			throw new EaseMobException("no boolean attribute " + name);
		}
		return (Boolean) value;
	}
}
