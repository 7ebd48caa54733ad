// Stand-in for the Bmob file-transfer SDK's ByteUtil: a short as its two bytes, high byte first (network order,
// as util.ByteConverter reads them back).
package codec;

public final class ByteUtil {

	public static byte[] shortToBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
