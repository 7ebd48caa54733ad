// Replacement server, home and web-page area: recommended artists (index/starshow), star users (index/staruser), the
// home banners (index/getbanner type 3: the notices with the most applicants; type 2: the most followed artist; other
// types go to the handler registered before) and the pages HtmlDetailActivity shows, rendered from the store: a
// notice's (NoticeApi.api), a vote campaign's (data.json found.votes), a user's, the agreement and the help (data.json
// "home"). Each page defines the share functions its screen calls (wchaturl / qqurl / weibourl), which hand the page's
// link, without the viewer's login, to the screen's bridge (client.callback). user/successshare counts shares.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Handler;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class HomeApi {

	/** The state of the running server; set by register. */
	public static HomeApi api;

	/** user id -> successful shares */
	public final Map<String, Integer> shares = new HashMap<>();

	public static void register(ReplacementServer s) {
		HomeApi a = api = new HomeApi();
		Store st = s.store;
		JsonObject home = st.data.has("home") ? st.data.getAsJsonObject("home") : new JsonObject();
		// gender "1" men, "0" women, "" all; recommend "1": most followed first, else newest first
		s.on("index", "starshow", q -> {
			User me = viewer(st, q);
			List<User> found = new ArrayList<>();
			for (User u : st.users.values()) {
				if ("1".equals(u.is_actor) && u != me && (q.p("gender").isEmpty() || q.p("gender").equals(u.gender))) found.add(u);
			}
			found.sort("1".equals(q.p("recommend")) ? byFans(st) : Comparator.comparingInt((User u) -> -Integer.parseInt(u.user_id)));
			JsonArray list = new JsonArray();
			for (User u : page(q, found)) {
				JsonObject o = person(st, u, me);
				o.addProperty("type", u.specialty);
				list.add(o);
			}
			return list(list, found.size());
		});
		// users who are not artists, the most followed first
		s.on("index", "staruser", q -> {
			User me = viewer(st, q);
			List<User> found = new ArrayList<>();
			for (User u : st.users.values()) if (!"1".equals(u.is_actor) && u != me) found.add(u);
			found.sort(byFans(st));
			JsonArray list = new JsonArray();
			for (User u : page(q, found)) {
				JsonObject o = person(st, u, me);
				o.addProperty("username", u.username);
				list.add(o);
			}
			return list(list, found.size());
		});
		Handler banners = s.handlers.get("index/getbanner");
		s.on("index", "getbanner", q -> {
			int size = NoticeApi.num(q.p("pagesize").isEmpty() ? q.p("size") : q.p("pagesize"), 5);
			JsonArray list = new JsonArray();
			if ("3".equals(q.p("type"))) {
				List<NoticeApi.Notice> hot = new ArrayList<>();
				for (NoticeApi.Notice n : NoticeApi.api.notices) if (n.listed()) hot.add(n);
				hot.sort(Comparator.comparingInt((NoticeApi.Notice n) -> -n.applicants.size()));
				for (NoticeApi.Notice n : hot.subList(0, Math.min(size, hot.size()))) list.add(banner(n.post_id, n.title, n.img, null));
			} else if ("2".equals(q.p("type"))) {
				List<User> artists = new ArrayList<>();
				for (User u : st.users.values()) if ("1".equals(u.is_actor)) artists.add(u);
				artists.sort(byFans(st));
				for (User u : artists.subList(0, Math.min(size, artists.size()))) list.add(banner(u.user_id, u.nickname, u.img, u.specialty));
			} else {
				if (banners == null) throw new Fail("没有banner数据");
				return banners.handle(q);
			}
			return list(list, list.size());
		});
		s.on("post", "noticehtml", q -> html(NoticeApi.api.html(st, q), q, "post", "noticehtml", "post_id"));
		s.on("post", "apply", q -> html(NoticeApi.api.apply(st, q), q, null));
		s.on("found", "votehtml", q -> {
			JsonObject vote = null;
			JsonArray votes = st.data.has("found") ? st.data.getAsJsonObject("found").getAsJsonArray("votes") : new JsonArray();
			for (JsonElement e : votes) if (q.p("post_id").equals(e.getAsJsonObject().get("star_vote_id").getAsString())) vote = e.getAsJsonObject();
			if (vote == null) throw new Fail("投票活动不存在");
			String name = vote.get("votename").getAsString();
			return html(page(name, "<img src=\"" + NoticeApi.esc(vote.get("img").getAsString()) + "\" width=\"100%\"><h2>"
					+ NoticeApi.esc(name) + "</h2><p>" + NoticeApi.esc(vote.get("intro").getAsString()) + "</p>"), q, "found", "votehtml", "post_id");
		});
		s.on("user", "actorhtml", q -> {
			User u = st.user(q.p("user_id"));
			JsonObject info = st.info(u, null);
			StringBuilder body = new StringBuilder("<img src=\"").append(NoticeApi.esc(u.img)).append("\" width=\"100%\"><h2>")
					.append(NoticeApi.esc(u.nickname.isEmpty() ? u.username : u.nickname)).append("</h2>");
			String[][] rows = {{"性别", "1".equals(u.gender) ? "男" : "0".equals(u.gender) ? "女" : ""}, {"年龄", info.get("age").getAsString()},
					{"地区", u.contry + " " + u.city}, {"特长", u.specialty}, {"关注", info.get("foucs").getAsString()},
					{"粉丝", info.get("fans").getAsString()}, {"赞", info.get("like").getAsString()}};
			for (String[] r : rows) body.append("<p>").append(r[0]).append("：").append(NoticeApi.esc(r[1])).append("</p>");
			return html(page(u.nickname, body.toString()), q, "user", "actorhtml", "user_id");
		});
		s.on("common", "agreement", q -> html(page("用户注册条款", paragraphs(home, "agreement")), q, null));
		s.on("common", "help", q -> html(page("帮助", paragraphs(home, "help")), q, null));
		s.on("user", "successshare", q -> {
			a.shares.merge(st.me(q).user_id, 1, Integer::sum);
			return ReplacementServer.ok("分享成功");
		});
	}

	/** The logged-in user of a request, or null when it carries no (valid) login. */
	static User viewer(Store st, Req q) {
		User u = st.byUsername(q.p("username"));
		return u != null && q.p("password").equals(u.password) ? u : null;
	}

	static Comparator<User> byFans(Store st) {
		return Comparator.comparingInt((User u) -> -Store.countTo(st.follows, u.user_id));
	}

	static List<User> page(Req q, List<User> all) {
		int size = NoticeApi.num(q.p("pagesize"), 10), from = NoticeApi.num(q.p("page"), 0) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	static JsonObject person(Store st, User u, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.user_id);
		o.addProperty("nickname", u.nickname);
		o.addProperty("img", u.img);
		o.addProperty("is_foucs", viewer != null && Store.has(st.follows, viewer.user_id, u.user_id) ? "1" : "0");
		return o;
	}

	static JsonObject banner(String id, String title, String img, String type) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("title", title);
		o.addProperty("pic_url", img);
		if (type != null) o.addProperty("type", type);
		return o;
	}

	static JsonObject list(JsonArray list, int total) {
		JsonObject reply = ReplacementServer.ok("操作成功", "list", list);
		reply.getAsJsonObject("data").addProperty("count", total);
		return reply;
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + NoticeApi.esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	static String paragraphs(JsonObject home, String key) {
		StringBuilder sb = new StringBuilder();
		if (home.has(key)) for (JsonElement e : home.getAsJsonArray(key)) sb.append("<p>").append(NoticeApi.esc(e.getAsString())).append("</p>");
		return sb.toString();
	}

	/**
	 * A page answer (sent as text/html). With m, a and the id parameter, the page gets the share functions, which
	 * pass its link (this page for that id, no login) to the screen.
	 */
	static JsonObject html(String html, Req q, String m, String... a) {
		if (m != null) {
			String link = "http://" + q.host + "/api.php?m=" + m + "&a=" + a[0] + "&" + a[1] + "=" + NoticeApi.url(q.p(a[1]));
			String share = "function share(){client.callback('" + link.replace("'", "%27") + "');}"
					+ "function wchaturl(){share();}function qqurl(){share();}function weibourl(){share();}";
			html = html.replace("</body>", "<script>" + share + "</script></body>");
		}
		JsonObject o = new JsonObject();
		o.addProperty("html", html);
		return o;
	}
}
