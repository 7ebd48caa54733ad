/*
 * Integer codes for a chat content type: text, image or voice.
 */
package cn.obvoto.rkhelper.chat.entity;

public interface ChatMessageType {
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int VOICE = 2;
}
