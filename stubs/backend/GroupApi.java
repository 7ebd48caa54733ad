// Replacement server, group area (m=group, and m=focus&a=myfriendlist): groups with owner, members, group nicknames,
// notice and picture (uploaded through the Qiniu stand-in with x:uploadtype 2 and x:id = group id), join requests
// (agreed or refused by the owner; an agreed applicant gets the "joined" notice over the chat socket), invites,
// kicking, leaving and dissolving. The chat server reads these groups to route group messages and notices. A new
// group is also made on the EaseMob cloud (its stand-in, com.easemob), members only, as the app's join requests need.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class GroupApi {

	/** A group; members maps user id to the member's group nickname ("" = none), the owner first. */
	static class Group {
		String id, huanxinId, name = "", img = "", notice = "", owner;
		long addTime;
		final Map<String, String> members = new LinkedHashMap<>();
		final Set<String> applicants = new LinkedHashSet<>();
	}

	final Map<String, Group> groups = new LinkedHashMap<>();
	private final Store st;
	private int nextId = 1;

	private GroupApi(Store st) {
		this.st = st;
	}

	public static void register(ReplacementServer s) {
		GroupApi g = new GroupApi(s.store);
		Store st = s.store;
		s.chat.groups = g;
		// obj = the new group (GroupInfoObj keys); its name and picture are set next by editgroup and the upload
		s.on("group", "creategroup", q -> {
			User me = st.me(q);
			Group gr = new Group();
			gr.id = String.valueOf(g.nextId++);
			gr.huanxinId = "hx" + gr.id;
			gr.owner = me.user_id;
			gr.addTime = System.currentTimeMillis() / 1000;
			gr.members.put(me.user_id, "");
			g.groups.put(gr.id, gr);
			EMGroupManager.getInstance().createGroup(gr.huanxinId, me.user_id, true);
			return ReplacementServer.ok("创建成功", "obj", g.obj(gr, me));
		});
		s.uploadLinks.put("2", (q, url) -> {
			g.group(q.p("x:id")).img = url;
			return new JsonObject();
		});
		// empty fields keep their value
		s.on("group", "editgroup", q -> {
			Group gr = g.owned(q);
			gr.name = UserApi.pick(q.p("name"), gr.name);
			gr.notice = UserApi.pick(q.p("notice"), gr.notice);
			return ReplacementServer.ok("修改成功");
		});
		// list = members {user_id, is_host, nickname, img}; obj = the group with the viewer's auth (2 owner, 1 member, 0)
		s.on("group", "groupinfo", q -> {
			User me = st.me(q);
			Group gr = g.group(q.p("group_id"));
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> m : gr.members.entrySet()) {
				User u = st.user(m.getKey());
				JsonObject o = new JsonObject();
				o.addProperty("user_id", u.user_id);
				o.addProperty("is_host", u.user_id.equals(gr.owner) ? "1" : "0");
				o.addProperty("nickname", m.getValue().isEmpty() ? u.nickname : m.getValue());
				o.addProperty("img", u.img);
				list.add(o);
			}
			JsonObject reply = ReplacementServer.ok("操作成功", "list", list);
			reply.getAsJsonObject("data").add("obj", g.obj(gr, me));
			return reply;
		});
		s.on("group", "mygroup", q -> {
			User me = st.me(q);
			return g.page(q, me.user_id, me);
		});
		s.on("group", "actor_group", q -> g.page(q, st.user(q.p("user_id")).user_id, st.me(q)));
		s.on("group", "joingroup", q -> {
			User me = st.me(q);
			Group gr = g.group(q.p("group_id"));
			if (gr.members.containsKey(me.user_id)) throw new Fail("您已在该群中");
			if (!gr.applicants.add(me.user_id)) throw new Fail("已申请，请等待群主审核");
			return ReplacementServer.ok("申请成功，请等待群主审核");
		});
		s.on("group", "agreejoin", q -> {
			Group gr = g.owned(q);
			User u = st.user(q.p("user_id"));
			if (!gr.applicants.remove(u.user_id)) throw new Fail("该用户没有申请加入");
			gr.members.put(u.user_id, "");
			s.chat.notice(u.user_id, "5", st.user(gr.owner), gr);
			return ReplacementServer.ok("已同意");
		});
		s.on("group", "refusegroup", q -> {
			Group gr = g.owned(q);
			if (!gr.applicants.remove(q.p("user_id"))) throw new Fail("该用户没有申请加入");
			return ReplacementServer.ok("已拒绝");
		});
		// user_ids: one id or several joined by commas
		s.on("group", "invitegroup", q -> {
			Group gr = g.owned(q);
			for (String id : q.p("user_ids").split(",")) {
				gr.members.putIfAbsent(st.user(id.trim()).user_id, "");
				gr.applicants.remove(id.trim());
			}
			return ReplacementServer.ok("邀请成功");
		});
		s.on("group", "kick_group", q -> {
			Group gr = g.owned(q);
			if (gr.owner.equals(q.p("user_id"))) throw new Fail("不能移除群主");
			if (gr.members.remove(q.p("user_id")) == null) throw new Fail("该用户不在群中");
			return ReplacementServer.ok("已移出该群");
		});
		s.on("group", "quitgroup", q -> {
			User me = st.me(q);
			Group gr = g.group(q.p("group_id"));
			if (me.user_id.equals(gr.owner)) throw new Fail("群主不能退群，请解散该群");
			if (gr.members.remove(me.user_id) == null) throw new Fail("您不在该群中");
			return ReplacementServer.ok("已退出该群");
		});
		s.on("group", "dissgroup", q -> {
			g.groups.remove(g.owned(q).id);
			return ReplacementServer.ok("群已解散");
		});
		s.on("group", "modifygroupnickname", q -> {
			User me = st.me(q);
			Group gr = g.group(q.p("group_id"));
			if (!gr.members.containsKey(me.user_id)) throw new Fail("您不在该群中");
			if (q.p("nickname").trim().isEmpty()) throw new Fail("群名片不能为空");
			gr.members.put(me.user_id, q.p("nickname").trim());
			return ReplacementServer.ok("修改成功");
		});
		// friends = users the user follows who follow back (MyFocusList keys)
		s.on("focus", "myfriendlist", q -> {
			User me = st.me(q);
			JsonArray list = new JsonArray();
			for (String id : Store.of(st.follows, me.user_id)) {
				if (!Store.has(st.follows, id, me.user_id)) continue;
				User u = st.user(id);
				JsonObject o = st.info(u, me);
				o.addProperty("like_num", o.get("like").getAsString());
				list.add(o);
			}
			return ReplacementServer.ok("操作成功", "list", list);
		});
	}

	Group group(String id) {
		Group gr = groups.get(id);
		if (gr == null) throw new Fail("该群不存在");
		return gr;
	}

	/** The request's group, if the requesting user owns it. */
	private Group owned(Req q) {
		User me = st.me(q);
		Group gr = group(q.p("group_id"));
		if (!me.user_id.equals(gr.owner)) throw new Fail("只有群主可以操作");
		return gr;
	}

	/** A group as GroupInfoObj reads it, with the viewer's group nickname and rights. */
	private JsonObject obj(Group gr, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("group_id", gr.id);
		o.addProperty("group_name", gr.name);
		o.addProperty("group_img", gr.img);
		o.addProperty("group_notice", gr.notice);
		o.addProperty("huanxin_id", gr.huanxinId);
		o.addProperty("add_time", String.valueOf(gr.addTime));
		o.addProperty("nickname", gr.members.getOrDefault(viewer.user_id, ""));
		o.addProperty("auth", viewer.user_id.equals(gr.owner) ? 2 : gr.members.containsKey(viewer.user_id) ? 1 : 0);
		return o;
	}

	/** One page (page from 0, "" = 0) of the groups the user is in; add/ishost as MyGroupList reads them. */
	private JsonObject page(Req q, String userId, User viewer) {
		List<Group> of = new ArrayList<>();
		for (Group gr : groups.values()) if (gr.members.containsKey(userId)) of.add(gr);
		int size = q.p("pagesize").matches("\\d+") ? Integer.parseInt(q.p("pagesize")) : 10;
		int from = (q.p("page").matches("\\d+") ? Integer.parseInt(q.p("page")) : 0) * size;
		JsonArray list = new JsonArray();
		for (Group gr : of.subList(Math.min(from, of.size()), Math.min(from + size, of.size()))) {
			JsonObject o = new JsonObject();
			o.addProperty("group_id", gr.id);
			o.addProperty("group_name", gr.name);
			o.addProperty("group_num", String.valueOf(gr.members.size()));
			o.addProperty("group_img", gr.img);
			o.addProperty("huanxin_id", gr.huanxinId);
			o.addProperty("add", gr.members.containsKey(viewer.user_id) ? "1" : gr.applicants.contains(viewer.user_id) ? "2" : "0");
			o.addProperty("ishost", userId.equals(gr.owner) ? "1" : "0");
			o.addProperty("is_host", userId.equals(gr.owner) ? "1" : "0");
			list.add(o);
		}
		JsonObject reply = ReplacementServer.ok("操作成功", "list", list);
		reply.getAsJsonObject("data").addProperty("count", of.size());
		return reply;
	}
}
