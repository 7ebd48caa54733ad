// Stand-in for the EaseMob SDK's EMGroupManager: groups and join applications kept in memory.
// createGroup makes a group (done on the EaseMob server in the real system; here by a test or a try);
// getApplications lists the pending applications as {groupId, applicant, reason}.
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
		getGroupFromServer(groupId);
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		applications.add(new String[] { groupId, user, reason });
	}

	public synchronized void acceptApplication(String username, String groupId) throws EaseMobException {
		getGroupFromServer(groupId).addMember(username);
		removeApplication(username, groupId);
	}

	public synchronized void declineApplication(String username, String groupId, String reason) throws EaseMobException {
		getGroupFromServer(groupId);
		removeApplication(username, groupId);
	}

	public synchronized List<String[]> getApplications() {
		return new ArrayList<String[]>(applications);
	}

	private void removeApplication(String username, String groupId) {
		for (Iterator<String[]> it = applications.iterator(); it.hasNext();) {
			String[] application = it.next();
			if (application[0].equals(groupId) && application[1].equals(username)) {
				it.remove();
			}
		}
	}
}
