/*
 * Declares an internal abstract ServiceFetcher base that adds no members.
 */
package com.youzan.mobile.modular

internal abstract class CachedServiceFetcher<T> : ServiceFetcher<T>
