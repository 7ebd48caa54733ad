// Stand-in for the Bmob file-transfer SDK's AesEncryptor: AES (ECB, PKCS5 padding) through javax.crypto, with a
// 16-byte key.
package crypto;

import javax.crypto.Cipher;

public final class AesEncryptor implements Encryptor {

	@Override
	public byte[] encrypt(byte[] data, byte[] key) {
		return Encryptor.run("AES", 16, Cipher.ENCRYPT_MODE, data, key);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) {
		return Encryptor.run("AES", 16, Cipher.DECRYPT_MODE, data, key);
	}
}
