// Stand-in for the Bmob file-transfer SDK's Encryptor: a cipher that encrypts and decrypts with a given key.
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public interface Encryptor {
	byte[] encrypt(byte[] data, byte[] key);

	byte[] decrypt(byte[] data, byte[] key);

	/** Runs javax.crypto's ALGORITHM/ECB/PKCS5Padding in mode with the first keyLength bytes of key. */
	static byte[] run(String algorithm, int keyLength, int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, 0, keyLength, algorithm));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(algorithm + ": " + e, e);
		}
	}
}
