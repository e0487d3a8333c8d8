/*
 * Keeps a pending choose-picture action for the permission flow. The fragment is held only weakly,
 * so a request kept across the permission dialog does not keep the fragment alive. Every callback
 * silently does nothing once the fragment has been collected.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class BaseConversationFragmentChoosePicturePermissionRequest(target: BaseConversationFragment, private val view: View) : GrantableRequest {
    private val targetRef: WeakReference<BaseConversationFragment> = WeakReference(target)

    override fun cancel() {
        // Declining shows the storage error instead of opening the selector.
        val target = targetRef.get() ?: return
        target.showStorageError()
    }

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.openPictureSelector(view)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        // Uses the same code as the dispatcher, so the answer reaches the choose-picture branch of
        // onRequestPermissionsResult, which calls grant on the stored request.
        target.requestPermissions(getChoosePicturePermissions(), getChoosePictureRequestCode())
    }
}
