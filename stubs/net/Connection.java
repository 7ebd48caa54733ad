// Stand-in for the Bmob file-transfer SDK's Connection: a connection to a file server that the commands write
// packets to (connection.SocketConnection is the one there is).
package net;

import java.nio.ByteBuffer;

import connector.Connector;

public interface Connection {
	boolean isOpen();

	void write(ByteBuffer buffer);

	void close();

	/** What opens further connections (to the job server a handshake names). */
	Connector getConnector();
}
