/*
 * Handle for the choose-record rationale dialog, with no grant step, because the dispatcher's
 * result handler calls chooseRecord itself. proceed re-requests the permissions under the shared
 * code and cancel calls onChooseRecordDenied; both stop silently if the weakly held fragment is
 * gone.
 */
package com.youzan.mobile.zanim.frontend.conversation

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ConversationFragmentChooseRecordPermissionRequest(
        target: ConversationFragment
) : PermissionRequest {
    private val targetRef = WeakReference<ConversationFragment>(target)

    override fun cancel() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.onChooseRecordDenied()
    }

    override fun proceed() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.requestPermissions(getChooseRecordPermissions(), getChooseRecordRequestCode())
    }
}
