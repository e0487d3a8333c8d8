/*
 * Event compared by value: two events are equal when their private bizTag values match, and
 * hashCode returns bizTag itself, so equal events always hash alike.
 */
package com.youzan.mobile.studycentersdk.event

class StudyShopTagChangeEvent {
    private var bizTag: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is StudyShopTagChangeEvent) {
            if (bizTag == other.bizTag) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return bizTag
    }

    override fun toString(): String {
        return "StudyShopTagChangeEvent(bizTag=$bizTag)"
    }
}
