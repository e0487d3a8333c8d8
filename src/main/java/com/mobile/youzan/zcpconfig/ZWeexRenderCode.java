/*
 * An empty interface that declares no members at all.
 */
package com.mobile.youzan.zcpconfig;

public interface ZWeexRenderCode {}
