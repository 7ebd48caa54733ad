// Stand-in for the Bmob file-transfer SDK's CommandCode: the type of an extra address that uploads go through.
package protocol;

public final class CommandCode {
	public static final int EXTRA_ADDRESS = 1;
}
