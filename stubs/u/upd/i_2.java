// Small working replacement for the update SDK's reply base (u.upd.i_2): built by g_2 from the JSON body of an
// answer (null when there was none); subclasses read their fields from it.
package u.upd;

import org.json.JSONObject;

public class i_2 {

	public i_2(JSONObject json) {
	}
}
