/*
 * Constants that name chat kinds as int codes and message types as strings.
 */
package cn.obvoto.frame.net.tcp.entity;

public class ChatType {

	public static int CHAT_ONE = 1;
	public static int CHAT_GROUP = 2;
	public static int CHAT_SYSTEM = 3;

	public static String MSG_GROUP = "group";
	public static String MSG_SINGLE = "single";
	public static String MSG_SYSTEM = "system";
	public static String MSG_UNREAD_SYSTEM = "unread_system";

	/**
	 * Maps "group" to CHAT_GROUP and "single" to CHAT_ONE; any other string, null included, gives
	 * -1.
	 */
	public static int getTypeInt(String typeStr) {
		if (ChatType.MSG_GROUP.equals(typeStr)) {
			return ChatType.CHAT_GROUP;
		} else if (ChatType.MSG_SINGLE.equals(typeStr)) {
			return ChatType.CHAT_ONE;
		}
		return -1;
	}
}
