/*
 * Declares an empty class with no fields or methods.
 */
package com.dornevik.kdt;

public class DataBindingInfo {
}
