// Stand-in for the Bmob file-transfer SDK's Command: BaseCommandTask under the names the older commands
// (DownloadCommand, ExtraAddressCommand, OneHandCommand, TwoHandCommand) use: they run on a net.Connection, which
// the connection a task is executed with is.
package h;

import android.content.Context;

import com.bmob.btp.callback.DownloadListener;

import connection.SocketConnection;
import net.Connection;
import request.CommandRequest;

public abstract class Command extends BaseCommandTask {

	@Override
	public void execute(Context context, SocketConnection socket, CommandRequest request) {
		execute(context, (Connection) socket, request);
	}

	public abstract void execute(Context context, Connection connection, CommandRequest request);

	public final void postProgress(DownloadListener listener, String fileName, int progress) {
		postDownloadProgress(listener, fileName, progress);
	}
}
