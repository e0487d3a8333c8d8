/*
 * Assigns integer type codes and matching permission strings to USB receipt printers, and sorts a
 * UsbDevice into one of those codes. detectPrinterType first compares the device's vendor and
 * product IDs against fixed pairs. For devices that match no pair, it falls back to name or
 * interface-class tests, and returns defaultType when nothing matches. permissionByType links each
 * non-default type code to its string, so callers can go from a detected type to its permission
 * string. All values live in a companion object, so they are shared and need no instance.
 */
package com.youzan.device.printer

import android.hardware.usb.UsbDevice

class UsbPrinterConstant {
    companion object {


        @JvmField val defaultType = 100000
        fun getDefaultType(): Int {
            return defaultType
        }

        @JvmField val gprinter58pType = 100001
        fun getGprinter58pType(): Int {
            return gprinter58pType
        }

        @JvmField val type365Printer58 = 100002
        fun getType365Printer58(): Int {
            return type365Printer58
        }

        @JvmField val typeYmPrinter58 = 100003
        fun getTypeYmPrinter58(): Int {
            return typeYmPrinter58
        }

        @JvmField val type365Printer80 = 100004
        fun getType365Printer80(): Int {
            return type365Printer80
        }

        @JvmField val typeOtherPrinter58 = 100005

        fun getTypeOtherPrinter58(): Int {
            return typeOtherPrinter58
        }

        @JvmField val typeWintecPrinter58 = 100006

        fun getTypeWintecPrinter58(): Int {
            return typeWintecPrinter58
        }

        @JvmField val gprinter58pPermission = "com.youzan.device.printer.USB_PERMISSION_GPRINTER58P"
        fun getGprinter58pPermission(): String {
            return gprinter58pPermission
        }

        @JvmField val type365Printer58Permission = "com.youzan.device.printer.USB_PERMISSION_365PRINTER58"
        fun getType365Printer58Permission(): String {
            return type365Printer58Permission
        }

        @JvmField val type365Printer80Permission = "com.youzan.device.printer.USB_PERMISSION_365PRINTER80"
        fun getType365Printer80Permission(): String {
            return type365Printer80Permission
        }

        @JvmField val ymPrinter58Permission = "com.youzan.device.printer.USB_PERMISSION_YMPRINTER58"
        fun getYmPrinter58Permission(): String {
            return ymPrinter58Permission
        }

        @JvmField val wintecPrinter58Permission = "com.youzan.device.printer.USB_PERMISSION_WINTECPRINTER58"
        fun getWintecPrinter58Permission(): String {
            return wintecPrinter58Permission
        }


        @JvmField val otherPrinter58Permission = "com.youzan.device.printer.USB_PERMISSION_OTHERPRINTER58"
        fun getOtherPrinter58Permission(): String {
            return otherPrinter58Permission
        }

        /**
         * Covers the six specific types but not defaultType. A lookup with the default code, or
         * with any unknown code, therefore yields null from the map.
         */
        @JvmField val permissionByType = mapOf(gprinter58pType to gprinter58pPermission,
                type365Printer58 to type365Printer58Permission, typeYmPrinter58 to ymPrinter58Permission,
                type365Printer80 to type365Printer80Permission, typeWintecPrinter58 to wintecPrinter58Permission,
                typeOtherPrinter58 to otherPrinter58Permission)

        fun getPermissionByType(): Map<Int, String> {
            return permissionByType
        }

        /**
         * Returns one of the type codes for a device, and a null device goes straight to
         * defaultType. Example: vendor 1317 with product 42754 fails the first three branches and
         * returns type365Printer58, which is 100002.
         */
        fun detectPrinterType(device: UsbDevice?): Int {
            if (device != null) {
                // The explicit vendor/product pairs below are checked in order and the first match
                // wins, so a pair listed in two branches would resolve to the earlier branch.
                val mVendorId = device.vendorId
                val mProductId = device.productId
                //gpprint58
                if (mVendorId == 34918 && mProductId == 256 ||
                        mVendorId == 1137 && mProductId == 85 ||
                        mVendorId == 6790 && mProductId == 30084 ||
                        mVendorId == 26728 && mProductId == 512 ||
                        mVendorId == 26728 && mProductId == 256 ||
                        mVendorId == 26728 && mProductId == 768 ||
                        mVendorId == 26728 && mProductId == 1024 ||
                        mVendorId == 26728 && mProductId == 1280 ||
                        mVendorId == 26728 && mProductId == 1536 ||
                        mVendorId == 7358 && mProductId == 2)
                    // Any one of these ten pairs selects gprinter58pType; six of them share vendor
                    // 26728 and differ only by product ID.
                    return gprinter58pType
                //365 80
                else if (mVendorId == 10473 && mProductId == 22546) {
                    return type365Printer80
                }
                //ym 58
                else if (mVendorId == 7072 && mProductId == 8767) {
                    return typeYmPrinter58
                }
                //365 58
                else if (mVendorId == 1317 && mProductId == 42754) {
                    return type365Printer58
                }
                //wintech sprt58
                else if (mVendorId == 1155 && mProductId == 30016 || mVendorId == 1046 && mProductId == 30016) {
                    // Two different vendor IDs with the same product ID 30016 both map to
                    // typeWintecPrinter58.
                    return typeWintecPrinter58
                }
                //未知设备，实验其他打印机
                else {
                    // An unlisted device counts as a printer only through the tests below;
                    // otherwise the method falls through to defaultType.
                    var isPrinterDevice = false
                    // UsbDevice manufacturer, product and interface names are only available from
                    // API 21, so older systems test the interface class instead.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        val manufacturerName = device.manufacturerName?.toLowerCase()
                        // A null name counts as no match. The test is a lowercase substring
                        // search, so a product name such as "Thermal Printer" becomes "thermal
                        // printer" and matches "print".
                        val isManufacturerMatch = manufacturerName?.contains("print") ?: false
                        val productName = device.productName?.toLowerCase()
                        val isProductNameMatch = productName?.contains("print") ?: false
                        var isInterfaceNameMatch = false
                        // Only the first interface is inspected, and a device with zero interfaces
                        // has no interface name to match.
                        val anInterface = if (device.interfaceCount > 0)
                            device.getInterface(0) else null
                        if (anInterface != null) {
                            val interfaceName = anInterface.name?.toLowerCase()
                            isInterfaceNameMatch = interfaceName?.contains("print") ?: false
                        }//end if
                        // Uses the non-short-circuit or, so all three results are combined, and
                        // any single match marks the device as a printer.
                        isPrinterDevice = isManufacturerMatch or
                                isProductNameMatch or
                                isInterfaceNameMatch

                    }//end if
                    else {
                        var isInterfaceClassMatch = false
                        val anInterface = if (device
                                        .interfaceCount > 0)
                            device.getInterface(0)
                        else
                            null
                        if (anInterface != null) {
                            val interfaceClass = anInterface
                                    .interfaceClass
                            isInterfaceClassMatch = interfaceClass == 7//is printer
                        }//end if
                        isPrinterDevice = isInterfaceClassMatch
                    }//end if

                    if (isPrinterDevice) {
                        // Every match from these tests reports typeOtherPrinter58, which is
                        // 100005, without telling models apart.
                        return typeOtherPrinter58
                    }
                }
            }//end if
            // Reached for a null device, or for an unlisted device that none of the tests
            // recognised.
            return defaultType
        }
    }

}
