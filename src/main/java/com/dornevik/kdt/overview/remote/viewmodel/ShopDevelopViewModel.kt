/*
 * Builds the shop-develop workbench card from two remote calls made one after the other: the shop
 * lifecycle status first, then the develop plan. Between the two calls, the lifecycle status and
 * the finished-step names stored in preferences for the current shop decide whether a local
 * novice-task entry goes first in the list. The plan response then appends up to five regular
 * tasks and every period task to planList, and the result is published through setData as
 * workBenchEntity. Requests run on the io scheduler and results are handled on the Android main
 * thread; a response error publishes the entity with null params.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.JsonUtils
import com.dornevik.kdt.core.utils.Prefs
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.model.ShopDevelopPlanEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.RenewalService
import com.dornevik.kdt.overview.remote.ShopDevelopPlanService
import com.dornevik.kdt.overview.remote.response.ShopDevelopResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShopDevelopViewModel : BaseViewModel<WorkBenchEntity>() {
    /**
     * Both services are created on first use, so constructing the view model makes no service
     * calls.
     */
    private val renewalService: RenewalService by lazy { CarmenServiceFactory.createService(RenewalService::class.java) }
    private val shopDevelopPlanService: ShopDevelopPlanService by lazy { CarmenServiceFactory.createService(ShopDevelopPlanService::class.java) }


    /**
     * Holds the card entries in this order: the novice task, then regular tasks, then period
     * tasks; the list is emptied each time a lifecycle response arrives.
     */
    val planList = mutableListOf<ShopDevelopPlanEnity>()

    /**
     * Preference key scoped to the current shop, e.g. kdt id 123 gives "finishedNoviceTask-123",
     * so one shop's finished steps do not count for another.
     */
    private fun getNoviceTaskKey(): String {
        return "finishedNoviceTask-${ShopManager.getKdtId()}"
    }

    /**
     * The card id "shop-develop" is the same id registered with AppListDataManager when the chain
     * is subscribed.
     */
    val workBenchEntity = WorkBenchEntity("shop-develop", planList)

    /**
     * Each call starts a new request chain, and its lifecycle response clears entries from any
     * earlier load.
     */
    fun getDataFromNet() {
        renewalService.getLifecycleStatus()
            .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
            .map { it.response }
            .flatMap {
                // Clearing here drops earlier entries before the novice check can add to the list.
                planList.clear()
                // Only the exact status string "try" counts as a trial; any other value, including
                // null, gives isTrial false.
                val isTrial = "try" == it
                // The stored set lists step names already finished for this shop; a missing entry
                // becomes an empty set, so the contains checks below return false.
                val shopDevelopPlanList = Prefs.getDefaultPrefs().getStringSet(getNoviceTaskKey())
                val shopDevelopPlanSet = if (shopDevelopPlanList != null) {
                    shopDevelopPlanList.toSet()
                } else {
                    setOf()
                }
                // a trial shop only gets the novice task once the required steps are done
                if (!isTrial || (ShopManager.isShopRoleOneOrTwo() ||
                    shopDevelopPlanSet.contains("configLive")) and
                    shopDevelopPlanSet.contains("configBrand")
                ) {
                    // The novice entry is built locally with a bundled icon, an in-app route and
                    // urlType 1; the server tasks below do not set urlType here.
                    val shopDevelopPlanEnity = ShopDevelopPlanEnity()
                    shopDevelopPlanEnity.iconResId = R.drawable.icon_novice_task
                    shopDevelopPlanEnity.name = "\u65b0\u624b\u4efb\u52a1"
                    shopDevelopPlanEnity.description = "\u5e2e\u52a9\u4f60\u5feb\u901f\u5b8c\u6210\u5e97\u94fa\u8bbe\u7f6e"
                    shopDevelopPlanEnity.urlType = 1
                    shopDevelopPlanEnity.url = "wsc://novicetask/list"
                    planList.add(shopDevelopPlanEnity)
                }
                // The plan request is made only after a lifecycle status arrives, and the plan
                // response is what reaches the observer.
                return@flatMap shopDevelopPlanService.getDevelopPlan()
                    .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
            }
            .doOnSubscribe {
                // Registers the shop-develop item when the chain is subscribed, before either
                // response arrives.
                AppListDataManager.addWorkbenchItem("shop-develop")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ToastObserverWithOption<ShopDevelopResponse>(BaseApplicationLike.appInstance(), false) {
                // A response error publishes the entity with null params and no error message, not
                // the partly built planList.
                override fun onResponseError(e: ErrorResponseException) {
                    super.onResponseError(e)
                    workBenchEntity.params = null
                    workBenchEntity.clearErrMsg()
                    setData(workBenchEntity)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onNext(value: ShopDevelopResponse) {
                    super.onNext(value)
                    (value.response ?: return).apply {
                        taskBoList?.let {
                            val taskArray = it

                            // At most five regular tasks are kept: a list of 8 gives cnt 5, and a
                            // list of 3 gives cnt 3.
                            var cnt = taskArray.size
                            if (cnt > 5) {
                                cnt = 5
                            }

                            for (index in 0 until cnt) {
                                val tmpTask = taskArray[index]
                                val shopDevelopPlanEnity = ShopDevelopPlanEnity()

                                shopDevelopPlanEnity.name = tmpTask.name
                                shopDevelopPlanEnity.description = tmpTask.description
                                shopDevelopPlanEnity.iconUrl = tmpTask.iconUrl
                                shopDevelopPlanEnity.checkMethod = tmpTask.checkMethod
                                shopDevelopPlanEnity.status = tmpTask.status
                                shopDevelopPlanEnity.url = tmpTask.url

                                // bizid keeps the server task id, and taskType 0 marks a regular
                                // task, against 1 for period tasks.
                                shopDevelopPlanEnity.bizid = tmpTask.id
                                shopDevelopPlanEnity.taskType = 0

                                planList.add(shopDevelopPlanEnity)
                            }
                        }
                        periodTask?.let {
                            val taskArray = it
                            for (index in taskArray.indices) {
                                val periodTask = taskArray[index]
                                val shopDevelopPlanEnity = ShopDevelopPlanEnity()

                                // Null name, icon and id from a period task fall back to an empty
                                // string or 0, so those fields are never null.
                                shopDevelopPlanEnity.name = periodTask.periodName ?: ""

                                // The description is the localized week-task label followed by
                                // done/total, e.g. doneNum 2 and totalNum 5 give the label plus
                                // "2/5"; a null count shows as 0.
                                shopDevelopPlanEnity.description =
                                    BaseApplicationLike.appInstance().getString(R.string.c_d_wsc_shop_develop_plan_week_task) +
                                            (periodTask.doneNum ?: 0) + "/" + (periodTask.totalNum ?: 0)

                                shopDevelopPlanEnity.iconUrl = periodTask.iconUrl ?: ""

                                // Period tasks always get status 0 instead of a value from the
                                // response.
                                shopDevelopPlanEnity.status = 0

                                // url为定死的周期任务H5入口
                                shopDevelopPlanEnity.url =
                                    "https://weex.vendor.example/mobile/ebiz-weex/cycle-growth-plan.html"

                                shopDevelopPlanEnity.bizid = periodTask.periodTaskId ?: 0
                                // The whole period task is also kept as JSON, so the entry carries
                                // its full data beyond the copied fields.
                                shopDevelopPlanEnity.periodTask = JsonUtils.toJson(periodTask)
                                shopDevelopPlanEnity.taskType = 1

                                planList.add(shopDevelopPlanEnity)
                            }
                        }
                        // Publishing happens once, after both lists are appended, and clearErrMsg
                        // makes sure the published entity carries no error message.
                        workBenchEntity.params = planList
                        workBenchEntity.clearErrMsg()
                        setData(workBenchEntity)
                    }

                }
            })
    }
}
