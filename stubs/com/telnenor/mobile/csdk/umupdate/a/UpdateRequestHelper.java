// Small working replacement for the update SDK's request helper (umupdate.a.UpdateRequestHelper): the headers of an
// update request, and a base URL with a parameter map added to its query.
package com.telnenor.mobile.csdk.umupdate.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequestHelper {

	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		return headers;
	}

	public static Uri buildUrl(String baseUrl, Map<String, Object> params) {
		Uri.Builder url = Uri.parse(baseUrl).buildUpon();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		return url.build();
	}
}
