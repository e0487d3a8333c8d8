/*
 * A LinearLayout that, on API 21 and above, clips its children to the outline of its background.
 * Its state-saving overrides are empty.
 */
package com.youzan.mobile.biz.retail.widget

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

class NoStateLinearLayout : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Clipping to the background outline keeps children inside the background's shape, such as
        // its rounded corners.
        if (Build.VERSION.SDK_INT >= 21) {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (Build.VERSION.SDK_INT >= 21) {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }


    // Skips saving the view state of this layout and its children.
    override fun saveHierarchyState(container: SparseArray<Parcelable>?) {

    }

    /**
     * With this empty, a parent's save pass also stops here, so no child of this layout saves its
     * state.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {

    }
}
