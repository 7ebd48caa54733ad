// Stand-in for UMeng update's UmengUpdateAgent: update(context) sends the app's version (version_code, version,
// package) through the update SDK's request pieces (umupdate.b: UpdateSender sends off the main thread,
// UpdateClient tries each base URL of UpdateUrls.urls, at the app's API setting) and tells the listener, on the
// main thread, UpdateStatus.Yes with the newer version the server offers, No, or Timeout when no address gave an
// answer.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.telnenor.mobile.csdk.umupdate.b.UpdateClient;
import com.telnenor.mobile.csdk.umupdate.b.UpdateReply;
import com.telnenor.mobile.csdk.umupdate.b.UpdateRequest;
import com.telnenor.mobile.csdk.umupdate.b.UpdateSender;
import com.telnenor.mobile.csdk.umupdate.b.UpdateUrls;

import u.upd.AsyncRequest;
import u.upd.AsyncSender;
import u.upd.Reply;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener target = listener;
		// With no listener set, this stub returns without checking. UMeng's agent still runs the
		// check and can show its own update dialog.
		if (target == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("package", context.getPackageName());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			params.put("version_code", info.versionCode);
			params.put("version", info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		UpdateUrls.reload();
		final UpdateRequest request = new UpdateRequest(params);
		new UpdateSender().sendAsync(new AsyncRequest() {
			@Override
			public Reply execute() {
				return new UpdateClient().send(request);
			}
		}, new AsyncSender.Listener() {
			@Override
			public void onReply(Reply reply) {
				JSONObject body = reply == null ? null : ((UpdateReply) reply).body;
				if (body == null || !"success".equals(body.optString("flag"))) {
					target.onUpdateReturned(UpdateStatus.Timeout, null);
					return;
				}
				JSONObject offer = ((UpdateReply) reply).status == 1 ? body.optJSONObject("data").optJSONObject("obj") : null;
				target.onUpdateReturned(offer == null ? UpdateStatus.No : UpdateStatus.Yes, offer == null ? null
						: new UpdateResponse(offer.optString("version"), offer.optString("update_log"), offer.optString("path")));
			}
		});
	}
}
