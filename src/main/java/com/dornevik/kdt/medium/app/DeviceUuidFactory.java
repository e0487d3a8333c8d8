/*
 * Empty class marked deprecated; it declares no fields or methods.
 */
package com.dornevik.kdt.medium.app;

@Deprecated
public class DeviceUuidFactory {
}
