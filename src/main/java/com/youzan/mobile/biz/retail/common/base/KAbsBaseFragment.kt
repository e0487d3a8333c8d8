/*
 * Base fragment that ties RxJava subscriptions to its lifecycle through two composites, disposed
 * in onPause and onDestroyView. Their getters replace a disposed composite with a new one, so the
 * fragment stays usable after a pause or a view rebuild. When shouldHandleBackPress is true, a
 * back-press listener is registered with a KAbsBaseActivity host from onStart to onStop, and that
 * listener delegates to this fragment's onBackPressed. setupToolbar installs the toolbar as the
 * support action bar, styles it by module mode and routes navigation clicks to the overridable
 * goBack. The extension and companion accessor let callers add disposables to any fragment's
 * destroy-view composite.
 */
package com.youzan.mobile.biz.retail.common.base

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.content.DialogInterface
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class KAbsBaseFragment : BaseFragment() {

    /**
     * 已被dispose时会重新创建，以便继续使用
     */
    protected var pauseDisposables = CompositeDisposable()
        get() {
            if (field.isDisposed) field = CompositeDisposable()
            return field
        }
        /**
         * The setter is private, so only the getter's recreate step ever replaces the composite.
         */
        private set

    protected var destroyViewDisposables = CompositeDisposable()
        get() {
            if (field.isDisposed) field = CompositeDisposable()
            return field
        }
        private set

    protected fun invalidateActionBarMenu() {
        (activity as? AppCompatActivity)?.invalidateOptionsMenu()
    }

    /**
     * Does nothing unless the host is a KAbsBaseActivity, unlike goBack, which works with any
     * activity.
     */
    fun goBackInActivity() {
        (activity as? KAbsBaseActivity)?.performActivityBackPress()
    }

    protected open fun goBack() {
        activity?.onBackPressed()
    }

    /**
     * Reads through the recreating getter, so it never hands out a disposed composite.
     */
    val disposables: CompositeDisposable
        get() = destroyViewDisposables

    class AskGoBack1(
            var fragment: KAbsBaseFragment
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // This calls goBackInActivity, not goBack, so an overridden goBack does not change
            // what this listener does.
            fragment.goBackInActivity()
        }
    }

    object AskGoBack2 : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    class RxOnClickSubscribe1(
            var action: () -> Unit = {}
    ) : Consumer<Any> {
        override fun accept(t: Any?) {
            action()
        }
    }

    class PSubscribeD1<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class PSubscribeD2<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class PSubscribeD3<T>(
            var function: (Throwable) -> Unit = {}
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            function(t)
        }
    }

    class DSubscribeD1<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class DSubscribeD2<T>(
            var function: (T?) -> Unit = {}
    ) : Consumer<T> {
        override fun accept(t: T?) {
            function(t)
        }
    }

    class DSubscribeD3<T>(
            var function: (Throwable) -> Unit = {}
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            function(t)
        }
    }

    override fun onDestroyView() {
        // Going through the property means an already disposed composite is first replaced, then
        // disposed.
        destroyViewDisposables.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        pauseDisposables.dispose()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // shouldHandleBackPress is read again in onStop; if its value changed in between, the
        // listener could stay registered or be unregistered without ever being added.
        if (shouldHandleBackPress) {
            (activity as? KAbsBaseActivity)?.registerBackPressedListener(this, object : BackPressedListener {
                override fun onBackPressed(): Boolean {
                    // The qualified this is needed because a bare this would mean the anonymous
                    // listener; the fragment's Boolean result is passed back to the activity.
                    return this@KAbsBaseFragment.onBackPressed()
                }
            })
        }
    }

    override fun onStop() {
        if (shouldHandleBackPress) {
            (activity as? KAbsBaseActivity)?.unregisterBackPressedListener(this)
        }
        super.onStop()
    }

    protected open fun setupToolbar(toolbar: Toolbar) {
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        // Mode two is checked first, but both branches apply the same styling; in any other mode
        // the toolbar keeps its own look. context!! throws if the fragment is detached.
        if (MobileItemModule.isModeTwo()) {
            toolbar.setNavigationIcon(R.drawable.item_sdk_ic_phone_back_arrow_black)
            toolbar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_white))
            toolbar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
        } else if (MobileItemModule.isModeOneOrTwo()) {
            toolbar.setNavigationIcon(R.drawable.item_sdk_ic_phone_back_arrow_black)
            toolbar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.item_sdk_retail_white))
            toolbar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
        }
        // Navigation clicks use the overridable goBack, which by default triggers the activity's
        // back press.
        toolbar.setNavigationOnClickListener { goBack() }
    }

    /**
     * 该Fragment是否需要处理backPressed
     */
    protected open val shouldHandleBackPress: Boolean
        get() = false

    /**
     * Disposes this subscription when the view of fragment is destroyed; returns it.
     */
    protected fun Disposable.addToDestroyView(fragment: KAbsBaseFragment): Disposable {
        // The subscription goes into the composite of the fragment passed as the argument, not of
        // the receiver fragment, and it is read through the recreating getter.
        destroyViewDisposablesOf(fragment).add(this)
        return this
    }

    companion object {
        /**
         * The disposables of fragment that are cleared when its view is destroyed.
         */
        @JvmStatic
        fun destroyViewDisposablesOf(fragment: KAbsBaseFragment): CompositeDisposable =
                fragment.destroyViewDisposables
    }
}
