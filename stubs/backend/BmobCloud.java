// Replacement for the Bmob cloud's REST paths (/8/...) that api.BmobApi calls through request.ApiRequest and
// RequestManager: a POST of JSON {"data":{...},"c":class,...} answered with {"result":{"code":200,"message":"ok"},
// "data":{...}} or {"result":{"code":N,"message":"..."}}. It keeps its own classes (rows of "_User", made by logins and
// sign-ups), SMS records by smsId (codes issued and checked through the Store, which prints them as a gateway sends
// them), the e-mails and pushes it was asked to send (printed and recorded), and sessions by token.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BmobCloud {

	/** An error reply: its code and message. */
	static class Err extends RuntimeException {
		final int code;

		Err(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final Map<ReplacementServer, BmobCloud> clouds = Collections.synchronizedMap(new WeakHashMap<>());

	/** Rows by class name; each row has objectId, createdAt and updatedAt. */
	public final Map<String, List<JsonObject>> classes = new LinkedHashMap<>();
	/** smsId -> mobilePhoneNumber, sms_state, verify_state and the code or content sent. */
	public final Map<Integer, JsonObject> sms = new LinkedHashMap<>();
	/** Each e-mail asked for: to, kind ("verify" or "reset"). */
	public final List<JsonObject> mails = new ArrayList<>();
	/** Each push asked for: data, where, and the objectId of the session's user. */
	public final List<JsonObject> pushes = new ArrayList<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Store store;

	private BmobCloud(Store store) {
		this.store = store;
	}

	public static void register(ReplacementServer server, HttpServer http) {
		BmobCloud cloud = new BmobCloud(server.store);
		clouds.put(server, cloud);
		http.createContext("/8/", cloud::serve);
	}

	/** The cloud of a server (its state is guarded by the server's store). */
	public static BmobCloud of(ReplacementServer server) {
		return clouds.get(server);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/8/".length());
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject reply = new JsonObject();
		JsonObject result = new JsonObject();
		synchronized (store) {
			try {
				JsonObject body = JsonParser.parseString(text).getAsJsonObject();
				reply.add("data", answer(path, body));
				result.addProperty("code", 200);
				result.addProperty("message", "ok");
			} catch (Err e) {
				result.addProperty("code", e.code);
				result.addProperty("message", e.getMessage());
			} catch (RuntimeException e) {
				result.addProperty("code", 301);
				result.addProperty("message", "bad request: " + e);
			}
		}
		reply.add("result", result);
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject answer(String path, JsonObject body) {
		JsonObject d = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
		switch (path) {
			case "login_or_signup":
				return login(d, true);
			case "login":
				return login(d, false);
			case "email_verify":
				return mail(d, "verify");
			case "reset":
				return mail(d, "reset");
			case "timestamp": {
				JsonObject o = new JsonObject();
				o.addProperty("S", System.currentTimeMillis() / 1000);
				return o;
			}
			case "push":
				return push(d, s(body, "sessionToken"));
			case "request_sms":
				if (s(d, "content").isEmpty()) throw new Err(301, "content is empty");
				System.out.println("[SMS] " + mobile(d) + ": " + s(d, "content"));
				return sent(d, "content", s(d, "content"));
			case "request_sms_code":
				return sent(d, "code", store.issueCode(mobile(d)));
			case "verify_sms_code":
				useCode(mobile(d), s(d, "smsCode"));
				return new JsonObject();
			case "query_sms": {
				JsonObject r = sms.get(d.has("smsId") ? d.get("smsId").getAsInt() : 0);
				if (r == null) throw new Err(101, "no SMS with this smsId");
				JsonObject o = new JsonObject();
				o.add("sms_state", r.get("sms_state"));
				o.add("verify_state", r.get("verify_state"));
				return o;
			}
			case "phone_reset":
				return phoneReset(d);
			case "schemas":
				return schemas(s(body, "c"));
			default:
				throw new Err(404, "no such path: /8/" + path);
		}
	}

	/** Third-party login (authData), SMS login (mobilePhoneNumber and smsCode) or username and password. */
	private JsonObject login(JsonObject d, boolean signUp) {
		JsonObject user;
		if (d.has("authData")) {
			JsonObject auth = d.getAsJsonObject("authData");
			if (auth.size() != 1) throw new Err(301, "authData names one platform");
			String platform = auth.keySet().iterator().next();
			String id = authId(auth.getAsJsonObject(platform));
			user = find(u -> u.has("authData") && u.getAsJsonObject("authData").has(platform)
					&& id.equals(authId(u.getAsJsonObject("authData").getAsJsonObject(platform))));
			if (user == null && signUp) {
				user = newUser(platform + "_" + id);
				user.add("authData", new JsonObject());
			}
			if (user != null) user.getAsJsonObject("authData").add(platform, auth.get(platform));
		} else if (d.has("smsCode")) {
			String mobile = mobile(d);
			useCode(mobile, s(d, "smsCode"));
			user = find(u -> mobile.equals(s(u, "mobilePhoneNumber")));
			if (user == null && signUp) {
				user = newUser(mobile);
				user.addProperty("mobilePhoneNumber", mobile);
			}
			if (user != null) user.addProperty("mobilePhoneNumberVerified", true);
		} else {
			String username = s(d, "username"), password = s(d, "password");
			user = find(u -> username.equals(s(u, "username")) && !password.isEmpty() && password.equals(s(u, "password")));
			if (user == null) throw new Err(101, "username or password incorrect");
		}
		if (user == null) throw new Err(101, "no user with this phone number");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user);
		JsonObject o = user.deepCopy();
		o.remove("password");
		o.addProperty("sessionToken", token);
		return o;
	}

	private JsonObject mail(JsonObject d, String kind) {
		String email = s(d, "email");
		if (find(u -> !email.isEmpty() && email.equals(s(u, "email"))) == null) throw new Err(205, "no user with e-mail " + email);
		JsonObject m = new JsonObject();
		m.addProperty("to", email);
		m.addProperty("kind", kind);
		mails.add(m);
		System.out.println("[MAIL] " + kind + " -> " + email);
		return new JsonObject();
	}

	private JsonObject push(JsonObject d, String sessionToken) {
		if (!d.has("data") || !d.get("data").isJsonObject() || d.getAsJsonObject("data").size() == 0) throw new Err(301, "push has no data");
		JsonObject p = new JsonObject();
		p.add("data", d.get("data"));
		if (d.has("where")) p.add("where", d.get("where"));
		JsonObject from = sessions.get(sessionToken);
		if (from != null) p.add("from", from.get("objectId"));
		pushes.add(p);
		System.out.println("[PUSH] " + p);
		return new JsonObject();
	}

	/** Records an SMS sent to the request's phone; answers its smsId. */
	private JsonObject sent(JsonObject d, String what, String text) {
		JsonObject r = new JsonObject();
		r.addProperty("mobilePhoneNumber", mobile(d));
		r.addProperty(what, text);
		r.addProperty("sms_state", "SUCCESS");
		r.addProperty("verify_state", "false");
		int id = sms.size() + 1;
		sms.put(id, r);
		JsonObject o = new JsonObject();
		o.addProperty("smsId", id);
		return o;
	}

	/** Checks and uses up the code sent to this phone, and marks its SMS verified. */
	private void useCode(String mobile, String code) {
		try {
			store.checkCode(mobile, code);
		} catch (ReplacementServer.Fail f) {
			throw new Err(207, f.getMessage());
		}
		for (JsonObject r : sms.values()) {
			if (mobile.equals(s(r, "mobilePhoneNumber")) && code.equals(s(r, "code"))) r.addProperty("verify_state", "true");
		}
	}

	/** Sets a new password for the user whose phone the given code was sent to. */
	private JsonObject phoneReset(JsonObject d) {
		String code = s(d, "smsCode"), password = s(d, "password");
		String mobile = null;
		for (Map.Entry<String, String> e : store.codes.entrySet()) {
			if (e.getValue().equals(code)) mobile = e.getKey();
		}
		if (mobile == null) throw new Err(207, "验证码错误");
		String phone = mobile;
		JsonObject user = find(u -> phone.equals(s(u, "mobilePhoneNumber")));
		if (user == null) throw new Err(101, "no user with this phone number");
		if (password.isEmpty()) throw new Err(301, "password is empty");
		useCode(phone, code);
		user.addProperty("password", password);
		user.addProperty("updatedAt", now());
		return new JsonObject();
	}

	/** All classes' schemas (results), or one class's: className and fields {name: {type}} from the rows held. */
	private JsonObject schemas(String className) {
		if (className.isEmpty()) {
			JsonArray results = new JsonArray();
			for (String c : classes.keySet()) results.add(schema(c));
			JsonObject o = new JsonObject();
			o.add("results", results);
			return o;
		}
		if (!classes.containsKey(className)) throw new Err(101, "no class " + className);
		return schema(className);
	}

	private JsonObject schema(String className) {
		JsonObject fields = new JsonObject();
		for (JsonObject row : classes.get(className)) {
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				JsonElement v = e.getValue();
				JsonObject type = new JsonObject();
				type.addProperty("type", v.isJsonObject() ? "Object" : v.isJsonArray() ? "Array" : !v.isJsonPrimitive() ? "String"
						: v.getAsJsonPrimitive().isBoolean() ? "Boolean" : v.getAsJsonPrimitive().isNumber() ? "Number" : "String");
				fields.add(e.getKey(), type);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("className", className);
		o.add("fields", fields);
		return o;
	}

	/** A new row of _User with this username. */
	public JsonObject newUser(String username) {
		JsonObject u = new JsonObject();
		u.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
		u.addProperty("username", username);
		u.addProperty("createdAt", now());
		u.addProperty("updatedAt", now());
		classes.computeIfAbsent("_User", k -> new ArrayList<>()).add(u);
		return u;
	}

	private JsonObject find(Predicate<JsonObject> test) {
		for (JsonObject u : classes.getOrDefault("_User", List.of())) {
			if (test.test(u)) return u;
		}
		return null;
	}

	private static String authId(JsonObject auth) {
		String id = s(auth, "openid").isEmpty() ? s(auth, "uid") : s(auth, "openid");
		if (id.isEmpty()) throw new Err(301, "authData has no openid or uid");
		return id;
	}

	private static String mobile(JsonObject d) {
		String m = s(d, "mobilePhoneNumber");
		if (!m.matches("1\\d{10}")) throw new Err(301, "invalid mobilePhoneNumber: " + m);
		return m;
	}

	private static String s(JsonObject o, String name) {
		JsonElement v = o.get(name);
		return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
