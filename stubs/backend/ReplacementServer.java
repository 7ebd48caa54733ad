// Replacement for the app's backend (the api.php that utils.APIUtils calls): a plain-Java HTTP server with an
// in-memory Store. Requests come to /api.php?m=<module>&a=<action> with form or multipart parameters and are answered
// with the envelope {"flag":"success"|"error","info":"...","data":{"list":[...],"obj":{...},"count":N}}.
// Each area class registers its handlers in the constructor below; uploaded files are served under /files/<key>.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {

	/** One endpoint: answers an envelope or throws Fail. */
	public interface Handler {
		JsonObject handle(Req q);
	}

	/** Links an uploaded file (by its x: parameters) to the record it belongs to; returns extra data.obj fields. */
	public interface Linker {
		JsonObject link(Req q, String url);
	}

	/** An error answer: flag "error" with this info text. */
	public static class Fail extends RuntimeException {
		public Fail(String info) {
			super(info);
		}
	}

	/** One request: its parameters (query, form or multipart fields), uploaded files, Host header and raw query. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public String host, query;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public final Store store;
	public final Map<String, Handler> handlers = new HashMap<>();
	public final Map<String, Linker> uploadLinks = new HashMap<>();
	private final HttpServer http;
	/** The chat socket server (same store), on the settings' port (weijuxing.socket.port) or a free one with port 0. */
	public final ChatServer chat;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private ReplacementServer(int port) throws IOException {
		store = new Store(Store.loadData());
		chat = new ChatServer(store, port == 0 ? 0 : Integer.getInteger("weijuxing.socket.port", 8282));
		UserApi.register(this);
		FollowApi.register(this);
		SearchApi.register(this);
		FoundApi.register(this);
		SettingsApi.register(this);
		NoticeApi.register(this);
		GroupApi.register(this);
		VideoApi.register(this);
		SpaceApi.register(this);
		HomeApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api.php", this::api);
		http.createContext("/files/", this::file);
		BmobCloud.register(this, http);
		http.setExecutor(pool);
		http.start();
	}

	public static ReplacementServer start(int port) {
		try {
			return new ReplacementServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int chatPort() {
		return chat.port();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/api.php";
	}

	public void stop() {
		http.stop(0);
		chat.stop();
		pool.shutdownNow();
	}

	public void on(String m, String a, Handler h) {
		handlers.put(m.toLowerCase() + "/" + a.toLowerCase(), h);
	}

	public static JsonObject ok(String info) {
		return answer("success", info, new JsonObject());
	}

	public static JsonObject ok(String info, String key, JsonElement value) {
		JsonObject data = new JsonObject();
		data.add(key, value);
		if (value.isJsonArray()) data.addProperty("count", value.getAsJsonArray().size());
		return answer("success", info, data);
	}

	private static JsonObject answer(String flag, String info, JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", flag);
		o.addProperty("info", info);
		if (data != null) o.add("data", data);
		return o;
	}

	private void api(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.host = ex.getRequestHeaders().getFirst("Host");
		q.query = ex.getRequestURI().getRawQuery();
		form(q.query, q.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), q);
		else form(new String(body, StandardCharsets.UTF_8), q.params);
		String key = q.p("m").toLowerCase() + "/" + q.p("a").toLowerCase();
		Handler h = handlers.get(key);
		JsonObject reply;
		synchronized (store) {
			try {
				reply = h != null ? h.handle(q) : answer("error", "接口未实现: " + key, null);
			} catch (Fail f) {
				reply = answer("error", f.getMessage(), null);
			}
		}
		JsonElement html = reply.remove("html"); // a page (HomeApi.html)
		send(ex, 200, html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8", (html != null ? html.getAsString() : reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
		byte[] bytes;
		String type;
		synchronized (store) {
			bytes = store.files.get(key);
			type = store.fileTypes.get(key);
		}
		if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else send(ex, 200, type, bytes);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body into text fields (params) and file parts (files, by field name). */
	private static void multipart(byte[] body, String boundary, Req q) {
		byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
			String name = attr(head, "name");
			if (name != null) {
				String fileName = attr(head, "filename");
				if (fileName != null) {
					q.files.put(name, content);
					q.params.put(name + ".filename", fileName);
				} else q.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) i = head.indexOf(";" + name + "=\"");
		if (i < 0) return null;
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("weijuxing.port", 8080);
		ReplacementServer server = start(port);
		System.out.println("ReplacementServer: " + server.baseUrl());
		System.out.println("ChatServer port: " + server.chatPort());
	}
}
