// Stand-in for Cordova's CordovaInterface as the app implements it (HtmlDetailActivity). The served Cordova 10.1.1
// declares getActivity() as an androidx AppCompatActivity and adds permission members that the app's screen, a
// support FragmentActivity, neither is nor has; this file replaces that one interface, the rest of Cordova is served.
package org.apache.cordova;

import java.util.concurrent.ExecutorService;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
