// Stand-in for the Bmob file-transfer SDK's download session: the download asked for (DownloadInfo) and the
// header its first reply gave (DownloadHeader): it makes the local file, counts the chunks written, and builds the
// state packets sent to the server (a state byte, then the start position in 4 bytes, high byte first).
package download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.BitSet;

import model.DownloadHeader;
import model.DownloadInfo;
import protocol.SignCode;
import transfer.TransferManager;

public class DownloadSession {

	private static DownloadSession instance;

	private final Context context;
	private DownloadInfo info;
	private DownloadHeader header;
	private BitSet chunks = new BitSet();
	private boolean running;
	private int startPosition;

	private DownloadSession(Context context) {
		this.context = context;
	}

	public static synchronized DownloadSession getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadSession(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void setInfo(DownloadInfo downloadInfo) {
		if (info == null || !info.getFilePath().equals(downloadInfo.getFilePath())) {
			chunks = new BitSet();
		}
		info = downloadInfo;
	}

	public synchronized void setHeader(DownloadHeader downloadHeader) {
		header = downloadHeader;
	}

	public synchronized DownloadHeader getConfig() {
		return header;
	}

	/** Makes the local file, of the file's full size, so each chunk can be written at its place. */
	public synchronized void prepare() throws IOException {
		File file = new File(info.getFilePath());
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(header.getSize());
		}
		running = true;
	}

	/** The bytes of the file already received. */
	public synchronized int getSize() {
		return TransferManager.getInstance(context).getReceivedSize(info.getFileName());
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized void start(int position) {
		startPosition = position;
		running = true;
	}

	public synchronized int getStartPosition() {
		return startPosition;
	}

	public synchronized int getBufferSize() {
		return header.getChunkSize();
	}

	public synchronized String getFilePath() {
		return info.getFilePath();
	}

	public synchronized int getCompressFlag() {
		return header.getCompress();
	}

	private int chunkCount() {
		int size = header.getChunkSize();
		return (header.getSize() + size - 1) / size;
	}

	public synchronized void markChunk(int index) {
		chunks.set(index);
		int received = Math.min(header.getSize(), chunks.cardinality() * header.getChunkSize());
		TransferManager.getInstance(context).setReceivedSize(info.getFileName(), received);
	}

	public synchronized int getProgress(int index) {
		int count = chunkCount();
		return count == 0 ? 100 : chunks.cardinality() * 100 / count;
	}

	public synchronized boolean isCompleted() {
		return chunks.cardinality() >= chunkCount();
	}

	/** Ends the download: it is no longer underway and a new one starts over. */
	public synchronized void release() {
		running = false;
		chunks = new BitSet();
		TransferManager.getInstance(context).setReceivedSize(info.getFileName(), -1);
	}

	public synchronized byte[] buildPacketData(int state, int start) {
		if (state == SignCode.START) {
			startPosition = start;
		}
		return ByteBuffer.allocate(5).put((byte) state).putInt(start).array();
	}
}
