// Stand-in for the Bmob file-transfer SDK's ConfigStore: the SDK's settings (userDns, network_ip, server_interval,
// extra_ip, ...) kept in the app's SharedPreferences.
package config;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {

	private final SharedPreferences prefs;

	public ConfigStore(Context context) {
		prefs = context.getSharedPreferences("bmob_btp_config", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, String value) {
		setValue(key, value);
	}

	public void setLongValue(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}
}
