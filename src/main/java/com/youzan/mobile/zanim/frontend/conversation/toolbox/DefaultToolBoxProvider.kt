/*
 * Builds the conversation screen's two toolbox entries, album and camera, which share the host
 * fragment; each click logs a tool-box analytics event, then hands off to the permissions
 * dispatcher, so the fragment's picture or photo action runs behind the runtime permission check.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragmentPermissionsDispatcher
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.sendAnalyticsEvent

/**
 * 默认的工具箱项提供者
 *
 */
class DefaultToolBoxProvider(
        val host: ConversationFragment
) : IToolBoxProvider {

    override fun customToolBoxes(): List<ToolBox> {
        val albumToolBox = ToolBox(title = "\u76f8\u518c", iconResource = R.drawable.zanim_ic_album, onClick = { view: View, context: Context ->
            context.imAnalysisTrack(Analysis.CLICK_TOOL_BOX)
            ConversationFragmentPermissionsDispatcher.choosePictureWithPermissionCheck(host, view)
        })
        // The label lets the early return exit only this click handler rather than the whole
        // method.
        val takePhotoToolBox = ToolBox(title = "\u62cd\u6444", iconResource = R.drawable.zanim_ic_camera, onClick = takePhoto@{ view: View, context: Context ->
            context.imAnalysisTrack(Analysis.CLICK_TOOL_BOX)
            val pm = context.packageManager!!
            // Without a camera the user only sees a toast; no permission request or temporary
            // photo file is started.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
                return@takePhoto
            }
            ConversationFragmentPermissionsDispatcher.createTemporaryFileForTakePhotoWithPermissionCheck(host, view)
        })
        // The list holds exactly two entries, album first, then camera.
        val toolboxes = ArrayList<ToolBox>()
        toolboxes.add(albumToolBox)
        toolboxes.add(takePhotoToolBox)
        return toolboxes
    }

}
