// Stand-in for the Bmob file-transfer SDK's KeyUtil: a random 16-byte AES key.
package codec;

import java.security.SecureRandom;

public final class KeyUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] randomKey() {
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		return key;
	}
}
