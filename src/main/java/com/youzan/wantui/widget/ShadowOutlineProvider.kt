/*
 * Gives a view an outline that covers its full width and height, with corners rounded by the dp_2
 * dimension; the platform casts elevation shadows from it. Nothing is set when the view or its
 * resources are null.
 */
package com.youzan.wantui.widget

import android.annotation.TargetApi
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

import com.youzan.wantui.R

@TargetApi(21)
class ShadowOutlineProvider : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        if (view != null) {
            val resources = view.resources
            if (resources != null) {
                val dp2 = resources.getDimension(R.dimen.dp_2)
                val dp8 = resources.getDimension(R.dimen.dp_8)

                val shadowRect = Rect(
                        0, 0,
                        view.width, view.height
                )

                outline?.setRoundRect(shadowRect, dp2)
            }
        }
    }
}
