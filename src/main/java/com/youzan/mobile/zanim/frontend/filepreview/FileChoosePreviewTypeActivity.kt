/*
 * Shows a received file's icon, name and size from the FileInfo passed under
 * IMFilePreviewManager.fileInfoKey, and lets the user hand the local copy to another app. With no
 * FileInfo extra the screen closes before any view is filled.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity

/**
 * A received file that the X5 reader can't show (see [IMFilePreviewManager.previewFile]): its icon,
 * name and size, and a button that opens it in another app.
 */
class FileChoosePreviewTypeActivity : IMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_file_choose_preview_type)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val info = intent.getParcelableExtra<FileInfo>(IMFilePreviewManager.fileInfoKey)
        if (info == null) {
            finish()
            return
        }
        // A null file name is shown as an empty title and label, and is passed to getFileIconRes
        // as an empty string.
        val name = info.fileName ?: ""
        title = name
        findViewById<ImageView>(R.id.file_icon).setImageResource(IMFilePreviewManager.getFileIconRes(name))
        findViewById<TextView>(R.id.file_name).text = name
        findViewById<TextView>(R.id.file_size).text = info.fileSize
        val open = findViewById<Button>(R.id.file_open_other_app)
        val localPath = info.localPath
        // The button is disabled when localPath is null or empty, so the !! in the click handler
        // only runs with a non-empty path.
        open.isEnabled = !TextUtils.isEmpty(localPath)
        open.setOnClickListener { IMFilePreviewManager.openWithExternalApp(this, localPath!!) }
    }
}
