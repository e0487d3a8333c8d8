/*
 * Holds the global scan handler the debug scanner consults; null means unset.
 */
package com.youzan.weex.debug;

public class ZWDebugTool {
	public static IZWScanHandler scanHandler;
}
