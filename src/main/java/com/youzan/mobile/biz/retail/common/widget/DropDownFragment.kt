/*
 * Base fragment for a panel that drops down from the top over a fading background. onCreateView
 * inflates the shell layout and adds the layoutId content into content_stub. After the first
 * layout pass, the content slides down from one measured height above its place while the
 * background fades in. Back presses and taps on the background slide the content back up and fade
 * the background out, and the fragment removes itself when that exit finishes. animatorSet keeps
 * the latest started animation, so a new exit or onDestroy can cancel it.
 */
package com.youzan.mobile.biz.retail.common.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.utils.SimpleAnimatorListener

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_sdk_retail_fragment_dropdown.*
import kotlinx.android.synthetic.main.item_sdk_retail_fragment_dropdown.view.*

abstract class DropDownFragment : KAbsBaseFragment() {
    private var contentView: View? = null

    private var animatorSet: AnimatorSet? = null

    companion object {

    }

    override val shouldHandleBackPress: Boolean
        get() = true

    // Consumes the press and only starts the exit; the fragment is removed later, when the
    // animation ends.
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    fun dismiss() {
        animateOut()
    }

    protected fun animateOut() {
        // Listeners are dropped before cancel because cancelling an animator invokes
        // onAnimationEnd, which would otherwise run the previous exit's removal too early.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        // The exit always starts from fully shown, so cutting an entry short makes the view jump
        // to its rest position first. Nothing happens while contentView is still null.
        contentView?.let { view ->

            ObjectAnimator.ofFloat(bg_container, "alpha", 1f, 0f).let { bgAnimator ->

                ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    0f,
                    -view.measuredHeight.toFloat()
                ).let { translateYAnimator ->

                    AnimatorSet().apply {
                        playTogether(bgAnimator, translateYAnimator)
                        duration = 250
                        addListener(object : SimpleAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // Removes the fragment only after the slide-out finishes. Each
                                // exit run drops the previous run's listener, so only the latest
                                // exit reaches this removal.
                                fragmentManager!!.beginTransaction().remove(this@DropDownFragment)
                                    .commit()
                            }
                        })
                        start()
                        animatorSet = this
                    }
                }


            }
        }
    }

    // Starts the content one measured height above its rest position, so it only works after
    // layout; unlike the exit, it has no end listener.
    protected fun animateIn() {
        contentView?.let { view ->
            ObjectAnimator.ofFloat(bg_container, "alpha", 0f, 1f).let { bgAnimator ->
                ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    -view.measuredHeight.toFloat(),
                    0f
                ).let { translateYAnimator ->
                    AnimatorSet().apply {
                        playTogether(bgAnimator, translateYAnimator)
                        duration = 250
                        start()
                        animatorSet = this
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.item_sdk_retail_fragment_dropdown, container, false)
            .apply {
                // The content is inflated against content_stub to get its layout params but
                // attached explicitly; content_stub here is the view inside the freshly inflated
                // shell.
                contentView = layoutInflater.inflate(
                    layoutId,
                    content_stub,
                    false
                )
                content_stub.addView(contentView)
            }
    }

    // Clearing listeners first keeps the cancel from firing a pending exit's removal on a
    // destroyed fragment.
    override fun onDestroy() {
        super.onDestroy()
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Waits for the first global layout so measuredHeight is known, then unregisters so the
        // entry animation runs only once.
        bg_container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                animateIn()
                bg_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })

        // throttleFirst keeps the first tap and ignores further taps for 500 ms, which limits
        // repeated restarts of the exit.
        RxView.clicks(bg_container)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                animateOut()
            }
            .addToDestroyView(this)
    }
}
