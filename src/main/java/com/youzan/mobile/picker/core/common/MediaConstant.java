/*
 * Declares a final class with no fields or methods.
 */
package com.youzan.mobile.picker.core.common;

public final class MediaConstant {
}
