/*
 * An empty interface that ZCPConfigManager implements; it declares no methods.
 */
package com.mobile.youzan.zcpconfig;

public interface IZCPConfigManager {}
