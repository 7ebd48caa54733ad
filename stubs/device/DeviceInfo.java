// Stand-in for the Bmob file-transfer SDK's DeviceInfo (device): what the first handshake tells of the device:
// its id (an app may not read the IMEI, so config.DeviceInfo's id), its mobile country code and whether it is on
// Wi-Fi.
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DeviceInfo {

	public static String getImei(Context context) {
		return config.DeviceInfo.getDeviceId(context);
	}

	public static String getMcc(Context context) {
		return String.valueOf(context.getResources().getConfiguration().mcc);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
