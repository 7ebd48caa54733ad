// Stand-in for Bmob SDK's BmobSmsState (not served): an SMS's sending and verifying state as api.BmobApi reads them.
package cn.bmob.v3.datatype;

public class BmobSmsState {

	private final String smsState;
	private final String verifyState;

	public BmobSmsState(String smsState, String verifyState) {
		this.smsState = smsState;
		this.verifyState = verifyState;
	}

	@Override
	public String toString() {
		return "sms_state=" + smsState + ", verify_state=" + verifyState;
	}
}
