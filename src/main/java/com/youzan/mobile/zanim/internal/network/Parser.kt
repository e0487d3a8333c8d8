package com.youzan.mobile.zanim.internal.network

/**
 * Reads one protocol line; the channel hands every line it receives to each of its parsers.
 */
interface Parser {
    fun parse(content: String)
}
