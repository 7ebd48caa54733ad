// Small working replacement for the SDK's util.RequestHelper (not served): what request.ApiRequest adds to a REST
// request: headers, app key and signature, installation id, time, and the signs of the request's text.
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestHelper {

	/** The request headers: the User-Agent names the app's package and the Android version. */
	public static Map<String, String> getHeaders(Context context, String url) {
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")");
		return headers;
	}

	/** The app key kept under "appKey" ("" when none is set). */
	public static String getAppKey(Context context) {
		return new PreferenceStore(context).getValue("appKey", "");
	}

	/** MD5 of the app's signing certificate ("" when the package has none). */
	public static String getAppSign(Context context) {
		try {
			Signature[] s = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return s == null || s.length == 0 ? "" : hex(MessageDigest.getInstance("MD5").digest(s[0].toByteArray()));
		} catch (Exception e) {
			return "";
		}
	}

	/** This installation's id, made on first use and kept under "uuid". */
	public static String getUuid(Context context) {
		PreferenceStore store = new PreferenceStore(context);
		String uuid = store.getValue("uuid", "");
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			store.putValue("uuid", uuid);
		}
		return uuid;
	}

	/** Seconds since 1970. */
	public static long getTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/** The sign of a request's text: its MD5 in hex. */
	public static String encode(String data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sign of a request's text with a key: its HMAC-MD5 in hex. */
	public static String encodeWithKey(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) s.append(String.format("%02x", b));
		return s.toString();
	}
}
