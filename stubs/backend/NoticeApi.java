// Replacement server, notices area (m=post): publish a notice (its photo comes by the Qiniu upload with x:uploadtype 3
// and x:id = post_id), the paged list by type and place, the notice banners, my published and applied notices, delete or
// cancel, and the notice page with its apply link. The store of notices is `api.notices` (read by search).
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Handler;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class NoticeApi {

	/** The notices of the running server; set by register. */
	public static NoticeApi api;

	/** A notice as NoticeList / MyNoticeInfo read it; it is listed once its photo is linked. */
	public static class Notice {
		public String post_id, user_id, title, target, film_time, film_end_time = "", province, city, address, intro,
				contect_name, phone, email, type, img = "", add_time;
		/** applicant user id -> application status ("2" pending) */
		public final transient Map<String, String> applicants = new LinkedHashMap<>();

		public boolean listed() {
			return !img.isEmpty();
		}
	}

	/** Newest first. */
	public final List<Notice> notices = new ArrayList<>();
	private int nextId = 1;

	public Notice notice(String id) {
		for (Notice n : notices) if (n.post_id.equals(id)) return n;
		throw new Fail("通告不存在");
	}

	public static void register(ReplacementServer s) {
		NoticeApi a = api = new NoticeApi();
		Store st = s.store;
		s.on("post", "publistnotice", q -> {
			User me = st.me(q);
			for (String k : new String[] {"title", "film_time", "province", "city", "type"}) {
				if (q.p(k).isEmpty()) throw new Fail("请填写完整的信息");
			}
			Notice n = new Notice();
			n.post_id = String.valueOf(a.nextId++);
			n.user_id = me.user_id;
			n.title = q.p("title");
			n.target = q.p("target");
			n.film_time = q.p("film_time");
			n.film_end_time = q.p("film_end_time");
			n.province = q.p("province");
			n.city = q.p("city");
			n.address = q.p("address");
			n.intro = q.p("intro");
			n.contect_name = q.p("contect_name");
			n.phone = q.p("phone");
			n.email = q.p("email");
			n.type = q.p("type");
			n.add_time = String.valueOf(System.currentTimeMillis() / 1000);
			a.notices.add(0, n);
			JsonObject obj = new JsonObject();
			obj.addProperty("post_id", n.post_id);
			return ReplacementServer.ok("发布成功", "obj", obj);
		});
		// the photo of notice x:id
		s.uploadLinks.put("3", (q, url) -> {
			a.notice(q.p("x:id")).img = url;
			return new JsonObject();
		});
		// the place picked in the app ("全国", the whole country, until one is picked) as province or city
		s.on("post", "starpost", q -> {
			List<Notice> found = new ArrayList<>();
			for (Notice n : a.notices) {
				if (n.listed() && (q.p("type").isEmpty() || q.p("type").equals(n.type))
						&& (q.p("province").isEmpty() || q.p("province").equals(n.province))
						&& (q.p("city").isEmpty() || "全国".equals(q.p("city")) || q.p("city").equals(n.city))) found.add(n);
			}
			return a.page(st, q, found, null);
		});
		// notice banners (type 1): the newest listed notices; other types go to the handler registered before
		Handler banners = s.handlers.get("index/getbanner");
		s.on("index", "getbanner", q -> {
			if (!"1".equals(q.p("type"))) {
				if (banners == null) throw new Fail("没有banner数据");
				return banners.handle(q);
			}
			JsonArray list = new JsonArray();
			for (Notice n : a.notices) {
				if (!n.listed() || list.size() >= num(q.p("pagesize"), 5)) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", n.post_id);
				o.addProperty("title", n.title);
				o.addProperty("pic_url", n.img);
				list.add(o);
			}
			return list(list);
		});
		// type 1: the notices I published (status 2 = no photo yet); else the ones I applied to (status of my application)
		s.on("post", "mypost", q -> {
			User me = st.me(q);
			boolean mine = "1".equals(q.p("type"));
			List<Notice> found = new ArrayList<>();
			for (Notice n : a.notices) {
				if (mine ? me.user_id.equals(n.user_id) : n.applicants.containsKey(me.user_id)) found.add(n);
			}
			return a.page(st, q, found, mine ? null : me.user_id);
		});
		// the publisher deletes the notice; an applicant cancels the application
		s.on("post", "delmypost", q -> {
			User me = st.me(q);
			Notice n = a.notice(q.p("post_id"));
			if (me.user_id.equals(n.user_id)) {
				a.notices.remove(n);
				return ReplacementServer.ok("删除成功");
			}
			if (n.applicants.remove(me.user_id) == null) throw new Fail("没有该通告的申请");
			return ReplacementServer.ok("已取消申请");
		});
	}

	/** The notice page (post/noticehtml): the notice, and for another logged-in user the apply link. */
	public String html(Store st, Req q) {
		Notice n = notice(q.p("post_id"));
		User viewer = st.byUsername(q.p("username"));
		if (viewer != null && !q.p("password").equals(viewer.password)) viewer = null;
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(n.title))
				.append("</title></head><body><img src=\"").append(esc(n.img)).append("\" width=\"100%\"><h2>").append(esc(n.title)).append("</h2>");
		String[][] rows = {{"招募对象", n.target}, {"拍摄地点", n.province + " " + n.city}, {"详细地址", n.address},
				{"拍摄时间", day(n.film_time) + " 至 " + day(n.film_end_time)}, {"详细介绍", n.intro},
				{"联系人", n.contect_name}, {"电话", n.phone}, {"邮箱", n.email}};
		for (String[] r : rows) sb.append("<p>").append(r[0]).append("：").append(esc(r[1])).append("</p>");
		if (viewer != null && !viewer.user_id.equals(n.user_id)) {
			sb.append(n.applicants.containsKey(viewer.user_id) ? "<p>已报名</p>" : "<a href=\"?m=post&amp;a=apply&amp;username="
					+ url(q.p("username")) + "&amp;password=" + url(q.p("password")) + "&amp;post_id=" + n.post_id + "\">我要报名</a>");
		}
		return sb.append("</body></html>").toString();
	}

	/** The apply link of the notice page (post/apply): the logged-in user applies, pending ("2"). */
	public String apply(Store st, Req q) {
		User me = st.me(q);
		Notice n = notice(q.p("post_id"));
		if (me.user_id.equals(n.user_id)) throw new Fail("不能报名自己发布的通告");
		n.applicants.putIfAbsent(me.user_id, "2");
		return "<html><head><meta charset=\"utf-8\"></head><body><p>报名成功</p></body></html>";
	}

	/** A date of the form (seconds) as yyyy-MM-dd; other text as it is. */
	static String day(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String url(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** One page (page from 0) of the notices, with the total; applicant set = status of that user's application. */
	private JsonObject page(Store st, Req q, List<Notice> found, String applicant) {
		int size = num(q.p("pagesize"), 10), from = num(q.p("page"), 0) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			Notice n = found.get(i);
			JsonObject o = st.gson.toJsonTree(n).getAsJsonObject();
			o.addProperty("status", applicant != null ? n.applicants.get(applicant) : n.listed() ? "1" : "2");
			list.add(o);
		}
		JsonObject reply = list(list);
		reply.getAsJsonObject("data").addProperty("count", found.size());
		return reply;
	}

	/** A list answer; an empty one has a non-array list, which the app reads as "no data". */
	static JsonObject list(JsonArray list) {
		return ReplacementServer.ok(list.size() > 0 ? "操作成功" : "暂无数据", "list", list.size() > 0 ? list : JsonNull.INSTANCE);
	}

	static int num(String s, int dflt) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
