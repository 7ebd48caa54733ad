// Replacement server, follow area (m=focus): recommended people to follow, follow and unfollow.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.Store.User;

public class FollowApi {

	public static void register(ReplacementServer s) {
		Store st = s.store;
		// data.list = {artist: [{nickname, img, flag 1 followed / 2 not, user_id}], ordinary: [{..., is_foucs "1"/"0"}]}
		s.on("focus", "getfouceslist", q -> {
			User me = st.me(q);
			JsonArray artist = new JsonArray(), ordinary = new JsonArray();
			for (User u : st.users.values()) {
				if (u == me) continue;
				boolean followed = Store.has(st.follows, me.user_id, u.user_id);
				JsonObject o = new JsonObject();
				o.addProperty("nickname", u.nickname);
				o.addProperty("img", u.img);
				o.addProperty("user_id", u.user_id);
				if ("1".equals(u.is_actor)) {
					o.addProperty("flag", followed ? 1 : 2);
					artist.add(o);
				} else {
					o.addProperty("is_foucs", followed ? "1" : "0");
					ordinary.add(o);
				}
			}
			JsonObject list = new JsonObject();
			list.add("artist", artist);
			list.add("ordinary", ordinary);
			return ReplacementServer.ok("操作成功", "list", list);
		});
		s.on("focus", "focus", q -> {
			User me = st.me(q), to = st.user(q.p("user_id"));
			if (to == me) throw new Fail("不能关注自己");
			if (!Store.of(st.follows, me.user_id).add(to.user_id)) throw new Fail("已关注该用户");
			return ReplacementServer.ok("关注成功");
		});
		s.on("focus", "cancelfocus", q -> {
			User me = st.me(q), to = st.user(q.p("user_id"));
			if (!Store.of(st.follows, me.user_id).remove(to.user_id)) throw new Fail("还未关注该用户");
			return ReplacementServer.ok("取消关注成功");
		});
	}
}
