/*
 * Declares an empty class with no constants or methods.
 */
package com.dornevik.kdt.business.store.util;

public class StoreConstant {
}
