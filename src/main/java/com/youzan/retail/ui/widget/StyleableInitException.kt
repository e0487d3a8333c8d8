/*
 * Exception with a fixed message for styleable initialization failures.
 */
package com.youzan.retail.ui.widget

class StyleableInitException : Exception("init styleable error")
