/*
 * The feedback form, built in code without a layout: a text box, the screenshot from the intent
 * when one is present, and a send button. start passes the screenshot's Uri as an extra, and
 * onCreate reads it back. submit sends the trimmed text, the facts from ZanFeedback's instance
 * when there is one, and the screenshot file together as one multipart request. While a request is
 * in flight, the submitting field blocks a second one; onDestroy disposes of it so that a late
 * answer no longer reaches the closed screen.
 */
package com.youzan.mobile.zanfeedback.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zanfeedback.ZanFeedback
import com.youzan.mobile.zanfeedback.remote.FeedbackService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The feedback form (youzan://feedback/submit, or after ZanFeedback.captureAndFeedback): shows the
 * screenshot taken of the screen the user came from, takes a description and sends both with the
 * app and device facts that ZanFeedback gathers.
 */
class FeedbackActivity : AppCompatActivity() {

    companion object {
        /**
         * Key under which start stores the screenshot Uri and onCreate reads it.
         */
        const val EXTRA_SCREENSHOT = "screenshot_uri"

        @JvmStatic
        fun start(activity: Activity, screenshot: Uri?) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            // Without a screenshot no extra is written, so onCreate reads null and adds no image.
            if (screenshot != null) {
                intent.putExtra(EXTRA_SCREENSHOT, screenshot)
            }
            activity.startActivity(intent)
        }
    }

    private var screenshot: Uri? = null
    private lateinit var contentView: EditText
    private var submitting: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "意见反馈"
        screenshot = intent.getParcelableExtra(EXTRA_SCREENSHOT)
        // Converts 16 dp to pixels: at density 3.0 the padding is 48 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        contentView = EditText(this)
        contentView.hint = "请描述遇到的问题或建议"
        contentView.minLines = 4
        root.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        screenshot?.let {
            val image = ImageView(this)
            image.adjustViewBounds = true
            image.setImageURI(it)
            // A height of 0 with weight 1 lets the image take whatever space is left between the
            // text box and the button.
            root.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        val submit = Button(this)
        submit.text = "提交"
        submit.setOnClickListener { submit() }
        root.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    private fun submit() {
        val content = contentView.text.toString().trim()
        // The text is trimmed first, so input of only spaces counts as empty and shows a toast
        // without sending anything.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show()
            return
        }
        // A request is still in flight, so a second tap does nothing.
        if (submitting != null) {
            return
        }
        val text = MediaType.parse("text/plain")
        val fields = HashMap<String, RequestBody>()
        fields["content"] = RequestBody.create(text, content)
        // Without a ZanFeedback instance, only the content field is sent.
        ZanFeedback.getInstance()?.let { fb ->
            fields["shopId"] = RequestBody.create(text, fb.shopId.toString())
            fields["userId"] = RequestBody.create(text, fb.userId.toString())
            fields["phone"] = RequestBody.create(text, fb.userPhone)
            fields["appName"] = RequestBody.create(text, fb.appName)
            fields["appVersion"] = RequestBody.create(text, fb.versionName)
            fields["channel"] = RequestBody.create(text, fb.channel)
            fields["deviceModel"] = RequestBody.create(text, fb.deviceModel)
            fields["deviceId"] = RequestBody.create(text, fb.deviceId)
            fields["platform"] = RequestBody.create(text, fb.platform)
            fields["osVersion"] = RequestBody.create(text, fb.osVersion)
            fields["screenSize"] = RequestBody.create(text, fb.screenSize)
            fields["clientType"] = RequestBody.create(text, fb.clientType.toString())
        }
        // The Uri's path is read as a local file path. When there is no path or no such file, the
        // request goes out without a screenshot part.
        val file = screenshot?.path?.let { File(it) }?.takeIf { it.exists() }
        val part = file?.let {
            MultipartBody.Part.createFormData("screenshot", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        // The call runs on an I/O thread, and its answer comes back on the main thread, where the
        // toasts and finish run.
        submitting = CarmenServiceFactory.createService(FeedbackService::class.java)
                .submit(fields, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    submitting = null
                    // A successful HTTP status with an errorResponse in the body still counts as a
                    // failure, and its message is shown when present.
                    val error = response.body()?.errorResponse
                    if (response.isSuccessful && error == null) {
                        Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this, error?.msg ?: "提交失败，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                }, {
                    // Clearing the field lets the user tap send again after a failed request.
                    submitting = null
                    Toast.makeText(this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show()
                })
    }

    override fun onDestroy() {
        // Dropping the subscription keeps a late answer from showing a toast or finishing an
        // activity that is already destroyed.
        submitting?.dispose()
        super.onDestroy()
    }
}
