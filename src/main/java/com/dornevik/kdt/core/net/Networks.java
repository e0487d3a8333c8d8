/*
 * Empty class in the net package with no fields or methods.
 */
package com.dornevik.kdt.core.net;

public class Networks {
}
