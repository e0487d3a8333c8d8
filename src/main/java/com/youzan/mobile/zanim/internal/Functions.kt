/*
 * Callback types whose zero to three arguments are all nullable and which return Unit.
 */
package com.youzan.mobile.zanim.internal

typealias Callback0 = () -> Unit
typealias Callback1<T> = (T?) -> Unit
typealias Callback2<T, W> = (T?, W?) -> Unit
typealias Callback3<T, W, Q> = (T?, W?, Q?) -> Unit
