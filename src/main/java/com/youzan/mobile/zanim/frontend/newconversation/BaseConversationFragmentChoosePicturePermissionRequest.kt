/*
 * Holds a pending choose-picture action for BaseConversationFragment through a weak reference, so
 * the request does not keep the fragment alive. proceed requests the picture permissions under the
 * choose-picture code, grant opens the media picker on the stored view, and cancel shows the
 * storage toast. Each of them does nothing once the fragment has been collected.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class BaseConversationFragmentChoosePicturePermissionRequest(target: BaseConversationFragment,
                                                                      private val view: View) : GrantableRequest {
    private val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

    override fun cancel() {
        weakTarget.get()?.apply {
            showCannotReadStorageToast()
        }
    }

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.openMediaPicker(view)
    }

    override fun proceed() {
        weakTarget.get()?.apply {
            val permissions = getPicturePermissions()
            requestPermissions(permissions, getChoosePictureRequestCode())
        }
    }

}
