/*
 * Holds six private solution fields, with hand-written equality, hashing and text form that use
 * all of them.
 */
package com.youzan.mobile.studycentersdk.remote.response

class SolutionDetailData {
    /**
     * Each lateinit field must be set before equals, hashCode or toString is called, or reading it
     * throws.
     */
    private lateinit var cloudApps: List<CloudApp>
    private lateinit var columns: List<Column>
    private lateinit var contents: List<Content>
    private var id: Int = 0
    private var provider: Int = 0
    private lateinit var title: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolutionDetailData) return false
        if (cloudApps != other.cloudApps) return false
        if (columns != other.columns) return false
        if (contents != other.contents) return false
        if (id != other.id) return false
        if (provider != other.provider) return false
        if (title != other.title) return false
        return true
    }

    /**
     * Combines the fields in declaration order with a multiplier of 31. For example, empty lists
     * (hash 1) give 1, 32 and 993, then an id of 0 gives 30783 and a provider of 0 gives 954273,
     * before the title is added.
     */
    override fun hashCode(): Int {
        var result = cloudApps.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + contents.hashCode()
        result = 31 * result + id
        result = 31 * result + provider
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "SolutionDetailData(cloudApps=$cloudApps, columns=$columns, contents=$contents, id=$id, provider=$provider, title=$title)"
    }
}
