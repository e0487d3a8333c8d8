/*
 * Holds a choose-picture permission request for a ConversationFragment and its view, referencing
 * the fragment weakly so the request cannot keep it alive. proceed requests the dispatcher's
 * permissions and code, grant runs choosePicture, and cancel calls onChoosePictureDenied; all
 * three do nothing once the fragment is collected.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ConversationFragmentChoosePicturePermissionRequest(
        target: ConversationFragment,
        private val view: View
) : GrantableRequest {
    private val targetRef = WeakReference<ConversationFragment>(target)

    override fun cancel() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.onChoosePictureDenied()
    }

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.choosePicture(view)
    }

    override fun proceed() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.requestPermissions(getChoosePicturePermissions(), getChoosePictureRequestCode())
    }
}
