// Small working replacement for the update SDK's reply base (u.upd.Reply): built by JsonHttpClient from the JSON
// body of an answer (null when there was none); subclasses read their fields from it.
package u.upd;

import org.json.JSONObject;

public class Reply {

	public Reply(JSONObject json) {
	}
}
