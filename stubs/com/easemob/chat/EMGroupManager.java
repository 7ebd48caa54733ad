// Stand-in for the EaseMob SDK's EMGroupManager: groups and join applications kept in memory.
// createGroup makes a group (done by the backend on the EaseMob server: here the replacement server's
// group/creategroup). An application is filed, as the app's 申请与通知 list (ApplyActivity) reads it, into the
// group owner's "item_new_friends" conversation: the reason as text, attributes huanxinId (the group) and userId.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<String[]> applications = new ArrayList<String[]>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized EMGroup createGroup(String groupId, String owner, boolean membersOnly) {
		EMGroup group = new EMGroup(owner, membersOnly);
		groups.put(groupId, group);
		return group;
	}

	/** Nothing to load: groups are held in memory. */
	public void loadAllGroups() {
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " not found");
		}
		return group;
	}

	/** The logged-in user asks to join. */
	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		applications.add(new String[] { groupId, user, reason });
		EMMessage message = new EMMessage(new TextMessageBody(reason));
		message.setAttribute("huanxinId", groupId);
		message.setAttribute("userId", user);
		EMChatManager.getInstance().conversation(group.getMembers().get(0), "item_new_friends").addMessage(message);
	}

	public synchronized void acceptApplication(String username, String groupId) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		removeApplication(username, groupId);
		group.addMember(username);
	}

	public synchronized void declineApplication(String username, String groupId, String reason) throws EaseMobException {
		getGroupFromServer(groupId);
		removeApplication(username, groupId);
	}

	/** Drops the user's application to the group; fails if there is none. */
	private void removeApplication(String username, String groupId) throws EaseMobException {
		for (Iterator<String[]> it = applications.iterator(); it.hasNext();) {
			String[] application = it.next();
			if (application[0].equals(groupId) && application[1].equals(username)) {
				it.remove();
				return;
			}
		}
		throw new EaseMobException(username + " has not applied to group " + groupId);
	}
}
