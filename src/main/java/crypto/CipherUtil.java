/*
 * Routes encryption and decryption to one of two shared encryptor instances chosen by cipher type.
 * AES picks the AES instance, and every other value, null included, picks DES.
 */
package crypto;

public final class CipherUtil {
    private static final Encryptor aesImpl = new AesEncryptor();
    private static final Encryptor desImpl = new DesEncryptor();

    public static final byte[] encrypt(byte[] data, byte[] key, protocol.CipherType mode) {
	return mode == protocol.CipherType.AES ? aesImpl.encrypt(data, key) : desImpl.encrypt(data, key);
    }

    public static final byte[] decrypt(byte[] data, byte[] key, protocol.CipherType mode) {
	return mode == protocol.CipherType.AES ? aesImpl.decrypt(data, key) : desImpl.decrypt(data, key);
    }
}
