// Stand-in for the UMeng social SDK's SocializeException: why an authorisation failed.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
