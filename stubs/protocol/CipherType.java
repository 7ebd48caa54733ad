// Stand-in for the Bmob file-transfer SDK's CipherType: the ciphers crypto.CipherUtil offers.
package protocol;

public enum CipherType {
	AES, DES
}
