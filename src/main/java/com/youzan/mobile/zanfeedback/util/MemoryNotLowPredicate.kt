/*
 * Declares an internal, memberless subclass of the abstract Predicate class.
 */
package com.youzan.mobile.zanfeedback.util

internal class MemoryNotLowPredicate : Predicate()
