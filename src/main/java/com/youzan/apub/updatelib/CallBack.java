/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.youzan.apub.updatelib;

public interface CallBack {
}
