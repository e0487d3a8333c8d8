/*
 * Switches a row between four layouts of its action, content and confirm child views, chosen by
 * whether the action area and the confirm area are shown. Each layout is a ConstraintSet cloned
 * from the children's current constraints on first use and then cached, and a callback lets the
 * owner adjust each set as it is built. updateVisibility and setConfirmShow record the flags, pick
 * the matching set and apply it, optionally with a 250 ms eased transition. When both areas are
 * shown, the content width is a fixed pixel value recomputed from measured widths before each
 * apply and after each size change.
 */
package com.youzan.mobile.biz.retail.common.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.transition.AutoTransition
import android.support.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.youzan.mobile.biz.R

class ConfirmActionView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Hooks run right after their cached set is built and before it is first applied; because the
     * sets are never rebuilt, a callback assigned after the first apply has no effect on them.
     */
    interface BuildConstraintCallback {

        fun onBuildActionOnly(cs: ConstraintSet)

        fun onBuildConfirmOnly(cs: ConstraintSet)

        /**
         * Not called when no action view is found, and in that case the both-shown set stays a
         * plain clone of the current layout.
         */
        fun onBuildBothShown(cs: ConstraintSet)

        fun onBuildDefault(cs: ConstraintSet)
    }

    var buildConstraintCallback: BuildConstraintCallback? = null

    /**
     * All four sets are built together on the first apply; each stays null until then and is never
     * rebuilt afterwards.
     */
    private var defaultSet: ConstraintSet? = null
    private var actionOnlySet: ConstraintSet? = null
    private var confirmOnlySet: ConstraintSet? = null
    private var bothShownSet: ConstraintSet? = null

    private var actionShow: Boolean = false
    private var confirmShow: Boolean = false

    private var animationDuration: Long = 250

    /**
     * Cloning captures the children's constraints as they are at the moment of the first apply, so
     * the default set records whatever layout the view had then.
     */
    private fun ensureConstraintSets() {
        if (defaultSet == null) {
            defaultSet = ConstraintSet().apply {
                clone(this@ConfirmActionView)
                buildConstraintCallback?.onBuildDefault(this)
            }
        }

        if (actionOnlySet == null) {
            actionOnlySet = ConstraintSet().apply {
                clone(this@ConfirmActionView)
                // 操作区域显示在最左边
                this.connect(
                    R.id.item_sdk_retail_action_view,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT
                )

                // 内容区域内容左对齐到行为区域
                this.connect(
                    R.id.item_sdk_retail_content_view,
                    ConstraintSet.LEFT,
                    R.id.item_sdk_retail_action_view,
                    ConstraintSet.RIGHT
                )
                // Width 0 means match constraints, so the content stretches from the action view's
                // right edge to the parent's right edge.
                this.constrainWidth(R.id.item_sdk_retail_content_view, 0)
                this.connect(
                    R.id.item_sdk_retail_content_view,
                    ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT
                )

                // Pinning the confirm view's left edge to the parent's right edge pushes it just
                // past the right side, out of sight.
                this.connect(
                    R.id.item_sdk_retail_confirm_view,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT
                )
                buildConstraintCallback?.onBuildActionOnly(this)
            }
        }

        if (confirmOnlySet == null) {
            confirmOnlySet = ConstraintSet().apply {
                clone(this@ConfirmActionView)
                // 操作区域在内容区域之前
                this.connect(
                    R.id.item_sdk_retail_action_view, ConstraintSet.RIGHT,
                    R.id.item_sdk_retail_content_view, ConstraintSet.LEFT
                )
                // 内容区域在其父视图左边
                this.connect(
                    R.id.item_sdk_retail_content_view, ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT
                )
                // The content fills the span from the parent's left edge to the confirm view's
                // left edge, while the action view sits outside to the left of the content.
                this.constrainWidth(R.id.item_sdk_retail_content_view, 0)

                // 确认区域在其父视图右边
                this.connect(
                    R.id.item_sdk_retail_confirm_view,
                    ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT
                )
                // 内容区域在确认区域之前
                this.connect(
                    R.id.item_sdk_retail_content_view,
                    ConstraintSet.RIGHT,
                    R.id.item_sdk_retail_confirm_view,
                    ConstraintSet.LEFT
                )
                buildConstraintCallback?.onBuildConfirmOnly(this)
            }
        }

        if (bothShownSet == null) {
            bothShownSet = ConstraintSet().apply {
                clone(this@ConfirmActionView)
                // If the action view is missing, none of the changes below are made and
                // onBuildBothShown is skipped.
                findViewById<View>(R.id.item_sdk_retail_action_view)?.let { actionView ->
                    this.clear(R.id.item_sdk_retail_content_view, ConstraintSet.LEFT)
                    this.clear(R.id.item_sdk_retail_confirm_view, ConstraintSet.LEFT)
                    // 确认区域在父视图右边
                    this.connect(
                        R.id.item_sdk_retail_confirm_view,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT
                    )
                    // Content width is the parent's measured width minus the action view's, both
                    // read when the set is built and again each time it is applied. Example:
                    // 1080 - 200 gives 880.
                    this.constrainWidth(
                        R.id.item_sdk_retail_content_view,
                        measuredWidth - actionView.measuredWidth
                    )
                    // 内容区域在确认区域之前
                    this.connect(
                        R.id.item_sdk_retail_content_view,
                        ConstraintSet.RIGHT,
                        R.id.item_sdk_retail_confirm_view,
                        ConstraintSet.LEFT
                    )
                    // 操作区域在内容区域前面
                    this.connect(
                        R.id.item_sdk_retail_action_view,
                        ConstraintSet.RIGHT,
                        R.id.item_sdk_retail_content_view,
                        ConstraintSet.LEFT
                    )
                    buildConstraintCallback?.onBuildBothShown(this)
                }
            }
        }
    }

    /**
     * Changes only the confirm flag and keeps the action flag; it always animates, and a repeated
     * value is ignored.
     */
    fun setConfirmShow(show: Boolean) {
        if (confirmShow == show) return
        confirmShow = show
        applyConstraints(actionShow, confirmShow, true)
    }

    fun getActionShow() = actionShow

    fun getConfirmShow() = confirmShow

    /**
     * The parameters shadow the fields of the same names; both callers pass the fields' current
     * values.
     */
    private fun applyConstraints(
        actionShow: Boolean,
        confirmShow: Boolean,
        shouldAnimateChanges: Boolean
    ) {
        ensureConstraintSets()
        // Example: action shown with confirm hidden selects actionOnlySet, and both hidden falls
        // back to defaultSet.
        val set: ConstraintSet? = if (actionShow && confirmShow) {
            bothShownSet
        } else if (actionShow && !confirmShow) {
            actionOnlySet
        } else if (!actionShow && confirmShow) {
            confirmOnlySet
        } else {
            defaultSet
        }
        // The both-shown width is a fixed pixel count, so it is refreshed from the current
        // measured widths before each apply.
        if (set === bothShownSet) updateBothShownWidth()
        set?.apply {
            if (shouldAnimateChanges) {
                val set = AutoTransition().apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = animationDuration
                }
                // The transition has to begin before applyTo so that the constraint change is
                // animated rather than jumped to.
                TransitionManager.beginDelayedTransition(this@ConfirmActionView, set)
            }
            applyTo(this@ConfirmActionView)
        }
    }

    private fun updateBothShownWidth() {
        findViewById<View>(R.id.item_sdk_retail_action_view)?.let { actionView ->
            bothShownSet?.constrainWidth(
                R.id.item_sdk_retail_content_view,
                measuredWidth - actionView.measuredWidth
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the both-shown layout depends on a fixed width. The reapply is posted so it runs
        // after the current layout pass, when measuredWidth reflects the new size, and it is not
        // animated.
        if (actionShow && confirmShow) post { applyConstraints(actionShow, confirmShow, false) }
    }

    /**
     * Sets both flags at once. A call with the current pair is ignored, so a first call with both
     * false applies nothing and leaves the sets unbuilt.
     */
    fun updateVisibility(actionShow: Boolean, confirmShow: Boolean, animate: Boolean = true) {
        if (this.actionShow == actionShow && this.confirmShow == confirmShow) return

        this.actionShow = actionShow
        this.confirmShow = confirmShow
        applyConstraints(this.actionShow, this.confirmShow, animate)
    }
}
