// Stand-in for the Bmob file-transfer SDK's socket connection: keeps every packet it is asked to write (and sends
// it, when it stands for a real socket) and says whether it is open. Reading replies is the runtime's part, which
// is not rebuilt: whoever holds the connection hands each reply to a command.
package connection;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import connector.Connector;
import job.JobSession;
import net.Connection;
import net.ConnectionSession;

public class SocketConnection implements Connection, ConnectionSession {

	private final Socket socket;
	private final List<byte[]> written = new ArrayList<byte[]>();
	private boolean open = true;
	private JobSession handler;

	/** A connection that only keeps what is written to it. */
	public SocketConnection() {
		this(null);
	}

	public SocketConnection(Socket socket) {
		this.socket = socket;
	}

	@Override
	public synchronized boolean isOpen() {
		return open;
	}

	@Override
	public synchronized void write(ByteBuffer buffer) {
		if (!open) {
			throw new IllegalStateException("connection closed");
		}
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		written.add(bytes);
		if (socket != null) {
			try {
				socket.getOutputStream().write(bytes);
				socket.getOutputStream().flush();
			} catch (IOException e) {
				close();
				throw new IllegalStateException(e);
			}
		}
	}

	/** The packets written so far, in order. */
	public synchronized List<byte[]> getWritten() {
		return new ArrayList<byte[]>(written);
	}

	@Override
	public synchronized void close() {
		open = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public Connector getConnector() {
		return new Connector();
	}

	@Override
	public void setHandler(JobSession handler) {
		this.handler = handler;
	}
}
