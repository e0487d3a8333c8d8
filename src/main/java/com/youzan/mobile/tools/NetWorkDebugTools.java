/*
 * Outer holder for an empty static nested WebViewTools class, without members.
 */
package com.youzan.mobile.tools;

public class NetWorkDebugTools {
    public static class WebViewTools {

    }
}
