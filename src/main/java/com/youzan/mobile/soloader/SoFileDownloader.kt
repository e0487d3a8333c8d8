/*
 * Downloads a list of native library files over HTTP, one at a time on a single background thread,
 * and reports the batch to a caller when every file has an outcome. download queues one
 * DownloadTask per config, and each task reports to a shared per-file callback. That callback
 * updates the library's status in ZanSoLoaderSDK, loading it first when autoLoad is set, and
 * collects the results. The volatile downloading flag stops a second batch from starting while one
 * is in flight; it is cleared when the last result arrives or when queuing throws.
 */
package com.youzan.mobile.soloader

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object SoFileDownloader {
  private const val TAG = "zan_so_loader"

  /**
   * Set by download and cleared only from the per-file callback or download's catch block, so it
   * spans the whole batch, not just the synchronized call.
   */
  @Volatile private var downloading = false

  private val executor by lazy {
    Executors.newSingleThreadExecutor()
  }

  private fun unzipFile(path: String): Boolean {
    val file = File(path)

    if (!file.exists()) return false

    Log.d(
        TAG,
        "unzip file path=${file.parent}" + ", fileName:${file.name}" + " size: ${file.length()}"
    )

    return try {
      ZipUtils.unzip(file.parent, file.name)
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }

  /**
   * Returns silently, without calling the callback, if a batch is already running or the SDK is
   * disabled.
   */
  @Synchronized
  fun download(configs: List<SoFileConfig>, callback: DownloadTasksCallback) {
    if (downloading) return
    if (!ZanSoLoaderSDK.enabled) return

    Log.d(TAG, "Download tasks start, size is ${configs.size}")

    downloading = true

    try {

      val results = mutableListOf<DownloadResult>()

      // All tasks run on the one executor thread, so this callback and the results list are only
      // touched from that thread.
      val singleCallback = object : SingleDownloadCallback {
        override fun onDownloadResult(result: DownloadResult) {
          val name = result.config.soName ?: ""
          if (result.success) {
            // loadLibrary is called only when autoLoad is true; a failed load leaves the status at
            // DOWNLOAD_SUCCESS rather than marking a failure.
            if (result.config.autoLoad && ZanSoLoaderSDK.loadLibrary(result.config.soName)) {
              ZanSoLoaderSDK.setSoStatus(result.config.soName, ZanSoLoaderSDK.SoStatus.LOAD_SUCCESS)
            } else {
              ZanSoLoaderSDK.setSoStatus(result.config.soName, ZanSoLoaderSDK.SoStatus.DOWNLOAD_SUCCESS)
            }
            Log.d(TAG, "$name download success")
          } else {
            Log.e(TAG, "${result.config.soName} download failed")
          }
          results.add(result)
          // Completion is decided by count: with three configs, the third result fires
          // onAllFinished with all three, in the order the tasks finished.
          if (results.size == configs.size) {
            callback.onAllFinished(results)
            downloading = false
          }
        }
      }

      // The executor is single-threaded, so these downloads run one after another in list order.
      configs.forEach {
        val task =
          DownloadTask(it, ZanSoLoaderSDK.getSoPath(it.soName), singleCallback)
        executor.submit(task)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      downloading = false
    }
  }

  private fun deleteFile(path: String) {
    try {
      val file = File(path)
      if (file.exists()) {
        val deleted = file.delete()
        if (deleted) {
          Log.e(TAG, "delete file $path success")
        }
      }
    } catch (e: Exception) {
      Log.e(TAG, "delete file $path failed")
    }
  }

  data class DownloadResult(val config: SoFileConfig, val success: Boolean)

  internal interface SingleDownloadCallback {
    fun onDownloadResult(result: DownloadResult)
  }

  private class DownloadTask(
    private val config: SoFileConfig,
    private val path: String,
    private val onFinish: SingleDownloadCallback
  ) : Runnable {

    override fun run() {

      val httpUrl = config.url
      val name = config.soName

      // A zip is saved next to the target, for example path /libs/libfoo.so gives
      // /libs/libfoo.so.zip, then unpacked beside it.
      val fileName = if (config.fileType == "zip") path + ".zip" else path

      Log.e(TAG, "Start download $name, target path:$path")
      ZanSoLoaderSDK.tracker?.track("so_loader_download_start", mapOf("libName" to name))

      // Both the archive and the target are removed first, so a failed download leaves no earlier
      // copy in place.
      deleteFile(fileName)
      deleteFile(path)

      var success = false

      var connection: HttpURLConnection? = null
      var inputStream: InputStream? = null

      try {
        val url = URL(httpUrl)
        connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.requestMethod = "GET"
        connection.connect()

        // Only HTTP 200 is written to disk; any other code is tracked with its value and leaves
        // success false.
        if (connection.responseCode == 200) {
          inputStream = connection.inputStream
          val fileOutPutStream = FileOutputStream(
              fileName
          )

          try {
            inputStream?.apply {
              val buffer = ByteArray(1024)
              var len: Int
              do {
                len = read(buffer)
                if (len != -1) {
                  fileOutPutStream.write(buffer, 0, len)
                }
              } while (len != -1)
            }

            fileOutPutStream.flush()
          } finally {
            fileOutPutStream.close()
          }
          // The file is fully written here, but for zips success is reverted if unpacking fails.
          success = true

          Log.d(TAG, "$name download success")

          if (config.fileType == "zip") {
            Log.d(
                TAG,
                "download finish $fileName" + " and start unzip to $path"
            )
            // The version is saved only after a successful unzip, and the archive is deleted only
            // in that case; plain files never save a version here.
            if (unzipFile(fileName)) {
              ZanSoLoaderSDK.saveSoVersion(name, config.version)
              deleteFile(fileName)
            } else {
              success = false
            }
          }

          if (success) {
            ZanSoLoaderSDK.tracker?.track(
                "so_loader_download_success",
                mapOf("libName" to name, "fileType" to config.fileType)
            )
          }
        } else {
          ZanSoLoaderSDK.tracker?.track(
              "so_loader_download_failed", mapOf(
              "libName" to name,
              "type" to "http_request_failed",
              "code" to "${connection.responseCode}"
          )
          )
        }
      } catch (e: Exception) {
        Log.e(TAG, "$name download failed", e)
        ZanSoLoaderSDK.tracker?.track(
            "so_loader_download_failed",
            mapOf(
                "libName" to name,
                "type" to "http_request_exception",
                "message" to "${e.message}"
            )
        )
      } finally {
        // Runs on success, failure and exception, so the connection and stream are released before
        // the result is reported.
        connection?.disconnect()
        try {
          inputStream?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }

      val file = File(path)

      Log.d(
          TAG,
          "Download $name finish, file path:$path" + ", file size: ${file.length()}"
      )

      // Every task reports, including failures, so the batch count in the shared callback can
      // reach the config count.
      onFinish.onDownloadResult(DownloadResult(config, success))
    }

  }

  interface DownloadTasksCallback {
    fun onAllFinished(results: List<DownloadResult>)
  }

}
