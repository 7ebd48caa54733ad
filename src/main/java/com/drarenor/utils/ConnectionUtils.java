/*
 * Reports whether the device has an available active network and, if so, whether its type is Wi-Fi
 * or mobile. isWIFI and isMobile both call isConnected first, then ask ConnectivityManager again
 * for the active network's type.
 */
package com.drarenor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Document: 网络连接状态监听
 */
public class ConnectionUtils {

    /**
     * 判断是否连接到 wifi
     */
    public static boolean isWIFI(Context context) {

        if (isConnected(context)) {
            // 已经连接
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // isConnected returned true here only after seeing a non-null, available active
            // network.
            NetworkInfo info = cm.getActiveNetworkInfo();
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return true;
            }
        } // else not connect

        // Either no connection or a connection of another type, such as mobile, gives false.
        return false;

    }

    /**
     * 判断是否连接切换到 mobile 网
     */
    public static boolean isMobile(Context context) {

        if (isConnected(context)) {
            // 已经连接
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            int type = info.getType();
            if (ConnectivityManager.TYPE_MOBILE == type) {
                return true;
            }
        } // else not connect

        // Either no connection or a connection of another type, such as Wi-Fi, gives false.
        return false;

    }

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 返回的对象  没有网络，info为 null。
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network and counts as not connected; otherwise
        // isAvailable decides.
        return info == null ? false : info.isAvailable();
    }
}
