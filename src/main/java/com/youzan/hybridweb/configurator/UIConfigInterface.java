/*
 * Marker interface with no methods, implemented by the menu and tab-header configurers.
 */
package com.youzan.hybridweb.configurator;

public interface UIConfigInterface {
}
