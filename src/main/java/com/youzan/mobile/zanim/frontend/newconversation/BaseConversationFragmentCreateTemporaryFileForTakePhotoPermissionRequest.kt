/*
 * Holds a pending take-photo action for BaseConversationFragment through a weak reference. proceed
 * requests write-storage permission under the temp-file code and grant calls takePhoto with the
 * stored view; both are skipped once the fragment has been collected.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class BaseConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(target: BaseConversationFragment, private val view: View) : GrantableRequest {
    private val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.takePhoto(view)
    }

    override fun proceed() {
        weakTarget.get()?.apply {
            val permissions = getWriteStoragePermissions()
            requestPermissions(permissions, getTempFileRequestCode())
        }
    }

    /**
     * Declining shows nothing to the user here.
     */
    override fun cancel() {
    }

}
