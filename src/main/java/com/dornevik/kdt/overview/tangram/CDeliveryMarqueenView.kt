/*
 * Shows one notice line in a Tangram layout. Each bind copies the cell's "title" into the text and
 * makes the whole view run the cell's action when clicked. The init and unbind hooks do nothing.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

@Keep
class CDeliveryMarqueenView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.c_delivery_wsc_notice_view, this)
    }


    /**
     * This must stay below the init block. Initializers run in source order, so the lookup finds
     * the text view only after inflation.
     */
    private val mTextView = findViewById<TextView>(R.id.notice_text)

    override fun postBindView(baseCell: BaseCell<*>?) {
        baseCell?.run {
            mTextView.text = getStringValue("title", "")
            setOnClickListener {
                CDeliveryActionSupport.handleAction(context, baseCell)
            }
        }
    }

    override fun cellInited(baseCell: BaseCell<*>?) {
    }

    override fun postUnBindView(baseCell: BaseCell<*>?) {
    }
}
