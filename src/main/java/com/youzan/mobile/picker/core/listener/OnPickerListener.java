/*
 * Declares a public interface that has no methods.
 */
package com.youzan.mobile.picker.core.listener;

public interface OnPickerListener {
}
