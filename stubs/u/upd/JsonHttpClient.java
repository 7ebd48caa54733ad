// Small working replacement for the update SDK's HTTP client (u.upd.JsonHttpClient): sends a Request over
// HttpURLConnection with the headers set, and builds the reply class from the JSON body of a 200 answer (with null
// when the host can't be reached, answers another code or a body that is not a JSON object).
package u.upd;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonHttpClient {

	private Map<String, String> headers = new HashMap<String, String>();

	public JsonHttpClient setHeader(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public <T extends Reply> T execute(Request request, Class<T> replyClass) {
		JSONObject body = null;
		HttpURLConnection connection = null;
		try {
			boolean get = Request.GET.equals(request.getHttpMethod());
			connection = (HttpURLConnection) new URL(get ? request.toGetUrl() : request.baseUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(request.getHttpMethod());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			JSONObject json = get ? null : request.toJson();
			if (json != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(json.toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				body = new JSONObject(bytes.toString("UTF-8"));
			}
		} catch (Exception e) {
			Log.w("u.upd", "request failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		try {
			return replyClass.getConstructor(JSONObject.class).newInstance(body);
		} catch (Exception e) {
			throw new IllegalArgumentException(replyClass + " has no public (JSONObject) constructor", e);
		}
	}
}
