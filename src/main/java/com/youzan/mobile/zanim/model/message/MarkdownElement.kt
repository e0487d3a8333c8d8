/*
 * Holds an integer element type, an optional content object of any type and a source string, with
 * equality, hashing and text output over all three.
 */
package com.youzan.mobile.zanim.model.message

/**
 * markdown element model
 *
 */
class MarkdownElement(val elementType: Int,
                      val content: Any?,
                      val sourceContent:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkdownElement) return false

        if (elementType != other.elementType) return false
        // Content is compared through its own equals, so two elements match only if the content
        // type defines value equality.
        if (content != other.content) return false
        if (sourceContent != other.sourceContent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = elementType
        // Null content contributes 0 to the hash, matching the null-equals-null case in equals.
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + sourceContent.hashCode()
        return result
    }

    override fun toString(): String {
        return "MarkdownElement(elementType=$elementType, content=$content, sourceContent=$sourceContent)"
    }


}
