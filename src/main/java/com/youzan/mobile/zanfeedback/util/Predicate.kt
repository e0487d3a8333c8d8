/*
 * Declares an internal abstract class with no members, extended by MemoryNotLowPredicate.
 */
package com.youzan.mobile.zanfeedback.util

internal abstract class Predicate
