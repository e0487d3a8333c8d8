/*
 * Holds the printer name strings as static members for Java and Kotlin callers. All but
 * usb58EscName are public mutable fields, and each getter returns whatever value its field holds
 * when called.
 */
package com.youzan.device.printer

class JsDeviceNameConstant {

    companion object {
        /**
         * A compile-time constant is inlined into callers, so unlike the fields below it cannot be
         * reassigned and has no getter.
         */
        const val usb58EscName = "365USB58-ESCPrinter"
        @JvmField var wifi365S1Name = "365S1wifi"
        @JvmField var wifi365Name = "365wifi"
        @JvmField var usb80Name = "365USB80-ESCPrinter"
        @JvmField var feie58Name = "feie58"
        @JvmField var bt58Name = "G58BT-ESCPrinter"
        @JvmField var usb58Name = "G58USB-ESCPrinter"
        @JvmField var sprt58Name = "sprt58"
        @JvmField var sprt80Name = "sprt80"
        @JvmField var sprtTl21Name = "sprttl21"
        @JvmField var sunmi58Name = "sunmi58"
        @JvmField var sunmiT1Name = "sunmiT1"
        @JvmField var sunmiK1Name = "sunmi-k1"
        @JvmField var usbOtherName = "USBOTHER-ESCPrinter"
        @JvmField var wangposName = "wangpos"
        @JvmField var yilian58Name = "yilian58"
        @JvmField var yingmeiCustomName = "yingmeiCustom"
        @JvmField var yingmeiUsb58Name = "yingmeiUsb58"

        fun getWifi365S1Name(): String {
            return wifi365S1Name
        }

        fun getWifi365Name(): String {
            return wifi365Name
        }

        fun getUsb80Name(): String {
            return usb80Name
        }

        fun getFeie58Name(): String {
            return feie58Name
        }

        fun getBt58Name(): String {
            return bt58Name
        }

        fun getUsb58Name(): String {
            return usb58Name
        }

        fun getSprt58Name(): String {
            return sprt58Name
        }

        fun getSprt80Name(): String {
            return sprt80Name
        }

        fun getSprtTl21Name(): String {
            return sprtTl21Name
        }

        fun getSunmi58Name(): String {
            return sunmi58Name
        }

        fun getSunmiT1Name(): String {
            return sunmiT1Name
        }

        fun getSunmiK1Name(): String {
            return sunmiK1Name
        }

        fun getUsbOtherName(): String {
            return usbOtherName
        }

        fun getWangposName(): String {
            return wangposName
        }

        fun getYilian58Name(): String {
            return yilian58Name
        }

        fun getYingmeiCustomName(): String {
            return yingmeiCustomName
        }

        fun getYingmeiUsb58Name(): String {
            return yingmeiUsb58Name
        }

    }
}
