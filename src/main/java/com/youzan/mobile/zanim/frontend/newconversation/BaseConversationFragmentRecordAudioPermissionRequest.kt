/*
 * Holds a touch-to-talk gesture that needs the audio permission so it can be replayed once
 * granted. The fragment is held weakly, so after it is collected grant and proceed do nothing.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseConversationFragmentRecordAudioPermissionRequest(
    target: BaseConversationFragment,
    private val v: View,
    private val e: MotionEvent
) : GrantableRequest {

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.dispatchTouchToTalk(v, e)
    }

    override fun proceed() {
        val fragment: Fragment = weakTarget.get() ?: return
        // Only starts the system request; the stored touch is dispatched only if grant is called
        // later.
        fragment.requestPermissions(PERMISSION_AUDIO, REQUEST_AUDIO)
    }

    /**
     * On denial the stored touch is simply dropped and never dispatched.
     */
    override fun cancel() {}

    private val weakTarget: WeakReference<BaseConversationFragment> = WeakReference(target)

}
