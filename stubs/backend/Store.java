// In-memory store of the replacement server: users, SMS codes, upload tokens, uploaded files, follows and likes,
// plus the read-only reference data of data.json (seed users and the lists the app only reads).
package backend;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	/** A user as the app's pojos read it (MyInfo keys); password is the encoded form the app sends. */
	public static class User {
		public String user_id = "", username = "", password, mobile = "", nickname = "", img = "", gender = "",
				city = "", contry = "", addr = "", birthday = "", specialty = "", is_actor = "0", email = "",
				idcardno = "", title = "", register_type = "0";
	}

	public final Gson gson = new Gson();
	public final Random random = new Random();
	public final JsonObject data;
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String> codes = new HashMap<>();
	public final Set<String> tokens = new HashSet<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, String> fileTypes = new HashMap<>();
	/** follower id -> ids followed */
	public final Map<String, Set<String>> follows = new HashMap<>();
	/** liker id -> ids liked */
	public final Map<String, Set<String>> likes = new HashMap<>();
	private int nextId = 10001;

	public Store(JsonObject data) {
		this.data = data;
		for (JsonElement e : list("users")) add(gson.fromJson(e, User.class));
	}

	/** data.json from -Dweijuxing.data, else stubs/backend/data.json, else backend/data.json on the class path. */
	public static JsonObject loadData() {
		try {
			Path path = Paths.get(System.getProperty("weijuxing.data", "stubs/backend/data.json"));
			if (Files.exists(path)) return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
			InputStream in = Store.class.getResourceAsStream("data.json");
			if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("data.json: " + e, e);
		}
		return new JsonObject();
	}

	/** A list of the reference data (empty when data.json has none). */
	public JsonArray list(String name) {
		return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
	}

	public User add(User u) {
		if (u.user_id.isEmpty()) u.user_id = String.valueOf(nextId++);
		users.put(u.user_id, u);
		return u;
	}

	public User byUsername(String username) {
		for (User u : users.values()) if (!username.isEmpty() && (username.equals(u.username) || username.equals(u.mobile))) return u;
		return null;
	}

	public User byMobile(String mobile) {
		for (User u : users.values()) if (!mobile.isEmpty() && (mobile.equals(u.mobile) || mobile.equals(u.username))) return u;
		return null;
	}

	/** The logged-in user of a request (username + encoded password), else an error. */
	public User me(ReplacementServer.Req q) {
		User u = byUsername(q.p("username"));
		if (u == null || u.password == null || !u.password.equals(q.p("password"))) throw new ReplacementServer.Fail("请先登录");
		return u;
	}

	public User user(String id) {
		User u = users.get(id);
		if (u == null) throw new ReplacementServer.Fail("用户不存在");
		return u;
	}

	/**
	 * Only prints the six-digit code to standard output and keeps it for checkCode; no text
	 * message reaches the phone, unlike a real SMS service.
	 */
	public String issueCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[SMS] " + mobile + " 验证码: " + code);
		return code;
	}

	/** Checks and uses up the code sent to this phone. */
	public void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new ReplacementServer.Fail("验证码错误");
		codes.remove(mobile);
	}

	public static boolean has(Map<String, Set<String>> rel, String from, String to) {
		return rel.getOrDefault(from, Set.of()).contains(to);
	}

	public static Set<String> of(Map<String, Set<String>> rel, String from) {
		return rel.computeIfAbsent(from, k -> new LinkedHashSet<>());
	}

	public static int countTo(Map<String, Set<String>> rel, String to) {
		int n = 0;
		for (Set<String> s : rel.values()) if (s.contains(to)) n++;
		return n;
	}

	/** A user's profile as MyInfo reads it, with counts and the viewer's follow/like flags. */
	public JsonObject info(User u, User viewer) {
		JsonObject o = gson.toJsonTree(u).getAsJsonObject();
		o.remove("password");
		o.addProperty("foucs", String.valueOf(of(follows, u.user_id).size()));
		o.addProperty("fans", String.valueOf(countTo(follows, u.user_id)));
		o.addProperty("like", String.valueOf(countTo(likes, u.user_id)));
		o.addProperty("age", age(u.birthday));
		o.addProperty("is_foucs", viewer != null && has(follows, viewer.user_id, u.user_id) ? "1" : "0");
		o.addProperty("is_like", viewer != null && has(likes, viewer.user_id, u.user_id) ? "1" : "0");
		return o;
	}

	static String age(String birthday) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "0";
		}
	}
}
