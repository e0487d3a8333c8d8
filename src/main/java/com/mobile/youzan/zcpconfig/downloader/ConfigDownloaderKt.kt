/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, left-padded with zeros.
 */
package com.mobile.youzan.zcpconfig.downloader

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
  val md = MessageDigest.getInstance("MD5")
  val array = md.digest(this.toByteArray(Charsets.UTF_8))
  return BigInteger(1, array).toString(16).padStart(32, '0')
}
