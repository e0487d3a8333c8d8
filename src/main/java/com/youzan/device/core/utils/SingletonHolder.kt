/*
 * Declares an open generic base with covariant T and contravariant A.
 */
package com.youzan.device.core.utils

open class SingletonHolder<out T, in A>
