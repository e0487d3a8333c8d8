/*
 * Debug screen that walks a patch through fetching its info, downloading its file and handing it
 * to TinkerManager, showing each stage in a status line and a running log. With
 * "key_is_load_result" it only shows a start-up load outcome. Otherwise it loads the patch info
 * from the "url" extra and enables the merge button once a file URL is known. On tap it saves the
 * file to the cache directory and passes its path, with a log collector, to TinkerManager. The
 * final result arrives as a local broadcast, and every status and Tinker log line is also appended
 * to a buffer that the log dialog mirrors.
 */
package com.youzan.hotpatch.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import com.tencent.tinker.lib.util.TinkerLog
import com.youzan.hotpatch.R
import com.youzan.hotpatch.TinkerManager
import com.youzan.hotpatch.debug.TinkerLogDelegate
import com.youzan.hotpatch.debug.getProgressDescriptions
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream

/**
 * Debug screen for trying a patch: given a patch-info address ("url"), it shows the patch,
 * downloads and merges it with Tinker's log in view, and reports the result; opened with
 * "key_is_load_result" it shows how loading a debug patch went at start-up.
 */
class PatchMergeActivity : AppCompatActivity() {

    private lateinit var statusView: TextView
    private lateinit var detailView: TextView
    private lateinit var mergeButton: Button
    /**
     * Every status text and collected Tinker line, separated by newlines; kept for the activity's
     * life and replayed whole into the log dialog.
     */
    private val logs = StringBuilder()
    /**
     * Holds the info and download requests so onDestroy can drop them before their callbacks touch
     * views.
     */
    private val disposables = CompositeDisposable()
    private var patchDetail: PatchDetail? = null
    /**
     * The most recently opened log dialog, null until the logs button is first tapped; appendLog
     * refreshes it.
     */
    private var logDialog: MergeLogDialogFragment? = null

    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val success = intent.getBooleanExtra("result", false)
            val message = intent.getStringExtra("message") ?: ""
            // Step 5 marks a merged patch; a failure shows the generic failure text with the
            // broadcast's message below it.
            showStep(if (success) 5 else -1, message)
            if (success) {
                statusView.append("\n" + getString(R.string.hotpatch_restart_to_load))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hotpatch_activity_patch_merge)
        statusView = findViewById(R.id.patch_status)!!
        detailView = findViewById(R.id.patch_detail)!!
        mergeButton = findViewById(R.id.patch_merge)!!
        mergeButton.setOnClickListener { downloadAndMerge() }
        findViewById<Button>(R.id.patch_reset)!!.setOnClickListener {
            TinkerManager.getInstance()?.resetDebugPatch()
            statusView.text = getString(R.string.hotpatch_reset_done)
        }
        findViewById<Button>(R.id.patch_logs)!!.setOnClickListener { showLogs() }
        // Registered before the early returns so a result broadcast is received in every mode;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(resultReceiver, IntentFilter("com.youzan.app.PATCH_RESULT"))

        if (intent.getBooleanExtra("key_is_load_result", false)) {
            val success = intent.getBooleanExtra("result", false)
            statusView.text = getString(if (success) R.string.hotpatch_load_success else R.string.hotpatch_load_failure,
                    intent.getStringExtra("message") ?: "")
            mergeButton.isEnabled = false
            return
        }
        val url = intent.getStringExtra("url")
        // A missing or empty address leaves nothing to fetch, so merging stays disabled.
        if (url.isNullOrEmpty()) {
            statusView.text = getString(R.string.hotpatch_no_patch_url)
            mergeButton.isEnabled = false
            return
        }
        loadPatchInfo(url)
    }

    /**
     * Builds a new presenter for each request; nothing is shared between calls.
     */
    private fun presenter() = PatchMergePresenter(application)

    private fun loadPatchInfo(url: String) {
        showStep(0, "")
        mergeButton.isEnabled = false
        disposables.add(presenter().getPatchInfo(url).subscribe({ model ->
            val detail = model.data
            patchDetail = detail
            detailView.text = model.toString()
            showStep(1, detail?.parentVersion ?: "")
            // Merging is allowed only when the info names a non-empty patch file URL; null data
            // leaves the button off.
            mergeButton.isEnabled = detail?.patchFileURL?.isNotEmpty() == true
        }, { error ->
            showStep(-1, error.message ?: "")
        }))
    }

    private fun downloadAndMerge() {
        // There is nothing to download until loadPatchInfo has stored a detail with a file URL.
        val fileUrl = patchDetail?.patchFileURL ?: return
        mergeButton.isEnabled = false
        showStep(2, fileUrl)
        disposables.add(presenter().downloadFile(fileUrl).subscribe({ body ->
            val file = File(cacheDir, "debug_patch.apk")
            // Both streams are closed by use even when the copy throws.
            body.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            showStep(3, file.path)
            showStep(4, "")
            // The saved path and a collector that routes Tinker's log into this screen go to
            // TinkerManager; the outcome comes back through resultReceiver.
            TinkerManager.getInstance()?.setDebugLogger(file.path, TinkerLogDelegate(LogCollector()))
        }, { error ->
            showStep(-1, error.message ?: "")
            // After a failed download the button is enabled again so the user can retry.
            mergeButton.isEnabled = true
        }))
    }

    /**
     * index: position in getProgressDescriptions(), or -1 for a failure.
     */
    private fun showStep(index: Int, extra: String) {
        val steps = getProgressDescriptions()
        // An index outside the descriptions, such as -1, shows the failure text; e.g. showStep(-1,
        // "timeout") shows the failure text with a second line "timeout".
        val text = if (index in steps.indices) steps[index] else getString(R.string.hotpatch_failed)
        statusView.text = if (extra.isEmpty()) text else "$text\n$extra"
        // Whatever the status line shows is also recorded in the log.
        appendLog(statusView.text.toString())
    }

    private fun appendLog(line: String) {
        logs.append(line).append('\n')
        // The open dialog receives the whole buffer each time, not just the new line.
        logDialog?.showLogs(logs.toString())
    }

    private fun showLogs() {
        val dialog = MergeLogDialogFragment()
        logDialog = dialog
        dialog.show(supportFragmentManager, "merge_log")
        // Posted so the text is set after the dialog's fragment transaction has run, since show
        // only schedules it.
        statusView.post { dialog.showLogs(logs.toString()) }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver)
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Collects Tinker's log lines of the merge for the log view.
     */
    private inner class LogCollector : TinkerLog.TinkerLogImp {
        private fun add(level: String, tag: String?, msg: String?, obj: Array<out Any?>) {
            val text = if (msg != null && obj.isNotEmpty()) String.format(msg, *obj) else msg
            // Tinker may log from any thread, so posting keeps appendLog and the views on the UI
            // thread. Format arguments are applied only when some are given, so a message
            // containing a stray % and no arguments is printed as it is, e.g. "I/tag: text".
            runOnUiThread { appendLog("$level/$tag: $text") }
        }

        override fun i(tag: String?, msg: String?, vararg obj: Any?) = add("I", tag, msg, obj)

        override fun w(tag: String?, msg: String?, vararg obj: Any?) = add("W", tag, msg, obj)

        override fun d(tag: String?, msg: String?, vararg obj: Any?) = add("D", tag, msg, obj)

        override fun e(tag: String?, msg: String?, vararg obj: Any?) = add("E", tag, msg, obj)

        /**
         * The throwable's message is appended to the format before formatting; the stack trace
         * itself is not kept.
         */
        override fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) =
                add("E", tag, (format ?: "") + " " + (tr?.message ?: ""), obj)
    }
}
