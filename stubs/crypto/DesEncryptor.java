// Stand-in for the Bmob file-transfer SDK's DesEncryptor: DES (ECB, PKCS5 padding) through javax.crypto, with a
// 8-byte key.
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesEncryptor implements Encryptor {

	@Override
	public byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("DES: " + e, e);
		}
	}
}
