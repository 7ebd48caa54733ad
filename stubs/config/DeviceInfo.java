// Stand-in for the Bmob file-transfer SDK's DeviceInfo (config): the device's id, its ANDROID_ID, or where the
// device has none an id made once and kept in ConfigStore.
package config;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceInfo {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && !id.isEmpty()) {
			return id;
		}
		ConfigStore store = new ConfigStore(context);
		id = store.getValue("device_id", "");
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
			store.setValue("device_id", id);
		}
		return id;
	}
}
