/*
 * Downloads a remote file once storage write permission is granted, then hands it on to the
 * preview. onCreate checks the FileInfo extra and fills the header, and the permission callback
 * starts download. The FileDownloader listener moves the progress bar, records the local path on
 * the FileInfo, then calls IMFilePreviewManager.previewFile and finishes. The running task is kept
 * in a field so onDestroy can pause it.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.Manifest
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.permission.PermissionManager
import com.youzan.mobile.zanim.frontend.permission.PermissionRequest

/**
 * A received file that is not on the device yet: shows its icon, name and size, downloads it to
 * [IMFilePreviewManager.getLocalFilePath] with a progress bar, then previews it and closes.
 */
class FileDownloadActivity : IMBaseActivity() {

    private var task: BaseDownloadTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_file_download)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val info = intent.getParcelableExtra<FileInfo>(IMFilePreviewManager.fileInfoKey)
        // Without a FileInfo, or with an empty remote path, there is nothing to fetch, so the
        // screen closes at once.
        if (info == null || info.remotePath.isEmpty()) {
            finish()
            return
        }
        val name = info.fileName ?: ""
        title = name
        findViewById<ImageView>(R.id.file_icon).setImageResource(IMFilePreviewManager.getFileIconRes(name))
        findViewById<TextView>(R.id.file_name).text = name
        findViewById<TextView>(R.id.file_size).text = info.fileSize
        // The download starts only from this request's granted callback, because the file is
        // written to the path IMFilePreviewManager picks on storage.
        PermissionManager.requestPermission(this, PermissionRequest(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                R.string.zanim_file_storage_permission_desc,
                R.string.zanim_file_storage_permission_denied,
                { download(info) }))
    }

    private fun download(info: FileInfo) {
        val progressBar = findViewById<ProgressBar>(R.id.download_progress)
        val status = findViewById<TextView>(R.id.download_status)
        status.setText(R.string.zanim_file_downloading)
        val localPath = IMFilePreviewManager.getLocalFilePath(info.remotePath)
        // setup runs before getImpl so the downloader has a context; passing the application
        // context keeps the activity out of the library's hands.
        FileDownloader.setup(applicationContext)
        task = FileDownloader.getImpl().create(info.remotePath)
                .setPath(localPath)
                .setListener(object : FileDownloadListenerAdapter() {
                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        if (totalBytes > 0) {
                            // The product is taken as Long so large sizes don't overflow Int
                            // before dividing: 30,000,000 of 60,000,000 bytes gives 3,000,000,000
                            // / 60,000,000 = 50. The check skips unknown totals (zero or less),
                            // which would divide by zero.
                            progressBar.progress = (soFarBytes.toLong() * 100 / totalBytes).toInt()
                        }
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        progressBar.progress = 100
                        // The local path is stored before previewFile so the preview gets the path
                        // of the copy just downloaded.
                        info.localPath = localPath
                        IMFilePreviewManager.previewFile(this@FileDownloadActivity, info)
                        finish()
                    }

                    override fun error(task: BaseDownloadTask?, throwable: Throwable?) {
                        // On error only the status text changes; the bar keeps its last value and
                        // the screen stays open.
                        status.setText(R.string.zanim_file_download_failed)
                    }
                })
        task?.start()
    }

    override fun onDestroy() {
        // leaving the screen stops the download
        task?.pause()
        super.onDestroy()
    }
}
