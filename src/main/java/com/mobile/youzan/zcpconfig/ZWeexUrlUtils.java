/*
 * Static helpers over URL strings: they build a socket address from a page URL, test whether a
 * host looks like an IPv4 address, and recognise three auth error codes in a JSON error object.
 */
package com.mobile.youzan.zcpconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public class ZWeexUrlUtils {
    public ZWeexUrlUtils() {
    }

    public static String toWebSocketUrl(String url) {
        try {
            URL parsed = new URL(url);
            // The port is taken as parsed; for a URL without an explicit port the protocol's
            // default port is used.
            int port = parsed.getPort() == -1 ? parsed.getDefaultPort() : parsed.getPort();
            return "ws://" + parsed.getHost() + ":" + port + "/sockjs-node" + "/websocket";
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public static boolean isIpHost(String url) {
        try {
            URL parsed = new URL(url);
            String host = parsed.getHost();
            String[] splits = host.split("\\.");
            return splits.length != 4?false:TextUtils.isDigitsOnly(splits[3]);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public static boolean isAuthError(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        try{
            // getIntValue reads a missing code as 0, which matches none of the three codes.
            int code = obj.getIntValue("code");
            return (code == 40009 || code == 40010 || code == 40011);
        } catch (Exception e) {
            ZConfigLog.logException(e);
            return false;
        }
    }
}
