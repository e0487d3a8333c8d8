/*
 * Holds the storage request made before creating the take-photo temporary file, along with the
 * view to pass back. grant calls createTemporaryFileForTakePhoto and proceed asks for the
 * dispatcher's permissions and code; both are skipped once the weakly held fragment is collected,
 * and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(
        target: ConversationFragment,
        private val view: View
) : GrantableRequest {
    private val targetRef = WeakReference<ConversationFragment>(target)


    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.createTemporaryFileForTakePhoto(view)
    }

    override fun proceed() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.requestPermissions(getCreateTemporaryFilePermissions(), getCreateTemporaryFileRequestCode())
    }

    override fun cancel() {
    }
}
