// Stand-in for the Bmob file-transfer SDK's Crypto: CipherUtil's decryption under the older names.
package crypto;

import protocol.CipherAlgorithm;
import protocol.CipherType;

public final class Crypto {

	public static byte[] decrypt(byte[] data, byte[] key, CipherAlgorithm algorithm) {
		return CipherUtil.decrypt(data, key, algorithm == CipherAlgorithm.AES ? CipherType.AES : CipherType.DES);
	}
}
