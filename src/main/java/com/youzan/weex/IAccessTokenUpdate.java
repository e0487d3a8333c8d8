/*
 * Empty interface with no methods to implement.
 */
package com.youzan.weex;

public interface IAccessTokenUpdate {
}
