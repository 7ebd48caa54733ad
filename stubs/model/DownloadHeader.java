// Stand-in for the Bmob file-transfer SDK's DownloadHeader: a download's first reply: the file's size, its chunk
// size, how chunk indexes are sent (hashType 0: 2 bytes, 1: 4 bytes) and whether chunks are gzipped (compress 1).
package model;

import org.json.JSONObject;

public final class DownloadHeader {

	private final int size, chunkSize, hashType, compress;

	public DownloadHeader(JSONObject json) {
		size = json.optInt("size");
		chunkSize = json.optInt("chunkSize");
		hashType = json.optInt("hashType");
		compress = json.optInt("compress");
	}

	public int getSize() {
		return size;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public int getHashType() {
		return hashType;
	}

	public int getCompress() {
		return compress;
	}
}
