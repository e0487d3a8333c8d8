/*
 * Config update listener type that ZWeexManager registers with the config manager.
 */
package com.youzan.weex;

import com.mobile.youzan.zcpconfig.ZCPConfigUpdateListener;

public interface ZWeexConfigUpdateListener extends ZCPConfigUpdateListener {
}
