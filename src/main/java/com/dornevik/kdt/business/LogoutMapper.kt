/*
 * Maps any Boolean upstream value to the IM logout stream, ignoring the value itself.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.medium.im.IMManager
import io.reactivex.Observable
import io.reactivex.functions.Function

object LogoutMapper : Function<Boolean, Observable<String>> {
    override fun apply(it: Boolean): Observable<String> {
        return IMManager.logout()
    }

}
