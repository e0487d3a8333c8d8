/*
 * Launches the camera app to record into a file this activity names itself, and keeps that path in
 * saved state so the result can still be found if the activity is recreated while the camera app
 * is open. When the result comes back, it reads the length and a cover frame from the file and
 * writes the cover as a JPEG beside the video. Only then does it finish with the result extras.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File

/**
 * Records a short video for the chat with the device's camera app and hands back the file's
 * path, a cover frame, the length (ms) and the size (bytes). A cancelled or empty recording
 * finishes with RESULT_CANCELED.
 */
class VideoRecordActivity : IMBaseActivity() {

    companion object {
        const val EXTRA_VIDEO_PATH = "video_path"
        const val EXTRA_VIDEO_URL = "video_url"
        const val EXTRA_COVER_PATH = "cover_path"
        const val EXTRA_VIDEO_DURATION = "video_duration"
        const val EXTRA_VIDEO_SIZE = "video_size"
        /**
         * These are aliases of the two keys above, so either name reads the same extra.
         */
        const val EXTRA_DURATION = EXTRA_VIDEO_DURATION
        const val EXTRA_SIZE = EXTRA_VIDEO_SIZE

        private const val KEY_VIDEO_PATH = "record_video_path"
        private const val REQUEST_CAPTURE = 1
        private const val MAX_SECONDS = 15
    }

    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the path comes back from saved state and capture is not started again,
        // which would otherwise open a second camera and lose the first file.
        videoPath = savedInstanceState?.getString(KEY_VIDEO_PATH)
        if (savedInstanceState == null) {
            startCapture()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this, onActivityResult after a recreation would have a null path and report the
        // recording as cancelled.
        outState.putString(KEY_VIDEO_PATH, videoPath)
    }

    private fun startCapture() {
        // getExternalFilesDir returns null when external storage is unavailable, so the file then
        // goes to cacheDir/video.
        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(cacheDir, "video")
        dir.mkdirs()
        // The name carries the current milliseconds, e.g. im_video_<millis>.mp4, so each recording
        // gets its own file.
        val file = File(dir, "im_video_${System.currentTimeMillis()}.mp4")
        videoPath = file.absolutePath
        // The authority must match a FileProvider declared by the app; the camera app writes
        // through this content Uri, which is why the write grant is added below.
        val uri = FileProvider.getUriForFile(this, "$packageName.zanim.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // No app can handle the capture intent, so the caller gets RESULT_CANCELED at once.
        if (intent.resolveActivity(packageManager) == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) {
            return
        }
        val file = videoPath?.let { File(it) }
        // A camera app can report OK yet leave no file or an empty one; any such file is deleted
        // and the recording treated as cancelled.
        if (resultCode != Activity.RESULT_OK || file == null || !file.exists() || file.length() == 0L) {
            file?.delete()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        var duration = 0L
        var coverPath = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            // The length is in milliseconds; a missing or non-numeric value leaves it at 0.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            // The cover is written beside the video, e.g. im_video_123.mp4 gives
            // im_video_123_cover.jpg, as JPEG at quality 80; with no frame, coverPath stays empty.
            retriever.frameAtTime?.let { frame ->
                val cover = File(file.parentFile, file.nameWithoutExtension + "_cover.jpg")
                cover.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                coverPath = cover.absolutePath
            }
        } catch (e: RuntimeException) {
            // a file the retriever can't read still goes out, without length or cover
        } finally {
            // Runs on success and on failure, so the retriever's native resources are always
            // freed.
            retriever.release()
        }
        setResult(Activity.RESULT_OK, Intent()
                .putExtra(EXTRA_VIDEO_PATH, file.absolutePath)
                .putExtra(EXTRA_VIDEO_URL, "")
                .putExtra(EXTRA_COVER_PATH, coverPath)
                .putExtra(EXTRA_VIDEO_DURATION, duration)
                .putExtra(EXTRA_VIDEO_SIZE, file.length()))
        finish()
    }
}
