// Stand-in for the Bmob file-transfer SDK's upload session: the file being uploaded, cut into chunks of the size
// the handshake reply gives, and the chunks not yet sent. A chunk goes out as a 1 (chunk flag), its index (2 bytes,
// or 4 when the reply's indexType is 1) and its bytes.
package upload;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.TreeSet;

import model.UploadFile;
import model.UploadResponse;
import record.FileRecordManager;
import transfer.TransferManager;

public class UploadSession {

	private static UploadSession instance;

	private final Context context;
	private UploadFile file;
	private UploadResponse config;
	private TreeSet<Integer> remaining;
	private int total;

	private UploadSession(Context context) {
		this.context = context;
	}

	public static synchronized UploadSession getInstance(Context context) {
		if (instance == null) {
			instance = new UploadSession(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void setUploadFile(UploadFile uploadFile) {
		if (file == null || !file.getFilePath().equals(uploadFile.getFilePath())) {
			remaining = null;
		}
		file = uploadFile;
		TransferManager.getInstance(context).setFileName(file.getFilePath(), file.getFileName());
	}

	public synchronized void setResponse(UploadResponse response) {
		config = response;
	}

	public synchronized UploadResponse getConfig() {
		return config;
	}

	/** Cuts the file into chunks, unless an upload of it is already underway (a resumed one keeps its chunks). */
	public synchronized void startUpload() {
		if (remaining != null) {
			return;
		}
		long length = new java.io.File(file.getFilePath()).length();
		int size = config.getChunkSize();
		total = (int) ((length + size - 1) / size);
		remaining = new TreeSet<Integer>();
		for (int i = 0; i < total; i++) {
			remaining.add(i);
		}
	}

	public synchronized int getCurrentIndex() {
		return remaining.isEmpty() ? total : remaining.first();
	}

	public synchronized boolean isCompleted() {
		return remaining.isEmpty();
	}

	public synchronized String getFileName() {
		return file.getFileName();
	}

	public synchronized byte[] getChunk(int index) throws IOException {
		if (index < 0 || index >= total) {
			throw new IndexOutOfBoundsException("chunk " + index + " of " + total);
		}
		int size = config.getChunkSize();
		int codeLen = config.getIndexType() == 1 ? 4 : 2;
		try (RandomAccessFile in = new RandomAccessFile(file.getFilePath(), "r")) {
			long start = (long) index * size;
			int n = (int) Math.min(size, in.length() - start);
			byte[] chunk = new byte[1 + codeLen + n];
			chunk[0] = 1;
			for (int i = 0; i < codeLen; i++) {
				chunk[1 + i] = (byte) (index >> (8 * (codeLen - 1 - i)));
			}
			in.seek(start);
			in.readFully(chunk, 1 + codeLen, n);
			return chunk;
		}
	}

	/** The percent sent once the chunk at this index is. */
	public synchronized int getProgress(int index) {
		return total == 0 ? 100 : (index + 1) * 100 / total;
	}

	public synchronized void removeChunk(int index) {
		remaining.remove(index);
	}

	/** Ends the upload: the file is recorded under its URL and a new upload of it starts over. */
	public synchronized void finish(String url, String response) {
		FileRecordManager.getInstance(context).addRecord(file.getFileName(), url);
		TransferManager.getInstance(context).setFileName(file.getFilePath(), null);
		remaining = null;
	}
}
