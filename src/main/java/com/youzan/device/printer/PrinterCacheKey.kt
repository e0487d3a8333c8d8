/*
 * Provides fixed string cache keys, one for each printer connection type and model. They are
 * exposed through read-only companion properties, and each key's text is identical to its
 * constant's name, so the value stored under a key and the key name always match.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
class PrinterCacheKey {
    companion object {
        /**
         * These are private vars, but nothing in this class reassigns them, so every getter
         * returns the initial text shown here.
         */
        private var KEY_USB_GPRINTER_58 = "KEY_USB_GPRINTER_58"
        private var KEY_BT_GPRINTER_58 = "KEY_BT_GPRINTER_58"
        private var KEY_CLOUD_YMPRINTER_58 = "KEY_CLOUD_YMPRINTER_58"
        private var KEY_BT_SPRT_58 = "KEY_BT_SPRT_58"
        private var KEY_BT_SPRT_80 = "KEY_BT_SPRT_80"
        private var KEY_BT_SPRT_TL21 = "KEY_BT_SPRT_TL21"
        private var KEY_BT_SUNMI = "KEY_BT_SUNMI"
        private var KEY_BT_OTHER = "KEY_BT_OTHER"
        private var KEY_CLOUD_365_S1 = "KEY_CLOUD_365_S1"
        private var KEY_CLOUD_365_S2 = "KEY_CLOUD_365_S2"
        private var KEY_CLOUD_FEIE_58 = "KEY_CLOUD_FEIE_58"
        private var KEY_CLOUD_YILIAN_58 = "KEY_CLOUD_YILIAN_58"

        /**
         * Each getter reads the private backing value on every access. Callers can read the keys
         * but cannot assign them.
         */
        val usbGprinter58Key: String
            get() = KEY_USB_GPRINTER_58

        val btGprinter58Key: String
            get() = KEY_BT_GPRINTER_58

        val cloudYmprinter58Key: String
            get() = KEY_CLOUD_YMPRINTER_58

        val btSprt58Key: String
            get() = KEY_BT_SPRT_58

        val btSprt80Key: String
            get() = KEY_BT_SPRT_80

        val btSprtTl21Key: String
            get() = KEY_BT_SPRT_TL21

        val btSunmiKey: String
            get() = KEY_BT_SUNMI

        val btOtherKey: String
            get() = KEY_BT_OTHER

        val cloud365S1Key: String
            get() = KEY_CLOUD_365_S1

        val cloud365S2Key: String
            get() = KEY_CLOUD_365_S2

        val cloudFeie58Key: String
            get() = KEY_CLOUD_FEIE_58

        val cloudYilian58Key: String
            get() = KEY_CLOUD_YILIAN_58

    }
}
