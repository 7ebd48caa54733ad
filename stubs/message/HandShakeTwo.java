// Stand-in for the Bmob file-transfer SDK's HandShakeTwo: the body of the second handshake: the sign the first one
// gave, the platform ("1"), the mode ("0"), the SDK version and the app package.
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class HandShakeTwo extends Message {

	private final String sign, platform, mode, apiVersion, appPackage;

	public HandShakeTwo(String sign, String platform, String mode, String apiVersion, String appPackage) {
		this.sign = sign;
		this.platform = platform;
		this.mode = mode;
		this.apiVersion = apiVersion;
		this.appPackage = appPackage;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("sign", sign);
		json.put("platform", platform);
		json.put("mode", mode);
		json.put("version", apiVersion);
		json.put("package", appPackage);
	}
}
