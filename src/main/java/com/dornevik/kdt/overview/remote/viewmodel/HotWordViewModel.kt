/*
 * Publishes the "hot-word" workbench entity, whose params hold a JSON array of search keywords
 * read from ConfigCenter. The array chosen depends on the lifecycle status fetched through
 * RenewalService. A status of "try" selects keywordsForTrialShop, and any other value selects
 * global_search_overview_week_hot_word.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.google.gson.JsonArray
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.RenewalService
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory

class HotWordViewModel : BaseViewModel<WorkBenchEntity>() {

    private val hotWord: WorkBenchEntity = WorkBenchEntity("hot-word", JsonArray())

    private val renewalService by lazy {
        CarmenServiceFactory.createService(RenewalService::class.java)
    }

    /**
     * Publishes a null list at construction, so observers get a value before any refresh.
     */
    init {
        hotWord.params = null
        setData(hotWord)
    }

    fun refresh() {
        renewalService.getLifecycleStatus()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .map {
                    it.response
                }
                .subscribe(object : ToastObserverWithOption<String>(BaseApplicationLike.appInstance(), false) {
                    override fun onNext(value: String) {
                        // Both branches reuse the single hotWord entity and only swap its params
                        // before publishing.
                        if (value == "try") {
                            val hotWords = ConfigCenter.getInstance().getConfigArray("com.youzan.wsc.workbench", "keywordsForTrialShop")
                            hotWord.params = hotWords
                            setData(hotWord)
                        } else {
                            val hotWords = ConfigCenter.getInstance().getConfigArray("wsc-app", "global_search_overview_week_hot_word")
                            hotWord.params = hotWords
                            setData(hotWord)
                        }
                    }
                })

        // Runs right after the request is subscribed, resetting params to null and publishing that
        // state.
        hotWord.params = null
        setData(hotWord)
    }

}
