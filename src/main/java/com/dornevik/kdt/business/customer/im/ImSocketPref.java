/*
 * Reads and writes the IM socket host and port in the app preference store, falling back to a
 * default host and to port 7071 when nothing is stored. The protocol version is fixed at 7.
 */
package com.dornevik.kdt.business.customer.im;

import com.dornevik.kdt.medium.utils.PrefUtils;

public class ImSocketPref {

    public static  int getSocketPort() {
        return PrefUtils.getApp().getInt("pref_socket_port", 7071);
    }

    public static String getSocketIp() {
        return PrefUtils.getApp().getString("pref_socket_ip", "im-gateway.example");
    }

    public static void setSocketIp(String socketIp) {
        PrefUtils.getApp().putValue("pref_socket_ip", socketIp);
    }

    public static void setSocketPort(int socketPort) {
        PrefUtils.getApp().putValue("pref_socket_port", Integer.valueOf(socketPort));
    }

    public static int getProtocolVersion() {
        return 7;
    }

}
