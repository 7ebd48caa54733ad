// Stand-in for the EaseMob SDK's EMChat: init(context) gives the chat manager the app context, in
// whose SharedPreferences the logged-in chat user is kept across starts.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();
	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Only the app context is kept here, whereas the EaseMob SDK's init also reads the app key
		// from the manifest's meta-data.
		this.context = context.getApplicationContext();
	}
}
