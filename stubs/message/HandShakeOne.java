// Stand-in for the Bmob file-transfer SDK's HandShakeOne: the body of the first handshake: time stamp, device id,
// app package, SDK version, mobile country code and network type (1 Wi-Fi, 2 other).
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class HandShakeOne extends Message {

	private final long ts;
	private final String imei, appPackage, apiVersion, mcc;
	private final int netType;

	public HandShakeOne(long ts, String imei, String appPackage, String apiVersion, String mcc, int netType) {
		this.ts = ts;
		this.imei = imei;
		this.appPackage = appPackage;
		this.apiVersion = apiVersion;
		this.mcc = mcc;
		this.netType = netType;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("ts", ts);
		json.put("imei", imei);
		json.put("package", appPackage);
		json.put("version", apiVersion);
		json.put("mcc", mcc);
		json.put("net", netType);
	}
}
