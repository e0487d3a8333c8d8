/*
 * Signals a permission update by posting true to the shared LiveData once the stream completes.
 * Items and errors are ignored, so a stream that fails posts nothing. postValue, unlike setValue,
 * may be called off the main thread.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.medium.permission.UserPermissionManage
import rx.Subscriber

class PermissionUpdateSubscriber : Subscriber<Any>() {
    override fun onCompleted() {
        UserPermissionManage.getUserPermissionManage().permissionUpdateLiveData.postValue(true)
    }

    override fun onNext(t: Any?) {
        // no-op
    }

    override fun onError(e: Throwable?) {
        // no-op
    }

}
