/*
 * Declares an empty class with no fields, methods or state.
 */
package com.dornevik.kdt.medium.biz.im;

public class ImIntents {
}
