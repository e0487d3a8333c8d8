/*
 * View model for a channel's reception settings that talks to the server through the socket API
 * and a remote speaker-setting service. fetchReception and updateStatus subscribe at once and
 * report through two LiveData fields: resultLiveData receives the reception value and
 * errorLiveData receives any failure. The companion factory lets ViewModelProviders build it with
 * the channel string it needs.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

import com.google.gson.JsonElement
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.RemoteResponse
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerAPI
import com.youzan.mobile.zanim.state.AdminIdStore

import io.reactivex.Observable

@SuppressLint("CheckResult")
class IMSettingsPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {

    private val socketApi = Factory.getInstance().socketApi

    val resultLiveData = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * Builds a fresh request on each read. A null or empty kdtId becomes "0", but adminId falls
     * back to "0" only when it is null, so an empty adminId is sent as it is.
     */
    val speakerSetting: Observable<RemoteResponse<JsonElement>>
        get() {
            var kdtId = AdminIdStore.kdtId
            if (kdtId.isNullOrEmpty()) {
                kdtId = "0"
            }
            var userId = AdminIdStore.adminId
            if (userId == null) {
                userId = "0"
            }
            return CarmenServiceFactory.create(SpeakerAPI::class.java)
                    .getSpeakerSettingEnable(userId!!, kdtId!!)
                    .compose(RemoteTransformer(getApplication()))
        }

    fun fetchReception() {
        socketApi.getReception(channel).subscribe({
            // postValue may be called from any thread, so these callbacks need not run on the main
            // thread.
            resultLiveData.postValue(it.receiveNumberMax)
        }, {
            errorLiveData.postValue(it)
        })
    }

    fun updateStatus(successValue: Int, errorValue: Int) {
        socketApi.setQueueMax(channel, successValue).subscribe({
            resultLiveData.postValue(successValue)
        }, {
            // On failure the caller's fallback value is posted first and then the error. For
            // example, a failed updateStatus(5, 3) posts 3 to resultLiveData.
            resultLiveData.postValue(errorValue)
            errorLiveData.postValue(it)
        })
    }

    companion object {
        fun create(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return if (IMSettingsPresenter::class.java.isAssignableFrom(modelClass)) {
                        // Calls the (Application, String) constructor by reflection so the channel
                        // reaches the view model. Other classes go to the default factory.
                        return modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                    } else {
                        super.create(modelClass)
                    }
                }
            }
        }
    }
}
