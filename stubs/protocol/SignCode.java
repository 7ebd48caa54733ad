// Stand-in for the Bmob file-transfer SDK's SignCode: the transfer signs. Download states START/CHUNK/FILE/END go
// to the server; upload replies carry 0 (not yet shaken), FIRST_HANDSHAKE, SECOND_HANDSHAKE (resume), RESEND and
// UPLOAD_FINISHED; RESUME_DOWNLOAD marks a download that goes on from what was received.
package protocol;

public final class SignCode {
	public static final int START = 1;
	public static final int CHUNK = 2;
	public static final int FILE = 3;
	public static final int END = 4;

	public static final int FIRST_HANDSHAKE = 1;
	public static final int SECOND_HANDSHAKE = 2;
	public static final int RESEND = 3;
	public static final int UPLOAD_FINISHED = 4;

	public static final byte RESUME_DOWNLOAD = 1;
}
