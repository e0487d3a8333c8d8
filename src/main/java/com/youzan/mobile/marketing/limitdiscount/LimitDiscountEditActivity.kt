/*
 * Drives the create, edit or view screen for a limited-time discount activity. It reads an id and
 * a mode from a JSON "params" extra, then shows a main config fragment and, on demand, a
 * more-config fragment, switching between them with hide/show transactions. Submitting calls
 * create or edit, depending on whether the view model's activityId is positive, and gets back a
 * key that is polled through RxInterval until the result state is 1. On that state it toasts,
 * tracks analytics, notifies a Weex page to refresh and finishes. Loading state lives in the view
 * model's LiveData, and mode 2 skips the discard dialogs.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonParser
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.immersionbar.ZanImmersionBar
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.base.BaseActivity
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditResultResponse
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditViewData
import com.youzan.mobile.marketing.limitdiscount.service.LimitDiscountService
import com.youzan.mobile.marketing.limitdiscount.viewmodel.LimitDiscountEditViewModel
import com.youzan.mobile.marketing.utils.RxInterval
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.YzDialog

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.marketing_activity_limit_discount_edit.*

class LimitDiscountEditActivity : BaseActivity() {

    companion object {}

    internal var isRequesting: Boolean = false
    // Stays null only when "params" exists but "id" can't be parsed, and is 0 when there is no
    // extra. Every check uses `?: 0`, so null and 0 both mean a new activity.
    private var activityId: Long? = null
    // Defaults to 1. The value 2 switches the titles and back handling to the view-only path.
    private var mode: Int = 1
    // Records which fragment is visible, so onBackPress can pick between returning to the main
    // config and leaving the screen.
    private var inMoreConfig = false
    private var mainConfigFragment: LimitDiscountEditMainConfigFragment? = null
    private var moreConfigFragment: LimitDiscountEditMoreConfigFragment? = null
    // Both disposables are released in onDestroy, so polling and request callbacks stop once the
    // activity is gone.
    private var editCheckDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null
    // Only the polling query uses this instance. requestEditActivity creates its own service on
    // each call.
    private val service by lazy { CarmenServiceFactory.createService(LimitDiscountService::class.java) }

    /**
     * 查询活动编辑结果
     */
    private fun checkActivityEditResult(key: String, activityId: Long?): Observable<LimitDiscountEditResultResponse.Response> {
        // A missing or zero id is sent as null, so a new activity is queried by key alone. For
        // example, 0L becomes null and 42L stays 42L.
        val realId: Long? = if (activityId === null || activityId == 0L) null else activityId
        return service.getEditResult(realId, 11, key)
                .compose(RemoteTransformer(this))
                .map {
                    // Only the inner response is passed on, which is what the polling callbacks
                    // read for state.
                    it.response
                }
    }

    /**
     * 客户端启动轮询
     */
    private fun startRunActivityEditCheck(key: String, activityId: Long?) {
        // On each tick the supplier issues a fresh result query. The success callback runs once
        // per result, and only state 1 ends the loop.
        editCheckDisposable = RxInterval(1L, 1L, 10).startInterval({
            return@startInterval checkActivityEditResult(key, activityId)
        }, { t, i ->
            if (t.state == 1) {
                // A positive activity id means an existing activity was edited; otherwise one was
                // created.
                ToastUtil.showToast(this@LimitDiscountEditActivity, if ((activityId ?: 0) > 0) "编辑成功" else "创建成功")
                AnalyticsAPI.get(this@LimitDiscountEditActivity)
                        .buildEvent(if ((activityId ?: 0) > 0) "edit_success" else "create_success")
                        .desc(if ((activityId ?: 0L) > 0) "编辑成功" else "创建成功")
                        .pageType("limitDiscountEdit")
                        .eventType("click")
                        .track()
                // Polling is stopped before finishing, so no further tick can toast or finish a
                // second time.
                i.stopInterval()
                clearLoading()
                // Runs before finish, so the page that opened this editor is told to reload while
                // it comes back into view.
                refreshWeexPage()
                finish()
            }
        }, { t, i ->
            t.printStackTrace()
            // Any failed query stops polling for good and clears loading, so the user can submit
            // again. Server error responses show their own message, and anything else shows a
            // generic failure.
            clearLoading()
            if (t is ErrorResponseException) {
                ToastUtil.showToast(this@LimitDiscountEditActivity, t.message)
            } else {
                ToastUtil.showToast(this@LimitDiscountEditActivity, if ((activityId ?: 0) > 0) "编辑失败" else "创建失败")
            }
            i.stopInterval()
        }
        )
    }

    // initView has already stored the view model with a custom factory. This default-factory
    // lookup finds that instance in the activity's store, so it must only run after initView.
    private fun getViewDataLiveData() = ViewModelProviders.of(this).get(LimitDiscountEditViewModel::class.java).getViewData()

    // The value is copied, changed and reassigned, so observers receive a new object instead of a
    // silent mutation. Nothing happens when the LiveData has no value.
    private fun clearLoading() {
        getViewDataLiveData().value?.copy()?.let {
            it.isLoading = false
            getViewDataLiveData().value = it
        }
    }

    // Outside mode 2, every exit asks for confirmation. From the more-config page the discard
    // button returns to the main config with reset, and from the main page it finishes. In mode 2
    // it moves back without any dialog.
    private fun onBackPress() {
        if (mode != 2) {
            if (inMoreConfig) {
                YzDialog.showMsgDialog(this, "", "确定放弃本次设置？", "放弃", object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        backToMainConfig(true)
                        baseDialog!!.doDismiss()
                        return true
                    }
                }, "取消", object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        baseDialog!!.doDismiss()
                        return true
                    }
                })
            } else {
                YzDialog.showMsgDialog(this, "", if ((activityId ?: 0) > 0) "确定放弃编辑限时折扣活动？" else "确定放弃新建限时折扣活动？", "放弃", object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        baseDialog!!.doDismiss()
                        finish()
                        return true
                    }
                }, "取消", object : OnYzDialogButtonClickListener {
                    override fun onClick(baseDialog: YzBaseDialog?, v: View?): Boolean {
                        baseDialog!!.doDismiss()
                        return true
                    }
                })
            }
        } else {
            if (inMoreConfig) {
                backToMainConfig()
            } else {
                finish()
            }
        }
    }

    // Both fragments must already exist, so gotoMoreConfig has to have run first. The reset path
    // is taken from the discard dialog and calls applyPendingMoreEdit on the more-config fragment
    // before switching.
    fun backToMainConfig(needResetData: Boolean = false) {
        inMoreConfig = false
        if (needResetData) {
            moreConfigFragment?.applyPendingMoreEdit()
        }
        nav_bar.setTitle(if ((activityId ?: 0) > 0) "编辑限时折扣" else "创建限时折扣")

        supportFragmentManager.beginTransaction()
                .hide(moreConfigFragment!!)
                .show(mainConfigFragment!!)
                .commit()
    }

    // The fragment is built once with the current mode and then reused, so its entries survive
    // going back and forth.
    fun gotoMoreConfig() {
        nav_bar.setTitle("更多设置")

        if (null == moreConfigFragment) {
            moreConfigFragment = LimitDiscountEditMoreConfigFragment.newInstance(mode = mode)
        }
        inMoreConfig = true
        val transaction = supportFragmentManager.beginTransaction()
        // On first open the fragment is added and the main fragment hidden; hide/show applies
        // only once it is already attached.
        if (moreConfigFragment!!.isAdded) {
            transaction
                    .hide(mainConfigFragment!!)
                    .show(moreConfigFragment!!)
        } else {
            transaction.hide(mainConfigFragment!!)
                    .add(R.id.marketing_limit_discount_edit_frag_container, moreConfigFragment!!)
        }
        transaction.commit()
    }

    override fun initView() {
        setContentView(R.layout.marketing_activity_limit_discount_edit)
        // If "id" or "mode" is missing or not numeric, the exception is swallowed and the fields
        // keep whatever was assigned before it. For example, a parsed id with no mode leaves mode
        // at 1.
        if (intent.hasExtra("params")) {
            val json = intent.getStringExtra("params")
            try {
                val weexParams = JsonParser().parse(json).asJsonObject
                activityId = weexParams.get("id").asLong
                mode = weexParams.get("mode").asInt
            } catch (ignored: Exception) {
            }
        } else {
            // Without an extra, the screen is in create mode.
            activityId = 0L
        }
        ZanImmersionBar.with(this)
                .statusBarColor(R.color.yzwidget_base_w)
                .statusBarDarkFont(true)
                .titleBar(R.id.nav_bar)
                .init()
        if (mode == 2) {
            nav_bar.setTitle("查看显示折扣")
        } else {
            nav_bar.setTitle(if ((activityId ?: 0L) > 0) "编辑限时折扣" else "新建限时折扣")
        }
        nav_bar.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                super.onBackPress(navBar)
                this@LimitDiscountEditActivity.onBackPress()
            }

            override fun onTitleClick(navBar: YZNavigationBar) {
                super.onTitleClick(navBar)
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
            }
        }
        // The main fragment receives the raw id, which may be null, while the view model below
        // gets 0 in its place.
        mainConfigFragment = LimitDiscountEditMainConfigFragment.newInstance(activityId, mode)
        supportFragmentManager.beginTransaction().add(R.id.marketing_limit_discount_edit_frag_container, mainConfigFragment!!).commit()
        // The custom factory is what lets the view model take the activity id. Other view model
        // classes fall back to the application factory.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return if (modelClass.isAssignableFrom(LimitDiscountEditViewModel::class.java)) {
                    LimitDiscountEditViewModel(activityId ?: 0) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
                }
            }
        }).get(LimitDiscountEditViewModel::class.java).getViewData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 161, only successful results are forwarded, and only when the
        // more-config fragment has been created.
        if (requestCode == 161) {
            if (resultCode == Activity.RESULT_OK) {
                moreConfigFragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        onBackPress()
    }

    override fun onDestroy() {
        super.onDestroy()
        editCheckDisposable?.dispose()
        requestDisposable?.dispose()
    }

    // Loading is set before the null check, but showLoading also does nothing when the value is
    // null, so an early return leaves no loading flag behind.
    fun requestEditActivity() {
        showLoading()
        val viewData = getViewModel().getViewData().value
        viewData ?: return
        // The view model's id, not the field, chooses between edit and create, and it also picks
        // the messages used later by polling.
        val activityId = viewData.activityId
        requestDisposable = if (activityId > 0) {
            CarmenServiceFactory.createService(LimitDiscountService::class.java)
                    .editActivity(LimitDiscountEditViewData.buildRequest(viewData).buildParams().toMutableMap())
        } else {
            CarmenServiceFactory.createService(LimitDiscountService::class.java)
                    .createActivity(LimitDiscountEditViewData.buildRequest(viewData).buildParams().toMutableMap())
        }.compose(RemoteTransformer(this))
                .subscribe({
                    // Without a key the result can't be polled. The server message is shown when
                    // present, and otherwise a generic create or edit failure.
                    if (it.response?.key.isNullOrEmpty()) {
                        clearLoading()
                        if (it.errorResponse?.msg.isNullOrEmpty()) {
                            ToastUtil.showToast(this, if (activityId > 0) "编辑失败" else "创建失败")
                        } else {
                            ToastUtil.showToast(this, it.errorResponse.msg)
                        }
                    } else {
                        // The key identifies the pending operation for the result query that
                        // polling repeats.
                        startRunActivityEditCheck(it.response!!.key!!, activityId)
                    }
                }, {
                    // Network or transport failure: loading is cleared so the user can resubmit.
                    clearLoading()
                    // A transport failure clears loading so the user can submit again.
                    ToastUtil.showToast(this, if (activityId > 0) "编辑失败" else "创建失败")
                })
    }

    private fun getViewModel() = ViewModelProviders.of(this).get(LimitDiscountEditViewModel::class.java)

    private fun showLoading() {
        getViewDataLiveData().value?.copy()?.let {
            it.isLoading = true
            getViewDataLiveData().value = it
        }
    }

    private fun refreshWeexPage() {
        // Observers on this channel get an empty JSON object as the refresh signal. If no service
        // is registered for the channel, nothing is sent.
        WeexModuleManager.getInstance().getNotificationService("ZanMarketing-limitDiscount-page-refresh")?.notifyObservers(JSONObject())
    }
}
