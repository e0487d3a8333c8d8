/*
 * Ignores its input and returns the permission verifier's staff-permission refresh stream for the
 * key, business id and staff id given at construction, passing both ids as decimal strings.
 */
package com.dornevik.kdt.business

import com.youzan.bizperm.PermVerifier
import rx.Observable
import rx.functions.Func1

class StaffPermRefresher(private val key: String, private val bizId: Long, private val staffId: Long): Func1<Any, Observable<Any>> {
    override fun call(t: Any?): Observable<Any> {
        return PermVerifier.getInstance().refreshStaffPerm(key,bizId.toString(),staffId.toString())
    }

}
