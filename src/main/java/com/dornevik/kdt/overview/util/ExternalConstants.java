/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.dornevik.kdt.overview.util;

public class ExternalConstants {
}
