package com.youzan.mobile.soloader

/**
 * One archive of native libraries to fetch: its library name, download address, version (a new
 * version is fetched again), whether it is loaded as soon as it is ready, its size in bytes and
 * the archive type ("zip").
 */
data class SoFileConfig(
        val soName: String,
        val url: String,
        val version: String,
        val autoLoad: Boolean,
        val fileSize: Long,
        val fileType: String
)
