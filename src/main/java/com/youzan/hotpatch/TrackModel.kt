/*
 * Status, optional reason and code; @JvmOverloads gives Java callers shorter constructors.
 */
package com.youzan.hotpatch

class TrackModel
@JvmOverloads
constructor(
        val status: Int,
        val reason: String? = null,
        val code: Int = -1000
)
