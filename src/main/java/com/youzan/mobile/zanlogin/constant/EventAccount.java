/*
 * An empty marker interface that declares no constants or methods.
 */
package com.youzan.mobile.zanlogin.constant;

public interface EventAccount {
}
