/*
 * Marker interface with no methods; it carries only a type.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface IProductWebviewSetMenu {
}
