// Small working replacement for Bmob SDK's RequestManager (not served): posts an ApiRequest's params as JSON to its
// url with its headers through the served Volley (off the main thread) and hands the reply to the listener on the main
// thread. A reply is {"result":{"code":200,"message":"ok"},"data":...}: code 200 gives the data to onSuccess, another
// code goes with its message to onFailure, as does a failed request (its HTTP status, or 9016 when none came).
package cn.bmob.v3.requestmanager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import cn.bmob.v3.listener.XListener;
import json.JsonValue;
import request.ApiRequest;

public class RequestManager {

	private static RequestManager instance;
	private final RequestQueue queue;

	private RequestManager(RequestQueue queue) {
		this.queue = queue;
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(Volley.newRequestQueue(context.getApplicationContext()));
		}
		return instance;
	}

	public void execute(final ApiRequest request, final XListener listener) {
		JsonObjectRequest post = new JsonObjectRequest(Request.Method.POST, request.url, request.params, reply -> {
			JsonObject o = JsonParser.parseString(reply.toString()).getAsJsonObject();
			JsonObject result = o.getAsJsonObject("result");
			int code = result == null ? 9015 : result.get("code").getAsInt();
			if (code == 200) {
				listener.onSuccess(new JsonValue(o.get("data")));
			} else {
				listener.onFailure(code, result == null ? "no result in reply: " + reply : result.get("message").getAsString());
			}
		}, error -> listener.onFailure(error.networkResponse != null ? error.networkResponse.statusCode : 9016, String.valueOf(error))) {
			@Override
			public Map<String, String> getHeaders() {
				return request.headers;
			}
		};
		post.setShouldCache(false);
		queue.add(post);
	}
}
