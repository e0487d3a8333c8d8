/*
 * Marks a service provider type; it declares no methods.
 */
package com.youzan.mobile.modular

interface ServiceFetcher<T>
