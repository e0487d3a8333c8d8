/*
 * Deprecated interface that declares no members.
 */
package com.dornevik.kdt.medium.http;

@Deprecated
public interface UrlHeaderType {
}
