// Small working replacement for the SDK's util.PreferenceStore (not served): string settings kept in the app's
// SharedPreferences file "bmob" ("api": the REST base URL, "user" and "sessionToken": the logged-in user).
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("bmob", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putValue(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
