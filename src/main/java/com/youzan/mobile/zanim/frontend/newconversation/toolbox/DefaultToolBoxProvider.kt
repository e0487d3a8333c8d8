/*
 * Supplies the conversation's default toolbox entries, album and camera. Each ToolBox pairs a
 * label and an icon with a click handler that gets the tapped view and a context. Each handler
 * first logs an analytics event and then calls a permission-checking helper on the host
 * conversation fragment. The camera entry first checks that the device reports a camera.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.pm.PackageManager
import android.widget.Toast

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.choosePictureWithPermissionCheck
import com.youzan.mobile.zanim.frontend.newconversation.base.createTemporaryFileForTakePhotoWithPermissionCheck

class DefaultToolBoxProvider(val host: BaseConversationFragment) : IToolBoxProvider {
    override fun getToolBoxes(): List<ToolBox> {
        // A new list of ToolBox objects is built on every call.
        return listOf(
                ToolBox("相册", R.drawable.zanim_ic_album) { view, context ->
                    context.imAnalysisTrack(Analysis.cameraClickEvent)
                    // Both entries log Analysis.cameraClickEvent, so album and camera taps report
                    // the same event.
                    host.choosePictureWithPermissionCheck(view)
                },
                ToolBox("拍摄", R.drawable.zanim_ic_camera) { view, context ->
                    context.imAnalysisTrack(Analysis.cameraClickEvent)

                    // Devices without the camera feature get a short toast and skip the capture
                    // flow; packageManager!! throws if it is null.
                    if (!context.packageManager!!
                                    .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        Toast.makeText(context,
                                R.string.zanim_your_device_do_not_have_camera,
                                Toast.LENGTH_SHORT)
                                .show()
                    } else {
                        // The helper checks permissions before it creates the temporary photo
                        // file.
                        host.createTemporaryFileForTakePhotoWithPermissionCheck(view)
                    }
                }
        )
    }
}
