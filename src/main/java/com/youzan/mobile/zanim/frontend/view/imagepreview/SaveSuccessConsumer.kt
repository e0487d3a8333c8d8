package com.youzan.mobile.zanim.frontend.view.imagepreview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import io.reactivex.functions.Consumer

import java.io.File
import java.io.IOException

internal class SaveSuccessConsumer : Consumer<Boolean> {

    lateinit var context: Context
    lateinit var filePath: String
    lateinit var displayName: String

    /**
     * Registers the saved file in the media store and triggers a scan so it shows up in galleries.
     * Nothing happens when the flag is false; otherwise the toast shows even if registration fails.
     */
    override fun accept(t: Boolean) {
        if (!t) return
        try {
            MediaStore.Images.Media.insertImage(context.contentResolver, filePath, displayName, null)
            val uri = Uri.fromFile(File(filePath))
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Runs after the try, so an IOException from the media store does not stop the toast.
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
    }

}
