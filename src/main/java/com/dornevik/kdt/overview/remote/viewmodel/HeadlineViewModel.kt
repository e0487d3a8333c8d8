/*
 * Turns the study workbench response into key/value headline rows and publishes them as the
 * "headline" workbench entity. loadHeadlineSummary fetches through StudyCenterDataProvider,
 * subscribing on the io scheduler. Its onNext rebuilds the summary in place, then hands workBench
 * to setData. summary and workBench are created once per view model, so every load reuses the same
 * two objects.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.overview.model.HeadlineSummaryEnity
import com.dornevik.kdt.overview.model.HeadlineSummaryTitleEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.studycentersdk.remote.StudyCenterDataProvider
import com.youzan.mobile.studycentersdk.remote.response.WorkbenchStudyResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class HeadlineViewModel : BaseViewModel<WorkBenchEntity>() {

    /**
     * Filled in place by each successful load; its data list is emptied before being rebuilt.
     */
    val summary = HeadlineSummaryEnity()
    val workBench = WorkBenchEntity("headline", summary)

    fun loadHeadlineSummary() {
        StudyCenterDataProvider.getInstance()
                .fetchWorkbenchStudy()
                .subscribeOn(Schedulers.io())
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<Response<WorkbenchStudyResponse>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Response<WorkbenchStudyResponse>) {
                        if (t.isSuccessful) {
                            val response = t.body()
                            // The list is cleared before the body is checked. A successful
                            // response with a null body or null items therefore leaves the list
                            // empty without publishing.
                            summary.data.clear()
                            response?.response?.items?.run {
                                var i = 0
                                val size =  this.size
                                while (i < size) {
                                    // A title of the form "key|value" is split into its two parts
                                    val contentTitle  = this[i].contentTitle ?: ""
                                    val titles = contentTitle.split("|")
                                    // Example: "Orders | 12" yields key "Orders" and value "12".
                                    // For "a|b|c" only "a" and "b" are kept.
                                    if(titles.size > 1) {
                                        summary.data.add(HeadlineSummaryTitleEnity().apply {
                                            setKey(titles[0].trim())
                                            value = titles[1].trim()
                                        })
                                    } else {
                                        // A title with no separator gets an empty key and the
                                        // whole title as value. A null title becomes "" here.
                                        summary.data.add(HeadlineSummaryTitleEnity().apply {
                                            setKey("")
                                            value = this@run[i].contentTitle ?: ""
                                        })
                                    }
                                    i++
                                }
                                // Publishing happens only when items is non-null, and each publish
                                // also drops the red point and the error message.
                                summary.hasRedPoint = false
                                workBench.params = summary
                                workBench.clearErrMsg()
                                setData(workBench)
                            }
                        }
                    }

                    // A failed request publishes nothing, so observers keep the last entity.
                    override fun onError(e: Throwable) {
                    }
                })
    }

}
