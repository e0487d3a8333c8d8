/*
 * Keeps the target photo file so that, once camera permission is granted, grant calls
 * takePhotoWithPermission with it. proceed requests the camera permission under the dispatcher's
 * code; both return early if the weakly held fragment was collected, and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation

import java.io.File
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ConversationFragmentTakePhotoPermissionRequest(
        target: ConversationFragment,
        private val photoFile: File
) : GrantableRequest {
    private val targetRef = WeakReference<ConversationFragment>(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.takePhotoWithPermission(photoFile)
    }

    override fun proceed() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.requestPermissions(getTakePhotoPermissions(), getTakePhotoRequestCode())
    }

    override fun cancel() {
    }
}
