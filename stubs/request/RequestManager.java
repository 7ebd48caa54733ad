// Stand-in for the Bmob file-transfer SDK's RequestManager: makes the requests the commands go on with, writes
// those it sends, and holds them until their command releases them (by the reply's command type and session). A
// request that could not be written (no open connection) waits as pending for the next job-server connection. The
// file server is receiver 0.
package request;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.ShakeHandListener;

import message.ClientPayload;
import message.SignInfo;
import model.ConnectInfo;
import model.FileInfo;
import net.Connection;
import protocol.SessionInfo;
import transport.Packet;

public final class RequestManager {

	private static final int RECEIVER = 0;
	private static RequestManager instance;

	private final Context context;
	private final List<CommandRequest> requests = new ArrayList<CommandRequest>();
	private final LinkedList<CommandRequest> pending = new LinkedList<CommandRequest>();

	private RequestManager(Context context) {
		this.context = context;
	}

	public static synchronized RequestManager get(Context context) {
		if (instance == null) {
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	public static RequestManager getInstance(Context context) {
		return get(context);
	}

	private synchronized CommandRequest add(CommandRequest request) {
		requests.add(request);
		return request;
	}

	public synchronized void removeRequest(int type, SessionInfo session) {
		for (Iterator<CommandRequest> it = requests.iterator(); it.hasNext();) {
			Packet p = it.next().getPacket();
			if (p != null && p.getType() == type && session != null && session.equals(p.getSessionInfo())) {
				it.remove();
			}
		}
	}

	public void release(int type, SessionInfo session) {
		removeRequest(type, session);
	}

	public synchronized CommandRequest getPending() {
		return pending.poll();
	}

	/** The second handshake to the job server the first one named, with its sign. */
	public CommandRequest createRequest(ConnectInfo info, ShakeHandListener listener) {
		return add(new ShakeHandTwoRequest(context, RECEIVER, new SignInfo(info.getSign()), listener));
	}

	/** The registration after the handshakes: asks for the extra addresses. */
	public CommandRequest newHandshake() {
		return add(new AddressTrackerRequest(context, RECEIVER));
	}

	/** Asks for the app's settings on the file server (subcommand 0). */
	public CommandRequest newFileRequest(CommonListener listener) {
		return add(new CommonRequest(RECEIVER, listener));
	}

	/** Asks the server for this device's network IP. */
	public void connect(Connection connection, CommandListener listener) {
		send(connection, new CommandDataRequest(RECEIVER, listener));
	}

	/** Reports an upload task's file list. */
	public void sendFiles(Connection connection, String path, List<FileInfo> files, CommonListener listener) {
		send(connection, new SendRequest(RECEIVER, new ClientPayload(path, files), listener));
	}

	private void send(Connection connection, CommandRequest request) {
		add(request);
		if (connection != null && connection.isOpen()) {
			connection.write(request.toBuffer());
		} else {
			synchronized (this) {
				pending.add(request);
			}
		}
	}
}
