package com.youzan.device.printer

/**
 * Fixed device name strings, exposed through getters.
 */
class JsDeviceNameConstant {

    companion object {
        /**
         * This one has no getter, so nothing outside the companion can read it.
         */
        private const val usb58EscName = "365USB58-ESCPrinter"
        /**
         * These are private vars but nothing here reassigns them. Each getter returns the literal
         * shown.
         */
        private var wifi365S1Name = "365S1wifi"
        private var wifi365Name = "365wifi"
        private var usb80Name = "365USB80-ESCPrinter"
        private var feie58Name = "feie58"
        private var bt58Name = "G58BT-ESCPrinter"
        private var usb58Name = "G58USB-ESCPrinter"
        private var sprt58Name = "sprt58"
        private var sprt80Name = "sprt80"
        private var sprtTl21Name = "sprttl21"
        private var sunmi58Name = "sunmi58"
        private var sunmiT1Name = "sunmiT1"
        /**
         * Note the hyphen. These strings must match exactly wherever the names are compared.
         */
        private var sunmiK1Name = "sunmi-k1"
        private var usbOtherName = "USBOTHER-ESCPrinter"
        private var wangposName = "wangpos"
        private var yilian58Name = "yilian58"
        private var yingmeiCustomName = "yingmeiCustom"
        private var yingmeiUsb58Name = "yingmeiUsb58"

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
