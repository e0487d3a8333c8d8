/*
 * Carries the view and MotionEvent of a hold-to-talk touch so that grant can replay
 * onHoldToTalkTouch with them. proceed requests the record-audio permission under the dispatcher's
 * code; both do nothing if the weakly held fragment is gone, and cancel does nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ConversationFragmentRecordAudioPermissionRequest(
        target: ConversationFragment,
        private val view: View,
        private val event: MotionEvent
) : GrantableRequest {
    private val targetRef = WeakReference<ConversationFragment>(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        target.onHoldToTalkTouch(view, event)
    }

    override fun proceed() {
        val __weakTarget = targetRef.get() ?: return
        __weakTarget.requestPermissions(getRecordAudioPermissions(), getRecordAudioRequestCode())
    }

    override fun cancel() {
    }
}
