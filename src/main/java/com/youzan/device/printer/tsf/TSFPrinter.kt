/*
 * An empty singleton object with no members or behavior.
 */
package com.youzan.device.printer.tsf

object TSFPrinter
