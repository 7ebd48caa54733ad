// Replacement server, settings and account-safety area (m=user): change the password, bind a phone to an account
// that has none, ask whether one is bound, and change the account's phone (its user name). Also the update check
// (m=update): the app sends its version_code and is answered status 1 with the newest release of data.json above it
// in data.obj (its apk as a path under /files/), or status 0.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.Store.User;

public class SettingsApi {

	public static void register(ReplacementServer s) {
		Store st = s.store;
		s.on("user", "modifypwd", q -> {
			User u = st.byUsername(q.p("username"));
			if (u == null) throw new Fail("该用户不存在");
			if (u.password == null || !u.password.equals(q.p("password"))) throw new Fail("原密码错误");
			if (q.p("newpassword").isEmpty()) throw new Fail("新密码不能为空");
			u.password = q.p("newpassword");
			return ReplacementServer.ok("密码修改成功");
		});
		s.on("user", "isbangdding", q -> {
			JsonObject obj = new JsonObject();
			obj.addProperty("bind", st.me(q).mobile.isEmpty() ? 0 : 1);
			return ReplacementServer.ok("操作成功", "obj", obj);
		});
		s.on("user", "boundphone", q -> {
			User me = st.me(q);
			if (!me.mobile.isEmpty()) throw new Fail("该账号已绑定手机号");
			freePhone(st, q.p("mobile"), me);
			if (q.p("newpassword").isEmpty()) throw new Fail("密码不能为空");
			st.checkCode(q.p("mobile"), q.p("code"));
			me.mobile = q.p("mobile");
			me.password = q.p("newpassword");
			return ReplacementServer.ok("绑定成功");
		});
		s.on("user", "modifyusername", q -> {
			User me = st.me(q);
			freePhone(st, q.p("mobile"), me);
			st.checkCode(q.p("mobile"), q.p("code"));
			me.username = me.mobile = q.p("mobile");
			return ReplacementServer.ok("手机号绑定成功");
		});
		s.on("update", "check", q -> {
			if (!q.p("version_code").matches("\\d{1,9}")) throw new Fail("版本号有误");
			JsonObject newest = null;
			for (JsonElement r : st.list("releases")) {
				int code = r.getAsJsonObject().get("version_code").getAsInt();
				if (code > Integer.parseInt(q.p("version_code")) && (newest == null || code > newest.get("version_code").getAsInt())) newest = r.getAsJsonObject();
			}
			JsonObject reply = ReplacementServer.ok(newest == null ? "当前已是最新版本" : "发现新版本");
			if (newest != null) {
				JsonObject offer = newest.deepCopy();
				offer.addProperty("path", "http://" + q.host + "/files/" + offer.remove("apk").getAsString());
				reply.getAsJsonObject("data").add("obj", offer);
			}
			reply.addProperty("status", newest == null ? 0 : 1);
			return reply;
		});
	}

	/** The phone is well-formed and no other account logs in with it. */
	private static void freePhone(Store st, String mobile, User me) {
		if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码有误");
		User other = st.byMobile(mobile);
		if (other != null && other != me) throw new Fail("该手机号已被绑定");
	}
}
