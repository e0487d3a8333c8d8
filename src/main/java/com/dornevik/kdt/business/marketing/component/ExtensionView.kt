/*
 * Inflates dialog_extension_layout into a new view with no parent, so the caller must attach the
 * view or give it to a dialog.
 */
package com.dornevik.kdt.business.marketing.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dornevik.kdt.business.marketing.R

class ExtensionView{
    companion object {
        fun createView(context: Context): View {
            return LayoutInflater.from(context).inflate(R.layout.dialog_extension_layout, null)
        }
    }
}
