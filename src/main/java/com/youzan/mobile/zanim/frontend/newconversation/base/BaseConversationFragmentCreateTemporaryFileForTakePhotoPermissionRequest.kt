/*
 * Keeps a pending photo capture that needs write-storage permission, tied to the view that started
 * it. The fragment is held weakly, and each callback does nothing once the fragment is gone.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class BaseConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(target: BaseConversationFragment, private val view: View) : GrantableRequest {
    private val targetRef: WeakReference<BaseConversationFragment> = WeakReference(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.capturePhoto(view)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        // Asks the system for write-storage permission under the create-temporary-file request
        // code.
        target.requestPermissions(getCreateTemporaryFilePermissions(), getCreateTemporaryFileRequestCode())
    }

    override fun cancel() {
        // No action on cancel.
    }
}
