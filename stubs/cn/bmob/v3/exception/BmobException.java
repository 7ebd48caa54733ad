// Stand-in for Bmob SDK's BmobException (not served): an error code and message as api.BmobApi passes them on.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

	private final int code;

	public BmobException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	@Override
	public String toString() {
		return "BmobException(" + code + "): " + getMessage();
	}
}
