// Stand-in for the Bmob file-transfer SDK's SessionInfo: the session id a packet header carries; equal ids are the
// same session (CommandRegistry keys its command classes by it).
package protocol;

public final class SessionInfo {

	private final int id;

	public SessionInfo(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SessionInfo && ((SessionInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
