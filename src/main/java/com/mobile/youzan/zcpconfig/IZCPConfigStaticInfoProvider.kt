/*
 * Declares three read-only strings, udid, osVersion and sdkVersion, for implementers to supply.
 */
package com.mobile.youzan.zcpconfig

interface IZCPConfigStaticInfoProvider {
  val udid: String
  val osVersion: String
  val sdkVersion: String
}
