/*
 * Empty open base class for print tasks, kept by @Keep from being removed during code shrinking.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
open class BasePrintTask constructor()
