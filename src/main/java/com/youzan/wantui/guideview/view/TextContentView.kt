/*
 * Guide bubble view that inflates the guide_view layout into itself and exposes setters for its
 * title, body text and confirm button. Every constructor calls initViews, so the child references
 * are set before any setter runs. On large screens the body width is also capped. A null or
 * zero-length title or body hides that child. setTextLocation aligns the container's children
 * through findCachedView, which keeps a lazily created map from view id to view.
 */
package com.youzan.wantui.guideview.view

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.guideview.R
import com.youzan.wantui.guideview.utils.TextLocation

class TextContentView : FrameLayout {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    var confirmButton: TextView? = null
    /**
     * Created on the first findCachedView call and maps each looked-up view id to its view.
     */
    private var cache: HashMap<Int, View>? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Passing this as the root attaches the inflated layout to this FrameLayout and returns
        // this view, so the findViewById calls below search the new children.
        val view = View.inflate(context, R.layout.guide_view, this)
        titleView = view.findViewById(R.id.title)
        contentView = view.findViewById(R.id.content)
        confirmButton = view.findViewById(R.id.btnConfirm)
        // Only large and extra-large screens cap the body at the dp_324 dimension. Other screens
        // keep the width set by the layout.
        if (isLargeScreen(context)) {
            contentView?.maxWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_324)
        }
    }

    private fun isLargeScreen(context: Context): Boolean {
        val resources = context.resources
        // Masks screenLayout down to its size class and compares it with LARGE. LARGE (3) and
        // XLARGE (4) give true; SMALL (1) and NORMAL (2) give false.
        return resources?.configuration?.screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK)?.compareTo(Configuration.SCREENLAYOUT_SIZE_LARGE)!! >= 0
    }

    /**
     * True shows the guide_next_step string and false shows the guide_i_know string.
     */
    fun setButtonText(hasNext: Boolean) {
        if (hasNext) {
            confirmButton?.text = context?.resources?.getString(R.string.guide_next_step)
        } else {
            confirmButton?.text = context?.resources?.getString(R.string.guide_i_know)
        }
    }

    fun setContentText(content: String?) {
        // TextUtils.isEmpty is true for both null and zero-length text, so either case hides the
        // body and leaves its earlier text in place.
        if (TextUtils.isEmpty(content)) {
            contentView?.visibility = GONE
            return
        }
        contentView?.let {
            contentView?.text = content
        }
        // Set on every non-empty call, so a body hidden by an earlier empty call appears again.
        contentView?.visibility = VISIBLE
    }

    fun setTitleText(title: String?) {
        if (TextUtils.isEmpty(title)) {
            titleView?.visibility = GONE
            return
        }
        titleView?.let {
            titleView?.text = title
        }
        titleView?.visibility = VISIBLE
    }

    /**
     * Gravity on the container LinearLayout positions its children. Any other location value
     * leaves the gravity unchanged.
     */
    fun setTextLocation(location: TextLocation) {
        when (location) {
            TextLocation.LEFT -> {
                (findCachedView(R.id.container) as LinearLayout).gravity = Gravity.LEFT
            }
            TextLocation.RIGHT -> {
                (findCachedView(R.id.container) as LinearLayout).gravity = Gravity.RIGHT
            }
            TextLocation.CENTER -> {
                (findCachedView(R.id.container) as LinearLayout).gravity = Gravity.CENTER_HORIZONTAL
            }
            else -> { }
        }
    }

    /**
     * Checks the cache first and falls back to findViewById, storing the result, so repeated calls
     * search the view tree once per id.
     */
    fun findCachedView(id: Int): View? {
        if (cache == null) {
            cache = HashMap<Int, View>()
        }
        var v = cache?.get(id)
        if (v == null) {
            v = findViewById(id)
            cache?.put(id, v)
        }
        return v
    }

}
