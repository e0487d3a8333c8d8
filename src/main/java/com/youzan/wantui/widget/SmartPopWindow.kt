/*
 * An open PopupWindow subclass that declares a source-retained Location annotation and a nested
 * LayoutHub class, and adds no behaviour.
 */
package com.youzan.wantui.widget

import android.widget.PopupWindow

open class SmartPopWindow : PopupWindow() {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Location {
        companion object
    }

    companion object {
        class LayoutHub
    }
}
