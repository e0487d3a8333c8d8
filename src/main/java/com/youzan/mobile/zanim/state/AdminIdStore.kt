package com.youzan.mobile.zanim.state

/**
 * The staff (admin) id and shop (kdt) id of the signed-in IM account, as CoreClient reads them
 * from the IM server's auth reply; null until the connection has authenticated, "" when the reply
 * held none.
 */
object AdminIdStore {

    @Volatile
    var adminId: String? = null

    @Volatile
    var kdtId: String? = null

    /** The shop id under its other name. */
    val shopId: String?
        get() = kdtId
}
