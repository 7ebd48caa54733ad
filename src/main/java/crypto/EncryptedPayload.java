/*
 * Holds a type byte, an iv and a key, and flattens them into one byte array.
 */
package crypto;

public final class EncryptedPayload {

    private short cachedLength;
    private byte[] key;
    private byte[] iv;
    private byte type;

    public final byte[] getKey() {
	return key;
    }

    public EncryptedPayload(byte[] key, byte[] iv, byte type) {
	this.key = key;
	this.iv = iv;
	this.type = type;
    }

    // layout: type byte, 16 bytes of iv, then the key bytes
    public final byte[] toBytes() {
	int i;

	// The length is worked out once and then kept. A 32-byte key gives 1 + 16 + 32 = 49, and a
	// null key gives 17. The length is stored as a short, so only keys of up to 32750 bytes keep
	// their true length.
	if (cachedLength == 0) {
	    cachedLength = (short) (key == null ? 16 + 1 : key.length + 1 + 16);
	}
	byte[] payload = new byte[cachedLength];
	payload[0] = type;

	// Exactly 16 iv bytes are always copied, so iv must hold at least 16.
	for (i = 0; i < 16; i++) {
	    payload[1 + i] = iv[i];
	}

	int length = key == null ? 0 : key.length;
	for (i = 0; i < length; i++) {
	    payload[1 + 16 + i] = key[i];
	}

	return payload;
    }
}
