/*
 * Declares an empty generic abstract class with no members.
 */
package com.youzan.mobile.modular

abstract class ServiceFetchCallback<T>
