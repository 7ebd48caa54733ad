// Small working replacement for the update SDK's request base (u.upd.h_2): a request to a base URL, sent by g_2
// as a GET to toGetUrl() or with its toJson() body to baseUrl.
package u.upd;

import org.json.JSONObject;

public abstract class h_2 {

	public static final String GET = "GET";

	protected String baseUrl;

	public h_2(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public abstract JSONObject toJson();

	public abstract String getHttpMethod();

	public abstract String toGetUrl();

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
