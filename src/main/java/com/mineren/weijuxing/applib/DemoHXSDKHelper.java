/*
 * In-memory contact map keyed by username. saveContact overwrites any earlier entry with the same
 * username, and getContactList returns the live map itself.
 */
package com.mineren.weijuxing.applib;

import java.util.HashMap;
import java.util.Map;

import com.mineren.weijuxing.applib.controller.HXSDKHelper;
import com.mineren.weijuxing.domain.User;

/**
 * 本应用的环信帮助类，保存聊天联系人
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private final Map<String, User> contactList = new HashMap<String, User>();

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void saveContact(User user) {
		contactList.put(user.getUsername(), user);
	}
}
