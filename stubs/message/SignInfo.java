// Stand-in for the Bmob file-transfer SDK's SignInfo: the sign the first handshake gave, for the second one.
package message;

public final class SignInfo {

	private final String sign;

	public SignInfo(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}
}
