/*
 * Runtime-retained marker annotation, so it can be read by reflection; its companion object is
 * empty.
 */
package com.youzan.mobile.zanim

@Retention(AnnotationRetention.RUNTIME)
annotation class ZIMAppSource {
  companion object
}
