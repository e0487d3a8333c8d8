/*
 * Declares an Exception subclass that carries no message or extra state.
 */
package com.youzan.mobile.modular

class ServiceNotFoundException : Exception()
