package com.dornevik.kdt.medium.module.weex;

/**
 * Names of the local broadcast that carries a global event to every open Weex page.
 */
public class WeexConstants {

    public static final String globalEventAction = "com.dornevik.kdt.weex.GLOBAL_EVENT";

    public static final String keyEventName = "weex_event_name";

    public static final String keyEventParams = "weex_event_params";
}
