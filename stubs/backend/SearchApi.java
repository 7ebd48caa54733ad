// Replacement server, search area (m=search, common/hotsearch, common/getnotices): hot keywords and post types from
// data.json; search of users (nickname or specialty), notices (title, of NoticeApi.api) and videos (content, of
// VideoApi.api) by a word, paged by type or mixed. A search answer carries the page both as data.obj (SearchResList:
// usertotal / posttotal / videototal) and as data.list (the older search screens read that), with the total as count.
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class SearchApi {

	private static final String[] KEYS = {"", "usertotal", "posttotal", "videototal"};

	public static void register(ReplacementServer s) {
		Store st = s.store;
		s.on("common", "hotsearch", q -> ReplacementServer.ok("操作成功", "list", st.list("hotsearch")));
		s.on("common", "getnotices", q -> ReplacementServer.ok("操作成功", "list", st.list("post_types")));
		s.on("search", "search", q -> {
			int type = NoticeApi.num(q.p("type"), 0);
			if (type < 1 || type > 3) throw new Fail("搜索类型有误");
			List<JsonElement> found = find(st, q, type);
			int size = NoticeApi.num(q.p("pagesize"), 10), from = NoticeApi.num(q.p("page"), 0) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < found.size() && i < from + size; i++) page.add(found.get(i));
			JsonObject obj = new JsonObject();
			for (int t = 1; t <= 3; t++) obj.add(KEYS[t], t == type ? page : new JsonArray());
			JsonObject reply = ReplacementServer.ok("操作成功", "obj", obj);
			reply.getAsJsonObject("data").add("list", page);
			reply.getAsJsonObject("data").addProperty("count", found.size());
			return reply;
		});
		// all types at once: the first 4 users, 3 notices and 5 videos, with each total
		s.on("search", "searchmix", q -> {
			JsonObject obj = new JsonObject();
			int[] firsts = {0, 4, 3, 5};
			for (int t = 1; t <= 3; t++) {
				List<JsonElement> found = find(st, q, t);
				JsonArray first = new JsonArray();
				for (int i = 0; i < found.size() && i < firsts[t]; i++) first.add(found.get(i));
				obj.add(KEYS[t], first);
				obj.addProperty(KEYS[t].replace("total", "count"), String.valueOf(found.size()));
			}
			return ReplacementServer.ok("操作成功", "obj", obj);
		});
	}

	/** Everything of a type (1 users, 2 notices, 3 videos) whose name, specialty, title or text holds the keyword. */
	private static List<JsonElement> find(Store st, Req q, int type) {
		String word = q.p("keyword").trim().toLowerCase();
		if (word.isEmpty()) throw new Fail("搜索关键词不能为空");
		User viewer = st.byUsername(q.p("username"));
		if (viewer != null && !q.p("password").equals(viewer.password)) viewer = null;
		List<JsonElement> found = new ArrayList<>();
		if (type == 1) {
			for (User u : st.users.values()) {
				if (!(u.nickname + " " + u.specialty).toLowerCase().contains(word)) continue;
				JsonObject o = st.info(u, viewer);
				o.addProperty("is_like", o.get("like").getAsString());
				o.addProperty("like_num", o.get("like").getAsString());
				found.add(o);
			}
		} else if (type == 2) {
			for (NoticeApi.Notice n : NoticeApi.api.notices) {
				if (n.listed() && n.title.toLowerCase().contains(word)) found.add(st.gson.toJsonTree(n));
			}
		} else {
			for (VideoApi.Video v : VideoApi.api.videos) {
				if (v.content.toLowerCase().contains(word)) found.add(VideoApi.api.json(v, viewer));
			}
		}
		return found;
	}
}
