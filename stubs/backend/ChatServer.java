// Replacement for the app's chat server (the socket that cn.obvoto.frame.net.tcp.SocketService speaks): UTF-8 JSON,
// one object a line. A session logs in with a stored account ({"type":"online",username,password}; a wrong or empty
// login is ignored and the socket left open), gets the messages and notices kept for it while offline (unread_single,
// unread_group, unread_system batches), and an older session of the same account is told "off_line". Pings are
// answered; single and group messages are relayed to online receivers and kept for offline ones; system notices
// (follow 6, join request 3, quit 4, invite 1, joined 5) get the sender and group filled in and are routed to their
// receiver; every client frame with an rk_id is acked ({"flag":"success"|error,"rk_id"}). Groups come from GroupApi.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Store.User;

public class ChatServer {

	private final Store store;
	/** The groups, set by GroupApi.register. */
	GroupApi groups;
	private final ServerSocket socket;
	private final Map<String, Session> online = new HashMap<>();
	private final List<Session> sessions = new ArrayList<>();
	/** user id -> batch type (unread_single/unread_group/unread_system) -> items kept for the next login */
	private final Map<String, Map<String, JsonArray>> unread = new HashMap<>();
	private int nextId = 1;

	public ChatServer(Store store, int port) throws IOException {
		this.store = store;
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) new Session(socket.accept()).start();
			} catch (IOException e) {
				// closed
			}
		}, "chat-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (sessions) {
			for (Session s : sessions) s.close();
		}
	}

	/** Whether the user has a logged-in session. */
	public boolean isOnline(String userId) {
		synchronized (store) {
			return online.containsKey(userId);
		}
	}

	/** One client connection; its thread reads the lines and ends after 180 s of silence. */
	private class Session extends Thread {
		final Socket s;
		String userId;

		Session(Socket s) {
			super("chat-session");
			this.s = s;
			setDaemon(true);
			synchronized (sessions) {
				sessions.add(this);
			}
		}

		@Override
		public void run() {
			try {
				s.setSoTimeout(180000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					int nul = line.indexOf('\0');
					line = (nul >= 0 ? line.substring(0, nul) : line).trim();
					if (line.isEmpty()) continue;
					JsonObject f;
					try {
						f = JsonParser.parseString(line).getAsJsonObject();
					} catch (RuntimeException e) {
						continue;
					}
					synchronized (store) {
						handle(this, f);
					}
				}
			} catch (IOException e) {
				// dropped or silent too long
			} finally {
				close();
				synchronized (store) {
					if (userId != null && online.get(userId) == this) online.remove(userId);
				}
				synchronized (sessions) {
					sessions.remove(this);
				}
			}
		}

		synchronized void send(JsonObject frame) {
			try {
				OutputStream out = s.getOutputStream();
				out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String p(JsonObject f, String name) {
		return f.has(name) && !f.get(name).isJsonNull() ? f.get(name).getAsString() : "";
	}

	private static JsonObject frame(String type) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		return o;
	}

	private void handle(Session se, JsonObject f) {
		String type = p(f, "type");
		if (type.equals("ping")) {
			se.send(frame("ping"));
		} else if (type.equals("online")) {
			login(se, f);
		} else if (se.userId == null) {
			ack(se, f, "-2", "没有登录");
		} else if (type.equals("system")) {
			system(se, f);
		} else if (type.equals("single") || type.equals("group")) {
			relay(se, f, type);
		}
	}

	private void ack(Session se, JsonObject f, String flag, String info) {
		if (p(f, "rk_id").isEmpty()) return;
		JsonObject o = new JsonObject();
		o.addProperty("flag", flag);
		o.addProperty("info", info);
		o.addProperty("rk_id", p(f, "rk_id"));
		se.send(o);
	}

	private void login(Session se, JsonObject f) {
		User u = store.byUsername(p(f, "username"));
		if (u == null || u.password == null || !u.password.equals(p(f, "password"))) return;
		Session old = online.put(u.user_id, se);
		if (old != null && old != se) {
			old.userId = null;
			old.send(frame("off_line"));
		}
		se.userId = u.user_id;
		JsonObject reply = frame("online");
		reply.addProperty("flag", "success");
		se.send(reply);
		Map<String, JsonArray> kept = unread.remove(u.user_id);
		if (kept == null) return;
		for (Map.Entry<String, JsonArray> e : kept.entrySet()) {
			JsonObject data = new JsonObject();
			data.add("data", e.getValue());
			JsonObject batch = frame(e.getKey());
			batch.add("data", data);
			se.send(batch);
		}
	}

	/** Sends a live frame to the user's session, or keeps the item for the user's next login. */
	private void deliver(String to, JsonObject live, String batch, JsonObject item) {
		Session s = online.get(to);
		if (s != null) {
			s.send(live);
			return;
		}
		item.addProperty(batch.equals("unread_system") ? "system_notice_id" : "chat_data_id", String.valueOf(nextId++));
		unread.computeIfAbsent(to, k -> new LinkedHashMap<>()).computeIfAbsent(batch, k -> new JsonArray()).add(item);
	}

	private void relay(Session se, JsonObject f, String type) {
		User from = store.users.get(se.userId);
		List<String> to = new ArrayList<>();
		GroupApi.Group g = null;
		if (type.equals("single")) {
			if (!store.users.containsKey(p(f, "to_user_id"))) {
				ack(se, f, "-1", "用户不存在");
				return;
			}
			to.add(p(f, "to_user_id"));
		} else {
			g = groups.groups.get(p(f, "group_id"));
			if (g == null || !g.members.containsKey(from.user_id)) {
				ack(se, f, "-1", "您不在该群中");
				return;
			}
			to.addAll(g.members.keySet());
			to.remove(from.user_id);
		}
		long now = System.currentTimeMillis() / 1000;
		for (String id : to) {
			JsonObject data = new JsonObject();
			data.addProperty("user_id", Long.parseLong(from.user_id));
			data.addProperty("nickname", from.nickname);
			data.addProperty("img", from.img);
			data.addProperty("add_time", now);
			data.addProperty("rk_id", p(f, "rk_id"));
			data.addProperty("content", p(f, "content"));
			if (g != null) {
				data.addProperty("group_id", Long.parseLong(g.id));
				data.addProperty("group_name", g.name);
				data.addProperty("group_img", g.img);
			}
			JsonObject live = frame(type);
			live.addProperty("rk_id", p(f, "rk_id"));
			live.addProperty("time", now);
			live.add("data", data);
			deliver(id, live, "unread_" + type, data.deepCopy());
		}
		ack(se, f, "success", "发送成功");
	}

	private void system(Session se, JsonObject f) {
		String type = p(f, "notice_type");
		GroupApi.Group g = groups.groups.get(p(f, "group_id"));
		String to = type.equals("3") || type.equals("4") ? (g == null ? null : g.owner) : p(f, "to_user_id");
		if (!store.users.containsKey(to) || (g == null && !type.equals("6"))) {
			ack(se, f, "-1", "通知对象不存在");
			return;
		}
		notice(to, type, store.users.get(se.userId), g);
		ack(se, f, "success", "发送成功");
	}

	/** A system notice from a user (about a group) to another user; the text is for the offline batch. */
	void notice(String to, String type, User from, GroupApi.Group g) {
		String group = g == null ? "" : g.name;
		String text = type.equals("3") ? from.nickname + "申请加入[" + group + "]群组"
				: type.equals("4") ? from.nickname + "退出[" + group + "]群组"
				: type.equals("5") ? "成功加入[" + group + "]群组"
				: type.equals("1") ? from.nickname + "邀请您加入了[" + group + "]群组"
				: from.nickname + "关注了您";
		long now = System.currentTimeMillis() / 1000;
		JsonObject data = new JsonObject();
		data.addProperty("notice_type", type);
		JsonObject user = new JsonObject();
		user.addProperty("user_id", from.user_id);
		user.addProperty("nickname", from.nickname);
		data.add("user", user);
		if (g != null) {
			JsonObject gr = new JsonObject();
			gr.addProperty("group_id", g.id);
			gr.addProperty("group_name", g.name);
			gr.addProperty("group_img", g.img);
			gr.addProperty("client_id", "");
			data.add("group", gr);
		}
		JsonObject live = frame("system");
		live.addProperty("time", now);
		live.add("data", data);
		JsonObject item = new JsonObject();
		item.addProperty("type", type);
		item.addProperty("content", text);
		item.addProperty("is_read", "0");
		item.addProperty("add_time", now);
		item.addProperty("is_push", "1");
		item.addProperty("admin_id", "0");
		item.addProperty("other_user_id", Long.parseLong(from.user_id));
		item.addProperty("user_id", to);
		item.addProperty("group_id", g == null ? 0 : Long.parseLong(g.id));
		item.addProperty("group_img", g == null ? "" : g.img);
		item.addProperty("img", g == null ? from.img : g.img);
		item.addProperty("group_name", group);
		item.addProperty("nickname", from.nickname);
		deliver(to, live, "unread_system", item);
	}
}
