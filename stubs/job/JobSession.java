// Stand-in for the Bmob file-transfer SDK's JobSession: the handler of a job-server connection's replies. It keeps
// its context and connection; reading and dispatching replies is the runtime's part, which is not rebuilt.
package job;

import android.content.Context;

import net.Connection;

public class JobSession {

	private final Context context;
	private final Connection connection;

	public JobSession(Context context, Connection connection) {
		this.context = context;
		this.connection = connection;
	}
}
