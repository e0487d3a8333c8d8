/*
 * Models a tree of categories in which each node holds its children and its parent, and setting
 * parent updates the parent's child list too. A new node adopts the children it is given, and
 * equality compares title, id and children recursively.
 */
package com.youzan.mobile.zanim.model.summary

class Category(
        val title: String,
        val id: Long = 0,
        var children: List<Category> = mutableListOf()
) {
    /**
     * Each child's setter finds this node already holds it, so it links back without appending it
     * again.
     */
    init {
        children.forEach {
            it.parent = this
        }
    }

    /**
     * Null detaches this node from the old parent's list, and a new parent gets this node appended
     * unless it already holds it. Both cases assign a new list to children.
     */
    var parent: Category? = null
        set(value) {
            if (value == null) {
                field?.let {
                    it.children -= this
                }
            } else {
                if (!value.children.contains(this)) {
                    value.children += this
                }
            }
            field = value
        }

    /**
     * parent is left out, so comparison only walks down through children and never loops back up
     * the tree.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else if (other !is Category)
            false
        else
            title == other.title && id == other.id && children == other.children
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(title=$title, id=$id, children=$children)"
    }
}
