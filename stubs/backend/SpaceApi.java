// Replacement server, space and profile area: a user's profile as others see it, likes of users, the follow and
// fan lists, the photo wall (the multipart m=user&a=uploadphoto of UploadFileService, one picture per file part),
// the performer profile and works (their pictures come by the Qiniu upload with x:uploadtype 5 and x:id = work id),
// a user's posts (the notices he published) and videos, who liked my videos, blacklist and reports, the specialty
// list, and my messages: a follow or a like of a user is pushed to that user as a message.
package backend;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Handler;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class SpaceApi {

	/** A photo of a user's wall, as MyPicture reads it. */
	static class Picture {
		String pic_id, pic_name, img;
		transient String user_id;
	}

	/** A work with its pictures, as PousInfo reads it. */
	static class Work {
		String work_id, user_id, workname, intro, add_time, work_time;
		final List<JsonObject> img = new ArrayList<>();
	}

	/** A pushed message, as MessageInfo reads it. */
	static class Message {
		String jg_id, jg_title, jg_description, jg_push_time;
	}

	/** Newest first. */
	final List<Picture> pictures = new ArrayList<>();
	final List<Work> works = new ArrayList<>();
	/** user id -> performer profile (MyStarInfo keys) */
	final Map<String, JsonObject> actors = new HashMap<>();
	/** user id -> blocked user id -> when (seconds) */
	final Map<String, Map<String, Long>> blacklists = new HashMap<>();
	/** reports as sent: user_id, to_user_id, report_type, report_content, report_id */
	final List<Map<String, String>> reports = new ArrayList<>();
	/** user id -> messages, newest first; and how many of them are unread */
	final Map<String, List<Message>> messages = new HashMap<>();
	final Map<String, Integer> unread = new HashMap<>();
	/** "video id/user id" -> when the video was liked (seconds) */
	final Map<String, Long> likeTimes = new HashMap<>();
	private final Store st;
	private int nextId = 1;

	private SpaceApi(Store st) {
		this.st = st;
	}

	public static void register(ReplacementServer s) {
		Store st = s.store;
		SpaceApi a = new SpaceApi(st);
		s.on("user", "getstarinfo", q -> ReplacementServer.ok("操作成功", "obj", st.info(st.user(q.p("user_id")), viewer(st, q))));
		s.on("user", "like", q -> {
			User me = st.me(q), to = st.user(q.p("user_id"));
			if (to == me) throw new Fail("不能给自己点赞");
			if (!Store.of(st.likes, me.user_id).add(to.user_id)) throw new Fail("已经赞过了");
			a.push(to, "收到赞", name(me) + " 赞了你");
			return ReplacementServer.ok("点赞成功");
		});
		s.on("user", "unlike", q -> {
			User me = st.me(q), to = st.user(q.p("user_id"));
			if (!Store.of(st.likes, me.user_id).remove(to.user_id)) throw new Fail("还没有赞过");
			return ReplacementServer.ok("已取消赞");
		});
		Handler focus = s.handlers.get("focus/focus");
		s.on("focus", "focus", q -> {
			JsonObject reply = focus.handle(q);
			a.push(st.user(q.p("user_id")), "新粉丝", name(st.me(q)) + " 关注了你");
			return reply;
		});
		// follows (or fans) of me or of user_id; is_foucs = whether I follow the row's user
		for (String kind : new String[] {"focus", "fans"}) {
			Handler list = q -> {
				User me = st.me(q), of = q.p("user_id").isEmpty() ? me : st.user(q.p("user_id"));
				List<JsonObject> all = new ArrayList<>();
				for (User u : st.users.values()) {
					if (kind.equals("focus") ? !Store.has(st.follows, of.user_id, u.user_id) : !Store.has(st.follows, u.user_id, of.user_id)) continue;
					JsonObject o = new JsonObject();
					o.addProperty("user_id", u.user_id);
					o.addProperty("nickname", name(u));
					o.addProperty("img", u.img);
					o.addProperty("gender", u.gender);
					o.addProperty("age", Store.age(u.birthday));
					o.addProperty("is_actor", u.is_actor);
					o.addProperty("like_num", String.valueOf(Store.countTo(st.likes, u.user_id)));
					o.addProperty("is_foucs", Store.has(st.follows, me.user_id, u.user_id) ? "1" : "0");
					all.add(o);
				}
				return page(q, all, true);
			};
			s.on("focus", "my" + kind + "list", list);
			s.on("focus", "apoint" + kind + "list", list);
		}
		// the photo wall: each file part of the multipart request is one new picture of the signed-in user
		s.on("user", "uploadphoto", q -> {
			User me = st.me(q);
			if (q.files.isEmpty()) throw new Fail("没有上传图片");
			for (Map.Entry<String, byte[]> f : new TreeMap<>(q.files).entrySet()) {
				Picture p = new Picture();
				p.pic_id = String.valueOf(a.nextId++);
				p.user_id = me.user_id;
				p.pic_name = q.p(f.getKey() + ".filename");
				p.img = store(st, q, f.getValue(), p.pic_name);
				a.pictures.add(0, p);
			}
			return ReplacementServer.ok("上传成功");
		});
		s.on("photo", "myphoto", q -> a.photos(q, st.me(q)));
		s.on("photo", "otherphoto", q -> a.photos(q, st.user(q.p("user_id"))));
		s.on("photo", "deletephoto", q -> {
			User me = st.me(q);
			if (!a.pictures.removeIf(p -> p.pic_id.equals(q.p("pic_id")) && p.user_id.equals(me.user_id))) throw new Fail("照片不存在");
			return ReplacementServer.ok("删除成功");
		});
		// performer profile: submitting it asks to become a performer (is_actor 2 = under review)
		s.on("actor", "actorinfo", q -> {
			JsonObject info = a.actors.get(st.me(q).user_id);
			if (info != null) return ReplacementServer.ok("操作成功", "obj", info);
			info = new JsonObject();
			for (String k : new String[] {"height", "weight", "blood_type", "birthday", "birthplace", "oldname"}) info.addProperty(k, "");
			return ReplacementServer.ok("还没有填写艺人资料", "obj", info);
		});
		s.on("actor", "tobeactor", q -> {
			User me = st.me(q);
			JsonObject info = new JsonObject();
			for (String k : new String[] {"height", "weight", "blood_type", "birthday", "birthplace", "oldname"}) {
				if (q.p(k).isEmpty() && !k.equals("oldname")) throw new Fail("请填写完整的资料");
				info.addProperty(k, q.p(k));
			}
			if (!q.p("height").matches("\\d+(\\.\\d+)?") || !q.p("weight").matches("\\d+(\\.\\d+)?")) throw new Fail("请填写正确的身高和体重");
			a.actors.put(me.user_id, info);
			if (!"1".equals(me.is_actor)) me.is_actor = "2";
			return ReplacementServer.ok("资料已提交，等待审核");
		});
		s.on("actor", "uploadwork", q -> {
			User me = st.me(q);
			if (q.p("name").isEmpty() || q.p("info").isEmpty() || q.p("work_time").isEmpty()) throw new Fail("请填写完整的信息");
			Work w = new Work();
			w.work_id = String.valueOf(a.nextId++);
			w.user_id = me.user_id;
			w.workname = q.p("name");
			w.intro = q.p("info");
			w.work_time = q.p("work_time");
			w.add_time = String.valueOf(System.currentTimeMillis() / 1000);
			a.works.add(0, w);
			JsonObject obj = new JsonObject();
			obj.addProperty("work_id", w.work_id);
			return ReplacementServer.ok("发布成功", "obj", obj);
		});
		// a picture of work x:id
		s.uploadLinks.put("5", (q, url) -> {
			JsonObject img = new JsonObject();
			img.addProperty("img", url);
			a.works.stream().filter(w -> w.work_id.equals(q.p("x:id"))).findFirst().orElseThrow(() -> new Fail("作品不存在")).img.add(img);
			return new JsonObject();
		});
		s.on("actor", "mywork", q -> {
			User me = st.me(q);
			List<JsonObject> all = new ArrayList<>();
			for (Work w : a.works) if (w.user_id.equals(me.user_id)) all.add(st.gson.toJsonTree(w).getAsJsonObject());
			return page(q, all, false);
		});
		// the notices user_id published, as his posts
		s.on("post", "getstaraction", q -> {
			User u = st.user(q.p("user_id"));
			List<JsonObject> all = new ArrayList<>();
			for (NoticeApi.Notice n : NoticeApi.api.notices) if (n.listed() && n.user_id.equals(u.user_id)) all.add(st.gson.toJsonTree(n).getAsJsonObject());
			return page(q, all, true);
		});
		// the videos user_id uploaded and forwarded, newest first; obj = the user
		s.on("video", "getmyvideo", q -> {
			User me = viewer(st, q), u = q.p("user_id").isEmpty() ? st.me(q) : st.user(q.p("user_id"));
			List<JsonObject> all = new ArrayList<>();
			for (VideoApi.Video v : VideoApi.api.videos) if (v.user_id.equals(u.user_id)) all.add(VideoApi.api.json(v, me));
			for (VideoApi.Forward f : VideoApi.api.forwards) {
				if (!f.user_id.equals(u.user_id)) continue;
				JsonObject o = VideoApi.api.json(f.video, me), by = st.info(u, me);
				by.addProperty("forward_time", f.time);
				by.addProperty("title", f.title);
				o.add("userforward", by);
				all.add(o);
			}
			all.sort(Comparator.comparingLong((JsonObject o) -> -(o.has("userforward")
					? o.getAsJsonObject("userforward").get("forward_time").getAsLong() : o.get("add_time").getAsLong())));
			JsonObject reply = page(q, all, false);
			reply.getAsJsonObject("data").add("obj", st.info(u, me));
			return reply;
		});
		Handler likeVideo = s.handlers.get("video/likevideos");
		s.on("video", "likevideos", q -> {
			JsonObject reply = likeVideo.handle(q);
			if ("1".equals(q.p("like"))) a.likeTimes.put(q.p("video_id") + "/" + st.me(q).user_id, System.currentTimeMillis() / 1000);
			return reply;
		});
		// who liked my videos, newest first, with up to three of the liker's own videos
		s.on("video", "getzanlist", q -> {
			User me = st.me(q);
			List<JsonObject> all = new ArrayList<>();
			for (VideoApi.Video v : VideoApi.api.videos) {
				if (!v.user_id.equals(me.user_id)) continue;
				for (String liker : v.likers) {
					User u = st.user(liker);
					JsonObject userinfo = new JsonObject(), myvideo = new JsonObject(), o = new JsonObject();
					userinfo.addProperty("user_id", u.user_id);
					userinfo.addProperty("nickname", name(u));
					userinfo.addProperty("img", u.img);
					userinfo.addProperty("is_actor", u.is_actor);
					userinfo.addProperty("add_time", String.valueOf(a.likeTimes.getOrDefault(v.video_id + "/" + liker, v.add_time)));
					myvideo.addProperty("v_img", v.v_img);
					JsonArray theirs = new JsonArray();
					for (VideoApi.Video w : VideoApi.api.videos) {
						if (w.user_id.equals(liker) && theirs.size() < 3) {
							JsonObject t = new JsonObject();
							t.addProperty("v_img", w.v_img);
							theirs.add(t);
						}
					}
					o.add("userinfo", userinfo);
					o.add("myvideo", myvideo);
					o.add("uservideo", theirs);
					all.add(o);
				}
			}
			all.sort(Comparator.comparingLong((JsonObject o) -> -o.getAsJsonObject("userinfo").get("add_time").getAsLong()));
			return page(q, all, true);
		});
		// blacklist and reports: these calls name the user by id, as the app sends them
		s.on("black", "defriend", q -> {
			User me = st.user(q.p("user_id")), to = st.user(q.p("to_user_id"));
			if (to == me) throw new Fail("不能把自己加入黑名单");
			if (a.blacklist(me).putIfAbsent(to.user_id, System.currentTimeMillis() / 1000) != null) throw new Fail("该用户已在黑名单中");
			return ReplacementServer.ok("已加入黑名单");
		});
		s.on("black", "delblacklist", q -> {
			if (a.blacklist(st.user(q.p("user_id"))).remove(q.p("to_user_id")) == null) throw new Fail("该用户不在黑名单中");
			return ReplacementServer.ok("已移出黑名单");
		});
		s.on("black", "getblacklist", q -> {
			List<JsonObject> all = new ArrayList<>();
			List<Map.Entry<String, Long>> blocked = new ArrayList<>(a.blacklist(st.user(q.p("user_id"))).entrySet());
			for (int i = blocked.size() - 1; i >= 0; i--) {
				User u = st.user(blocked.get(i).getKey());
				JsonObject o = new JsonObject();
				o.addProperty("user_id", u.user_id);
				o.addProperty("nickname", name(u));
				o.addProperty("img", u.img);
				o.addProperty("updatetime", String.valueOf(blocked.get(i).getValue()));
				all.add(o);
			}
			return page(q, all, true);
		});
		s.on("common", "getreportreason", q -> ReplacementServer.ok("操作成功", "list", st.list("report_reasons")));
		// a user report, or a video report (report_type 3, report_id = the video); inblack 1 also blocks the user
		s.on("black", "report", q -> {
			User me = st.user(q.p("user_id")), to = st.user(q.p("to_user_id"));
			if (q.p("report_content").isEmpty()) throw new Fail("请选择举报理由");
			if ("3".equals(q.p("report_type"))) VideoApi.api.video(q.p("report_id"));
			Map<String, String> r = new LinkedHashMap<>(q.params);
			r.keySet().retainAll(List.of("user_id", "to_user_id", "report_type", "report_content", "report_id"));
			a.reports.add(r);
			if ("1".equals(q.p("inblack")) && to != me) a.blacklist(me).putIfAbsent(to.user_id, System.currentTimeMillis() / 1000);
			return ReplacementServer.ok("举报成功，我们会尽快处理");
		});
		s.on("common", "specialty", q -> ReplacementServer.ok("操作成功", "list", st.list("specialty")));
		s.on("message", "gethistorynews", q -> {
			List<JsonObject> all = new ArrayList<>();
			for (Message m : a.messages.getOrDefault(st.me(q).user_id, List.of())) all.add(st.gson.toJsonTree(m).getAsJsonObject());
			return page(q, all, true);
		});
		s.on("message", "clearnum", q -> {
			a.unread.remove(st.me(q).user_id);
			return ReplacementServer.ok("操作成功");
		});
	}

	private JsonObject photos(Req q, User of) {
		List<JsonObject> all = new ArrayList<>();
		for (Picture p : pictures) if (p.user_id.equals(of.user_id)) all.add(st.gson.toJsonTree(p).getAsJsonObject());
		return page(q, all, false);
	}

	private Map<String, Long> blacklist(User u) {
		return blacklists.computeIfAbsent(u.user_id, k -> new LinkedHashMap<>());
	}

	private void push(User to, String title, String text) {
		Message m = new Message();
		m.jg_id = String.valueOf(nextId++);
		m.jg_title = title;
		m.jg_description = text;
		m.jg_push_time = String.valueOf(System.currentTimeMillis() / 1000);
		messages.computeIfAbsent(to.user_id, k -> new ArrayList<>()).add(0, m);
		unread.merge(to.user_id, 1, Integer::sum);
	}

	/** Saves an uploaded file as the Qiniu stand-in does and returns its address. */
	private static String store(Store st, Req q, byte[] bytes, String fileName) {
		String key = UUID.randomUUID() + "_" + fileName;
		st.files.put(key, bytes);
		st.fileTypes.put(key, URLConnection.guessContentTypeFromName(fileName));
		return "http://" + q.host + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8);
	}

	/** The signed-in user of a request, or null when it carries no valid login. */
	private static User viewer(Store st, Req q) {
		User u = st.byUsername(q.p("username"));
		return u != null && q.p("password").equals(u.password) ? u : null;
	}

	private static String name(User u) {
		return u.nickname.isEmpty() ? u.username : u.nickname;
	}

	/** One page (page from 0) with the total; an empty page as a non-array list when noneIfEmpty. */
	private static JsonObject page(Req q, List<JsonObject> all, boolean noneIfEmpty) {
		int size = NoticeApi.num(q.p("pagesize"), 10), from = NoticeApi.num(q.p("page"), 0) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) list.add(all.get(i));
		JsonElement value = list.size() == 0 && noneIfEmpty ? JsonNull.INSTANCE : list;
		JsonObject reply = ReplacementServer.ok(list.size() > 0 ? "操作成功" : "暂无数据", "list", value);
		reply.getAsJsonObject("data").addProperty("count", all.size());
		return reply;
	}
}
