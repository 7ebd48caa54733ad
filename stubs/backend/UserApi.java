// Replacement server, account area (m=user, m=common tokens, m=qiniu upload): SMS codes, register, login,
// third-party sign-up, password reset, profile, upload tokens and the Qiniu upload stand-in's target.
package backend;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.Store.User;

public class UserApi {

	/** The app's fixed password for new third-party accounts, encoded as it sends passwords (MD5 hex of "123456"). */
	static final String THIRD_PARTY_PASSWORD = md5("123456");

	public static void register(ReplacementServer s) {
		Store st = s.store;
		s.on("user", "sendcode", q -> {
			if (!q.p("mobile").matches("1\\d{10}")) throw new Fail("手机号码有误");
			st.issueCode(q.p("mobile"));
			return ReplacementServer.ok("验证码已发送");
		});
		s.on("user", "register", q -> {
			String mobile = q.p("mobile");
			if (mobile.isEmpty() || q.p("password").isEmpty()) throw new Fail("手机号和密码不能为空");
			if (st.byMobile(mobile) != null) throw new Fail("该手机号已注册");
			st.checkCode(mobile, q.p("code"));
			User u = new User();
			u.username = u.mobile = mobile;
			u.password = q.p("password");
			st.add(u);
			return ReplacementServer.ok("注册成功", "obj", st.info(u, u));
		});
		s.on("user", "login", q -> {
			User u = st.byUsername(q.p("username"));
			if (u == null) throw new Fail("该用户不存在");
			if (u.password == null || !u.password.equals(q.p("password"))) throw new Fail("密码错误");
			return ReplacementServer.ok("操作成功", "obj", st.info(u, u));
		});
		s.on("user", "thirdregister", q -> {
			if (q.p("username").isEmpty()) throw new Fail("注册失败");
			User u = st.byUsername(q.p("username"));
			if (u != null) {
				JsonObject obj = new JsonObject();
				obj.addProperty("user_id", u.user_id);
				obj.addProperty("pd", u.password);
				return ReplacementServer.ok("用户已存在", "obj", obj);
			}
			u = new User();
			u.username = q.p("username");
			u.password = THIRD_PARTY_PASSWORD;
			u.nickname = q.p("nickname");
			u.img = q.p("img");
			u.gender = q.p("gender");
			u.register_type = q.p("register_type");
			st.add(u);
			return ReplacementServer.ok("操作成功", "obj", st.info(u, u));
		});
		s.on("user", "forgetpwd", q -> {
			User u = st.byMobile(q.p("mobile"));
			if (u == null) throw new Fail("该手机号未注册");
			if (q.p("password").isEmpty()) throw new Fail("密码不能为空");
			st.checkCode(q.p("mobile"), q.p("code"));
			u.password = q.p("password");
			return ReplacementServer.ok("密码修改成功");
		});
		s.on("user", "myinfo", q -> {
			User me = st.me(q);
			return ReplacementServer.ok("操作成功", "obj", st.info(me, me));
		});
		s.on("user", "edituserinfo", q -> {
			User me = st.me(q);
			me.nickname = pick(q.p("nickname"), me.nickname);
			me.gender = pick(q.p("gender"), me.gender);
			me.city = pick(q.p("area"), me.city);
			me.contry = pick(q.p("contry"), me.contry);
			me.specialty = pick(q.p("specialty"), me.specialty);
			me.birthday = pick(q.p("birthday"), me.birthday);
			return ReplacementServer.ok("修改成功");
		});
		ReplacementServer.Handler token = q -> {
			String t = UUID.randomUUID().toString().replace("-", "");
			st.tokens.add(t);
			JsonObject obj = new JsonObject();
			obj.addProperty("qiniutoken", t);
			return ReplacementServer.ok("操作成功", "obj", obj);
		};
		s.on("common", "getimgtoken", token);
		s.on("common", "gettoken", token);
		s.on("qiniu", "upload", q -> {
			// Any token this server issued is accepted, with no signature or expiry check and no
			// removal after use, unlike Qiniu, whose upload tokens are signed put policies with a
			// deadline.
			if (!st.tokens.contains(q.p("token"))) throw new Fail("上传凭证无效");
			byte[] bytes = q.files.get("file");
			if (bytes == null) throw new Fail("没有上传文件");
			String key = q.p("key").isEmpty() ? UUID.randomUUID().toString() : q.p("key");
			st.files.put(key, bytes);
			st.fileTypes.put(key, URLConnection.guessContentTypeFromName(q.p("file.filename")));
			String url = "http://" + q.host + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8);
			ReplacementServer.Linker link = s.uploadLinks.get(q.p("x:uploadtype"));
			JsonObject obj = link != null ? link.link(q, url) : new JsonObject();
			obj.addProperty("key", key);
			obj.addProperty("url", url);
			// Answers in this server's data envelope with key and url, while Qiniu by default
			// answers with a bare JSON of hash and key.
			return ReplacementServer.ok("上传成功", "obj", obj);
		});
		// x:uploadtype 1: the avatar of user x:id
		s.uploadLinks.put("1", (q, url) -> {
			st.user(q.p("x:id")).img = url;
			return new JsonObject();
		});
	}

	/** "" keeps the old value; otherwise the trimmed new one (so " " clears it). */
	static String pick(String value, String old) {
		return value.isEmpty() ? old : value.trim();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
