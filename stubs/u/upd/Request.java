// Small working replacement for the update SDK's request base (u.upd.Request): a request to a base URL, sent by
// JsonHttpClient as a GET to toGetUrl() or with its toJson() body to baseUrl.
package u.upd;

import org.json.JSONObject;

public abstract class Request {

	public static final String GET = "GET";

	protected String baseUrl;

	public Request(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public abstract JSONObject toJson();

	public abstract String getHttpMethod();

	public abstract String toGetUrl();

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
