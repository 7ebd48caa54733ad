// Stand-in for the Bmob file-transfer SDK's Encryptor: a cipher that encrypts and decrypts with a given key.
package crypto;

public interface Encryptor {
	byte[] encrypt(byte[] data, byte[] key);

	byte[] decrypt(byte[] data, byte[] key);
}
