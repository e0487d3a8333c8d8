/*
 * Exception with a fixed message, for errors while initialising styleable attributes.
 */
package com.youzan.wantui.widget

class StyleableInitException : Exception("init styleable error")
