/*
 * Base activity that keeps one disposable group cleared on pause and one cleared on destroy. Back
 * presses go first through the fragment listeners, in registration order, and then to the default
 * handling. A group that has been disposed is rebuilt on its next access.
 */
package com.youzan.mobile.biz.retail.common.base

import android.annotation.SuppressLint
import com.youzan.mobile.biz.wsc.ui.base.BaseActivity
import io.reactivex.disposables.CompositeDisposable

/***
 * Activity's base.
 */
@SuppressLint("Registered")
abstract class KAbsBaseActivity : BaseActivity() {
    private var pauseCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var destroyCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private val backPressedListeners: MutableMap<KAbsBaseFragment, BackPressedListener> = LinkedHashMap()


    /**
     * Rebuilds the group if it was disposed, because a disposed CompositeDisposable disposes
     * anything added to it at once.
     */
    protected fun onBeforeSetContent(): CompositeDisposable {
        if (destroyCompositeDisposable.isDisposed) {
            destroyCompositeDisposable = CompositeDisposable()
        }
        return destroyCompositeDisposable
    }

    val compositedDisposable: CompositeDisposable
        get() = pauseDisposable

    protected val pauseDisposable: CompositeDisposable
        get() {
            if (pauseCompositeDisposable.isDisposed) {
                pauseCompositeDisposable = CompositeDisposable()
            }
            return pauseCompositeDisposable
        }

    /**
     * The first listener that returns true ends the loop. LinkedHashMap keeps registration order,
     * and a fragment that registers again keeps its old place.
     */
    override fun onBackPressed() {
        for (callback in backPressedListeners.values) {
            if (callback.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        onBeforeSetContent().dispose()
        super.onDestroy()
    }

    override fun onPause() {
        pauseDisposable.dispose()
        super.onPause()
    }


    /**
     * Skips all fragment listeners and goes straight to the default back handling.
     */
    fun performActivityBackPress() {
        super.onBackPressed()
    }

    fun registerBackPressedListener(fragment: KAbsBaseFragment,
                                    listener: BackPressedListener) {
        backPressedListeners[fragment] = listener
    }

    fun unregisterBackPressedListener(fragment: KAbsBaseFragment) {
        backPressedListeners.remove(fragment)
    }
}
