/*
 * Declares a memberless marker interface, which BitmapUtils.CompressBitmapAndSaveAction
 * implements.
 */
package com.youzan.mobile.zanfeedback.util

interface Action
