package com.youzan.mobile.zanim.frontend.settings.speaker

import android.os.Bundle
import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.imAnalysisTrack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * What a cloud speaker announces (`youzan://im/speakerSetting`, from the IM settings with the
 * speaker's [peripheralIdKey], or from the notice pages with its [sbxIdKey]): new orders, refunds
 * and collections, each switched on or off on the server.
 */
class SpeakerSettingActivity : IMBaseActivity() {

    companion object {
        const val sbxIdKey = "sbx_id"

        @JvmStatic
        fun peripheralIdKey(): String = "peripheral_id"

        private const val NEW_ORDER = "newOrder"
        private const val REFUND = "refund"
        private const val COLLECTION = "collection"
    }

    private val api: SpeakerAPI by lazy { CarmenServiceFactory.create(SpeakerAPI::class.java) }
    private val disposables = CompositeDisposable()
    private lateinit var speakerId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_speaker_setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        speakerId = intent.getStringExtra(peripheralIdKey()) ?: intent.getStringExtra(sbxIdKey) ?: ""
        if (TextUtils.isEmpty(speakerId)) {
            finish()
            return
        }
        val switches = mapOf(
                NEW_ORDER to findViewById<Switch>(R.id.speaker_new_order),
                REFUND to findViewById<Switch>(R.id.speaker_refund),
                COLLECTION to findViewById<Switch>(R.id.speaker_collection))
        disposables.add(api.getSpeakerSetting(speakerId)
                .compose(RemoteTransformer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val settings = result.response?.takeIf { it.isJsonObject }?.asJsonObject
                    switches.forEach { (type, view) ->
                        view.isChecked = settings?.get(type)?.asInt == 1
                        view.setOnCheckedChangeListener { button, isChecked -> update(type, button, isChecked) }
                    }
                }, { showError(it) }))
    }

    private fun update(type: String, button: CompoundButton, isChecked: Boolean) {
        imAnalysisTrack(when (type) {
            NEW_ORDER -> Analysis.speakerSettingNewOrderEvent
            REFUND -> Analysis.speakerSettingRefundEvent
            else -> Analysis.speakerSettingCollectionEvent
        })
        disposables.add(api.updateSpeakerSetting(speakerId, type, if (isChecked) 1 else 0)
                .compose(RemoteTransformer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    // the server kept the old setting: show it again
                    button.setOnCheckedChangeListener(null)
                    button.isChecked = !isChecked
                    button.setOnCheckedChangeListener { b, checked -> update(type, b, checked) }
                    showError(it)
                }))
    }

    private fun showError(error: Throwable) {
        Toast.makeText(this, error.message ?: getString(R.string.zanim_speaker_setting_failed), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
