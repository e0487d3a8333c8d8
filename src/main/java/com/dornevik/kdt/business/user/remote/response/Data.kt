/*
 * Plain holder pairing a list of user behaviors with a count.
 */
package com.dornevik.kdt.business.user.remote.response

import com.dornevik.kdt.business.user.model.UserBehavior

data class Data(
    var behaviors: List<UserBehavior>,
    var count: Int
)
