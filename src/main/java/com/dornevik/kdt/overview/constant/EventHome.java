/*
 * Declares an empty interface with no constants or methods.
 */
package com.dornevik.kdt.overview.constant;

public interface EventHome {
}
