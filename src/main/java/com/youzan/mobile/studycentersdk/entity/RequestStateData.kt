/*
 * Wraps an error message with value semantics: instances are equal when their errMag strings
 * match, and hashCode hashes that same string to stay consistent.
 */
package com.youzan.mobile.studycentersdk.entity

class RequestStateData (
        val errMag:String = ""
){
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is RequestStateData) {
            if (errMag == other.errMag) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return errMag.hashCode()
    }

    override fun toString(): String {
        return "RequestStateData(errMag=$errMag)"
    }

}
