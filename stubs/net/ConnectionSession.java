// Stand-in for the Bmob file-transfer SDK's ConnectionSession: a newly opened connection, which is written to and
// given the handler of its replies.
package net;

import java.nio.ByteBuffer;

import job.JobSession;

public interface ConnectionSession {
	void write(ByteBuffer buffer);

	void setHandler(JobSession handler);
}
