/*
 * Empty class with no fields or methods.
 */
package com.youzan.device.printer.util;

public class ESCHelper {
}
