// Stand-in for the Bmob file-transfer SDK's ByteConverter: numbers read from their bytes, high byte first (network
// order), and UTF-8 text.
package util;

import java.nio.charset.StandardCharsets;

public final class ByteConverter {

	/** The bytes (2 or 4 of them) as an unsigned number, high byte first. */
	public static int bytesToInt(byte[] b) {
		int value = 0;
		for (byte x : b) {
			value = (value << 8) | (x & 0xFF);
		}
		return value;
	}

	public static short bytesToShort(byte[] b) {
		return (short) bytesToInt(b);
	}

	public static String bytesToString(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}
}
