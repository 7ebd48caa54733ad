// Stand-in for the Bmob file-transfer SDK's ByteUtils: ByteConverter under the names the older commands use.
package util;

public final class ByteUtils {

	public static int toInt(byte[] b) {
		return ByteConverter.bytesToInt(b);
	}

	public static String toText(byte[] b) {
		return ByteConverter.bytesToString(b);
	}
}
