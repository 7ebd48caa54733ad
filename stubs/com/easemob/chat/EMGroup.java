// Stand-in for the EaseMob SDK's EMGroup: a group's members (owner first) and whether joining
// needs the owner's consent.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final boolean membersOnly;
	private final List<String> members = new ArrayList<String>();

	public EMGroup(String owner, boolean membersOnly) {
		this.membersOnly = membersOnly;
		members.add(owner);
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}
}
