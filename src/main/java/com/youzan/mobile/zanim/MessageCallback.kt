/*
 * Abstract generic class that declares no members, so T is unused within it.
 */
package com.youzan.mobile.zanim

abstract class MessageCallback<T>
