/*
 * Publishes the "novice-task" workbench entity, whose NoviceTaskBean params carry a visibility
 * flag and a path. refresh first publishes the task as hidden, then starts two independent
 * requests. The lifecycle status decides visibility, and the sale path code fills the path. Both
 * callbacks mutate the same task object and republish it, so whichever answers last carries both
 * results.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.RenewalService
import com.dornevik.kdt.overview.remote.WeappService
import com.dornevik.kdt.overview.remote.response.NoviceTaskBean
import com.youzan.mobile.remote.CarmenServiceFactory

class NoviceTaskViewModel : BaseViewModel<WorkBenchEntity>() {

    private val workBench = WorkBenchEntity("novice-task", NoviceTaskBean())

    private val renewalService by lazy {
        CarmenServiceFactory.createService(RenewalService::class.java)
    }

    private val weappService by lazy{
        CarmenServiceFactory.createService(WeappService::class.java)
    }

    /**
     * Shared by both requests and across refreshes, so a path from an earlier refresh stays until
     * a new one arrives.
     */
    private var task = NoviceTaskBean()


    fun refresh() {
        task.visible = false
        workBench.params = task
        setData(workBench)
        renewalService.getLifecycleStatus()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .map {
                    it.response
                }
                .subscribe(object : ToastObserverWithOption<String>(BaseApplicationLike.appInstance(), false) {
                    override fun onNext(value: String) {
                        // Only the status "try" makes the task visible; any other value hides it.
                        task.visible = value == "try"
                        workBench.params = task
                        setData(workBench)
                    }
                    // On failure the entity is republished without touching visibility, which
                    // refresh set to false before the request.
                    override fun onError(e: Throwable) {
                         setData(workBench)
                    }
                })

        weappService.getSalePathCode()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .map { it.response }
                .subscribe(object : ToastObserverWithOption<String>(BaseApplicationLike.appInstance(), false) {
                    override fun onNext(value: String) {
                        task.path = value
                        workBench.params = task
                        setData(workBench)
                    }
                })
    }
}
