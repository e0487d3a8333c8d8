/*
 * Empty model that @Keep protects from removal by code shrinking.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
class ErrorData
