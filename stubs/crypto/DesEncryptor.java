// Stand-in for the Bmob file-transfer SDK's DesEncryptor: DES (ECB, PKCS5 padding) through javax.crypto, with a
// 8-byte key.
package crypto;

import javax.crypto.Cipher;

public final class DesEncryptor implements Encryptor {

	@Override
	public byte[] encrypt(byte[] data, byte[] key) {
		return Encryptor.run("DES", 8, Cipher.ENCRYPT_MODE, data, key);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) {
		return Encryptor.run("DES", 8, Cipher.DECRYPT_MODE, data, key);
	}
}
