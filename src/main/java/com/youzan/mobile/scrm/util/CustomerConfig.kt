/*
 * Holds two mutable, process-wide paging counters that both start at 1.
 */
package com.youzan.mobile.scrm.util

object CustomerConfig {
  var pageSize = 1
  var pageCount = 1
}
