/*
 * Gson model of the total-info response. response holds the unread total and one Item per notice
 * type. Response and Item are plain classes whose fields Gson fills through SerializedName, so
 * equals, hashCode and toString are written by hand over all their fields. Their list and string
 * fields are lateinit, so reading one that Gson did not set throws.
 */
package com.youzan.mobile.notice.frontend.main

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class NotificationEntityFromServer(@SerializedName("response") val response: Response) : BaseResponse() {

    class Response {
        /**
         * Maps the noticeTypeTotalInfos array. equals, hashCode and toString all read it, so they
         * throw if the JSON lacked it.
         */
        @SerializedName("noticeTypeTotalInfos") lateinit var items: List<Item>

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Response) return false

            // List equality compares the Items in order using Item.equals.
            if (items != other.items) return false
            if (unreadNum != other.unreadNum) return false

            return true
        }

        override fun hashCode(): Int {
            var result = items.hashCode()
            // Combines the hashes with a multiplier of 31; for example, an items hash of 5 and an
            // unreadNum of 2 give 31*5+2 = 157.
            result = 31 * result + unreadNum
            return result
        }

        override fun toString(): String {
            return "Response(items=$items, unreadNum=$unreadNum)"
        }

        /**
         * Although it is declared after the methods, it is still a field. It starts at 0 and keeps
         * that value when the JSON omits unReadCount.
         */
        @SerializedName("unReadCount") var unreadNum = 0
    }

    class Item {
        /**
         * Holds the createdAt value as a Long and stays 0 when it is absent.
         */
        @SerializedName("createdAt") var lastMessage = 0L

        override fun hashCode(): Int {
            var result = lastMessage.hashCode()
            // The Int fields are added directly, while the Long and the strings contribute their
            // own hashCode.
            result = 31 * result + isOpen
            result = 31 * result + noticeType
            result = 31 * result + unreadCount
            result = 31 * result + content.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false

            if (lastMessage != other.lastMessage) return false
            if (isOpen != other.isOpen) return false
            if (noticeType != other.noticeType) return false
            if (unreadCount != other.unreadCount) return false
            if (content != other.content) return false
            if (title != other.title) return false

            return true
        }

        /**
         * Kept as an Int from the JSON rather than converted to a Boolean.
         */
        @SerializedName("isOpen") var isOpen = 0

        override fun toString(): String {
            return "Item(lastMessage=$lastMessage, isOpen=$isOpen, noticeType=$noticeType, unreadCount=$unreadCount, content=$content, title=$title)"
        }

        @SerializedName("noticeType") var noticeType = 0
        @SerializedName("unReadCount") var unreadCount = 0
        /**
         * equals, hashCode and toString read content and title, so an Item missing either one
         * throws when those methods run.
         */
        @SerializedName("content") lateinit var content: String
        @SerializedName("noticeTypeName") lateinit var title: String
    }
}
