/*
 * Holds a column's count, id, image URL and title, compared and hashed by value.
 */
package com.youzan.mobile.studycentersdk.remote.response

class Column {

    private var count: Int = 0

    private var id: Int = 0

    private var imgUrl: String = ""

    private var title: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Column) return false

        return count == other.count && id == other.id && imgUrl == other.imgUrl && title == other.title

    }

    override fun hashCode(): Int {
        // Folds each field in as 31 * result + next; count 2 and id 5 give 31*2+5 = 67 before the
        // two strings are added.
        var result = count
        result = 31 * result + id
        result = 31 * result + imgUrl.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "Column(count=$count, id=$id, imgUrl=$imgUrl, title=$title)"
    }
}
