// Stand-in for the Bmob file-transfer SDK's CommandType: the packet commands, each with the byte value that packet
// headers carry.
package protocol;

public enum CommandType {
	ShakeHands_One(1), ShakeHands_Two(2), UpLoad(3), Download(4), GetBusiData(5), Extra_Address_Tracker(6);

	private final int value;

	CommandType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
