// Replacement server, videos and artists area (m=video, index/hotactor): a video is created by the Qiniu upload of
// UploadService (key "<user id>_vedio<millis>", x:user_id, x:describe), then listed hot (most liked, most played,
// newest), in the feed of its uploader's followers (with the forwards of the people they follow), played, liked,
// counted and forwarded. The store of videos is `api.videos` (read by search and the space area: json(v, viewer)).
package backend;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class VideoApi {

	/** The videos of the running server; set by register. */
	public static VideoApi api;

	/** A video; no cover, as the server decodes nothing; its length (seconds) from the MP4's movie header, if any. */
	public static class Video {
		public String video_id, user_id, content = "", v_url, v_img = "", shareurl, video_time;
		public long add_time;
		public int plays;
		public final Set<String> likers = new LinkedHashSet<>();
	}

	/** One forward of a video by a user, with the words the user added. */
	public static class Forward {
		public String user_id, title;
		public Video video;
		public long time;
	}

	/** Newest first. */
	public final List<Video> videos = new ArrayList<>();
	public final List<Forward> forwards = new ArrayList<>();
	private final Store st;
	private int nextId = 1;

	private VideoApi(Store st) {
		this.st = st;
	}

	public Video video(String id) {
		for (Video v : videos) if (v.video_id.equals(id)) return v;
		throw new Fail("视频不存在");
	}

	/** A video as VideoInfo / SearchVedioInfo read it; userinfo is its uploader as the viewer (null = nobody) sees him. */
	public JsonObject json(Video v, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("video_id", v.video_id);
		o.addProperty("content", v.content);
		o.addProperty("v_url", v.v_url);
		o.addProperty("v_img", v.v_img);
		o.addProperty("video_time", v.video_time);
		o.addProperty("shareurl", v.shareurl);
		o.addProperty("add_time", v.add_time);
		o.addProperty("likes", String.valueOf(v.likers.size()));
		o.addProperty("videoplaytotal", String.valueOf(v.plays));
		int n = 0;
		for (Forward f : forwards) if (f.video == v) n++;
		o.addProperty("forward", String.valueOf(n));
		o.addProperty("is_like", viewer != null && v.likers.contains(viewer.user_id) ? "1" : "0");
		o.add("userinfo", st.info(st.user(v.user_id), viewer));
		return o;
	}

	/** The logged-in user, or null when the request carries no valid login. */
	private User viewer(Req q) {
		User u = st.byUsername(q.p("username"));
		return u != null && q.p("password").equals(u.password) ? u : null;
	}

	private static JsonObject page(Req q, List<JsonObject> all) {
		int size = NoticeApi.num(q.p("pagesize"), 10), from = NoticeApi.num(q.p("page"), 0) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) list.add(all.get(i));
		JsonObject reply = ReplacementServer.ok("操作成功", "list", list);
		reply.getAsJsonObject("data").addProperty("count", all.size());
		return reply;
	}

	public static void register(ReplacementServer s) {
		Store st = s.store;
		VideoApi a = api = new VideoApi(st);
		// the video upload of UploadService: its key names it, x:user_id is the uploader, x:describe the text
		s.uploadLinks.put("", (q, url) -> {
			JsonObject obj = new JsonObject();
			if (!q.p("key").contains("_vedio")) return obj;
			Video v = new Video();
			v.user_id = st.user(q.p("x:user_id")).user_id;
			v.video_id = String.valueOf(a.nextId++);
			v.content = q.p("x:describe");
			v.v_url = url;
			v.video_time = seconds(q.files.get("file"));
			v.add_time = System.currentTimeMillis() / 1000;
			v.shareurl = "http://" + q.host + "/api.php?m=video&a=share&video_id=" + URLEncoder.encode(v.video_id, StandardCharsets.UTF_8);
			a.videos.add(0, v);
			obj.addProperty("content", v.content);
			obj.addProperty("v_img", v.v_img);
			obj.addProperty("v_url", v.shareurl + "&from="); // the share page's base: StartShareActivity adds the platform
			obj.addProperty("user_id", v.user_id);
			return obj;
		});
		// hot: most liked first, then most played, then newest (HotVideos: the uploader flat as username/uimg/is_actor)
		s.on("video", "getvideoslist", q -> {
			User me = a.viewer(q);
			List<Video> hot = new ArrayList<>(a.videos);
			hot.sort(Comparator.comparingInt((Video v) -> -v.likers.size()).thenComparingInt(v -> -v.plays));
			List<JsonObject> all = new ArrayList<>();
			for (Video v : hot) {
				JsonObject o = a.json(v, me);
				JsonObject u = o.getAsJsonObject("userinfo");
				o.add("username", u.get("nickname"));
				o.add("uimg", u.get("img"));
				o.add("is_actor", u.get("is_actor"));
				all.add(o);
			}
			return page(q, all);
		});
		// my feed: the videos and forwards of the people I follow and my own, newest first
		s.on("video", "getuservideo", q -> {
			User me = st.me(q);
			Set<String> who = new LinkedHashSet<>(Store.of(st.follows, me.user_id));
			who.add(me.user_id);
			List<JsonObject> all = new ArrayList<>();
			for (Video v : a.videos) if (who.contains(v.user_id)) all.add(a.json(v, me));
			for (Forward f : a.forwards) {
				if (!who.contains(f.user_id)) continue;
				JsonObject o = a.json(f.video, me), by = st.info(st.user(f.user_id), me);
				by.addProperty("forward_time", f.time);
				by.addProperty("title", f.title);
				o.add("userforward", by);
				all.add(o);
			}
			all.sort(Comparator.comparingLong((JsonObject o) -> -time(o)));
			return page(q, all);
		});
		s.on("video", "playvideo", q -> {
			JsonArray list = new JsonArray();
			list.add(a.json(a.video(q.p("video_id")), a.viewer(q)));
			return ReplacementServer.ok("操作成功", "list", list);
		});
		s.on("video", "addplaynum", q -> {
			a.video(q.p("video_id")).plays++;
			return ReplacementServer.ok("操作成功");
		});
		// like "1" likes, "0" takes the like back
		s.on("video", "likevideos", q -> {
			User me = st.me(q);
			Video v = a.video(q.p("video_id"));
			if ("1".equals(q.p("like"))) {
				if (!v.likers.add(me.user_id)) throw new Fail("已经赞过了");
				return ReplacementServer.ok("点赞成功");
			}
			if (!v.likers.remove(me.user_id)) throw new Fail("还没有赞过");
			return ReplacementServer.ok("已取消赞");
		});
		s.on("video", "forward", q -> {
			Forward f = new Forward();
			f.user_id = st.me(q).user_id;
			f.video = a.video(q.p("video_id"));
			f.title = q.p("title");
			f.time = System.currentTimeMillis() / 1000;
			a.forwards.add(0, f);
			return ReplacementServer.ok("转发成功");
		});
		// the share page of a video (its shareurl, with from=<platform> when shared after the upload)
		s.on("video", "share", q -> {
			Video v = a.video(q.p("video_id"));
			return HomeApi.html(HomeApi.page(v.content, "<video src=\"" + NoticeApi.esc(v.v_url) + "\" controls width=\"100%\"></video><p>"
					+ NoticeApi.esc(st.user(v.user_id).nickname) + "：" + NoticeApi.esc(v.content) + "</p>"), q, null);
		});
		// popular artists: most liked first (a follow moves no row); flag 1 = I follow, 2 = I don't
		s.on("index", "hotactor", q -> {
			User me = a.viewer(q);
			List<User> artists = new ArrayList<>();
			for (User u : st.users.values()) if ("1".equals(u.is_actor)) artists.add(u);
			artists.sort(Comparator.comparingInt((User u) -> -Store.countTo(st.likes, u.user_id)));
			List<JsonObject> all = new ArrayList<>();
			for (User u : artists) {
				JsonObject o = new JsonObject();
				o.addProperty("user_id", u.user_id);
				o.addProperty("nickname", u.nickname);
				o.addProperty("img", u.img);
				o.addProperty("gender", u.gender);
				o.addProperty("specialty", u.specialty);
				o.addProperty("like_num", String.valueOf(Store.countTo(st.likes, u.user_id)));
				if (me != null) o.addProperty("flag", Store.has(st.follows, me.user_id, u.user_id) ? 1 : 2);
				all.add(o);
			}
			return page(q, all);
		});
	}

	/** The length in whole seconds that an MP4's movie header (mvhd) gives, else null. */
	private static String seconds(byte[] f) {
		for (int i = 4; f != null && i + 36 <= f.length; i++) {
			if (f[i] != 'm' || f[i + 1] != 'v' || f[i + 2] != 'h' || f[i + 3] != 'd') continue;
			ByteBuffer b = ByteBuffer.wrap(f, i + 4, f.length - i - 4);
			boolean v1 = b.get() == 1;
			b.position(b.position() + (v1 ? 19 : 11)); // flags, creation and modification times
			long scale = b.getInt() & 0xffffffffL, d = v1 ? b.getLong() : b.getInt() & 0xffffffffL;
			return scale > 0 ? String.valueOf(Math.round((double) d / scale)) : null;
		}
		return null;
	}

	/** When a feed entry happened: the forward's time, else the upload's. */
	private static long time(JsonObject o) {
		JsonElement by = o.get("userforward");
		return by != null ? by.getAsJsonObject().get("forward_time").getAsLong() : o.get("add_time").getAsLong();
	}
}
