/*
 * Builds the text-line codec for the chat socket. The constructor fixes the charset and the
 * delimiters, and it lifts the decoder's limit on line length.
 */
package cn.obvoto.frame.net.tcp.entity;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;

/**
 * Socket编解码：每条消息是一行UTF-8的JSON，以'\n'结束（收到的'\r\n'也可以）。
 * 解码得到String，编码写出 toString() 加'\n'。
 */
public class CharsetFactory extends TextLineCodecFactory {

	public CharsetFactory() {
		// The encoder always writes LF. AUTO lets the decoder split lines on either LF or CRLF.
		super(Charset.forName("UTF-8"), LineDelimiter.UNIX, LineDelimiter.AUTO);
		// 离线消息合并成一行，可能很长
		setDecoderMaxLineLength(Integer.MAX_VALUE);
	}
}
