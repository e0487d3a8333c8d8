/*
 * Defers opening the camera on a given photo file until the camera permission is granted. proceed
 * asks the fragment for the permission and grant opens the camera.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.v4.app.Fragment

import java.io.File
import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseConversationFragmentTakePhotoPermissionRequest(
    target: BaseConversationFragment,
    private val photoFile: File
) : GrantableRequest {

    /**
     * Runs the guarded action once the permission is granted.
     */
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.openCamera(photoFile)
    }

    override fun proceed() {
        val fragment: Fragment = weakTarget.get() ?: return
        fragment.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA)
    }

    /**
     * On denial the photo file is left unused.
     */
    override fun cancel() {}

    /**
     * Weak, so a waiting request does not keep the fragment alive.
     */
    private val weakTarget: WeakReference<BaseConversationFragment>

    init {
        val temp = target
        weakTarget = WeakReference(temp)
    }

}
