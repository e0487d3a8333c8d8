/*
 * Declares an empty singleton object that has no members or behavior.
 */
package com.youzan.wantui.widget.keyboard

object KeyboardHelper
