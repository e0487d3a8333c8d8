/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.mobile.zannet.internal;

public class MD5 {
}
