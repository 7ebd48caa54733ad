// Stand-in for the Bmob file-transfer SDK's BmobUtils: this device's IP address (from its network interfaces),
// and the connect tasks ConnectWorker holds.
package com.bmob.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import task.ConnectTask;
import task.ConnectWorker;

public final class BmobUtils {

	/** The first address of an interface that is up and not loopback (IPv4 when asked), else the loopback one. */
	public static String getIpAddress(boolean ipv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!ipv4 || a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			BmobLog.i("getIpAddress: " + e);
		}
		return "127.0.0.1";
	}

	/** The connect tasks queued on ConnectWorker (all of them, or only those not yet run). */
	public static List<ConnectTask> getTasks(Context context, boolean waiting) {
		return ConnectWorker.getInstance(context).getTasks(waiting);
	}
}
