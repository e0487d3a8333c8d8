/*
 * Wraps the behavior Data in a data field for UserBehaviorListResponse.
 */
package com.dornevik.kdt.business.user.remote.response

data class Response(
    var data: Data
)
