// Stand-in for the Bmob file-transfer SDK's CipherAlgorithm: the ciphers crypto.Crypto offers (CipherType's twin).
package protocol;

public enum CipherAlgorithm {
	AES, DES
}
