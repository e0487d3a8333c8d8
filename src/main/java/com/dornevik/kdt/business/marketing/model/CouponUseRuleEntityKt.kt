package com.dornevik.kdt.business.marketing.model

import android.os.Parcel

// A size of 0 is read back as null, matching how writeLongList stores a null list
internal fun Parcel.createLongList(): MutableList<Long>? {
    // The element count is read first, and that many longs follow it.
    val size = readInt()
    if (0 == size) {
        return null
    }
    val list = ArrayList<Long>(size)
    for (idx in 0 until size) {
        list.add(readLong())
    }
    return list
}

/**
 * A null list and an empty list are both written as just a count of 0, so after reading back both
 * become null.
 */
internal fun Parcel.writeLongList(list: MutableList<Long>?) {
    if (list == null) {
        this.writeInt(0)
    } else {
        this.writeInt(list.size)
        list.forEach {
            writeLong(it)
        }
    }
}
