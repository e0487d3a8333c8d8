package com.youzan.mobile.biz.wsc.constant

/**
 * Constants of the goods editor: input limits, the default goods mark and the goods permission ids.
 */
object ItemConstant {

    /** Upper limits of the editor's number fields (the filters also cap the digit counts). */
    object Unit {
        /** Price, in yuan: 7 integer digits, 2 decimals. */
        const val maxPrice: Double = 9999999.99
        /** Stock: 11 integer digits. */
        const val maxStock: Double = 99999999999.0
        /** Weight, in kilograms: 7 integer digits, 3 decimals. */
        const val maxWeight: Double = 9999999.999
    }

    object ItemType {
        /** Mark code of ordinary goods (no special business mark). */
        const val defaultMarkCode: String = "000000000000"
    }

    /** Goods management permission ids: edit, delete, put on shelf, take off shelf, group, add, batch manage. */
    object WscPermission {
        const val permA: Long = 106101101L
        const val permB: Long = 106101102L
        const val permC: Long = 106101103L
        const val permD: Long = 106101104L
        const val permE: Long = 106101105L
        const val permF: Long = 106101106L
        const val permG: Long = 106101107L
    }
}
