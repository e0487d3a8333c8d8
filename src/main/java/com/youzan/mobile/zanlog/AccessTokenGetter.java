/*
 * Declares an empty public interface with no methods.
 */
package com.youzan.mobile.zanlog;

public interface AccessTokenGetter {
}
