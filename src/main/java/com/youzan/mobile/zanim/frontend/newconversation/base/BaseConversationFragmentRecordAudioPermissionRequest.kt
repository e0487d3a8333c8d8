/*
 * Keeps a pending audio recording together with the view and touch event that started it. When
 * permission is granted, grant replays that same event into recordAudio. The fragment is held
 * weakly, so each callback does nothing after it is collected.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class BaseConversationFragmentRecordAudioPermissionRequest(target: BaseConversationFragment, private val v: View, private val e: MotionEvent) : GrantableRequest {
    private val targetRef: WeakReference<BaseConversationFragment> = WeakReference(target)

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = targetRef.get() ?: return
        // Passes the original MotionEvent, so recording resumes with the press that triggered the
        // check.
        target.recordAudio(v, e)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        target.requestPermissions(getRecordAudioPermissions(), getRecordAudioRequestCode())
    }

    override fun cancel() {
        // No action on cancel.
    }
}
