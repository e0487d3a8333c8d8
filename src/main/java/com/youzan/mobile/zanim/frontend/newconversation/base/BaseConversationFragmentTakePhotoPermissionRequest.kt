/*
 * Keeps a pending camera launch bound to its target photo file, holding the fragment weakly.
 * proceed requests camera permission under the take-photo code. The answer then reaches the
 * dispatcher, which grants the stored request and opens the camera for the file.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import java.io.File
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class BaseConversationFragmentTakePhotoPermissionRequest(target: BaseConversationFragment, private val photoFile: File) : GrantableRequest {
    private val targetRef: WeakReference<BaseConversationFragment> = WeakReference(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.openCamera(photoFile)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        target.requestPermissions(getTakePhotoPermissions(), getTakePhotoRequestCode())
    }

    override fun cancel() {
        // No action on cancel.
    }
}
