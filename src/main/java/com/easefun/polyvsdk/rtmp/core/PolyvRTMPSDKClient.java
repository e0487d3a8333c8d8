/*
 * Declares an empty public class with no fields or methods.
 */
package com.easefun.polyvsdk.rtmp.core;

public class PolyvRTMPSDKClient {

}
