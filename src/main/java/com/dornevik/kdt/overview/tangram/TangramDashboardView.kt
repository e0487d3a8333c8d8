/*
 * Picks and adds one dashboard widget for a Tangram cell. The cell's "data" JSON is parsed into
 * ShopDashboardModel, and the "isAdmin" flag chooses between AdminDashboardView and
 * NormalDashboardView. Each widget is created and added at most once and kept in its field, so
 * later binds reuse what was already added.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.gson.Gson
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.ShopDashboardModel
import com.dornevik.kdt.overview.widget.AdminDashboardView
import com.dornevik.kdt.overview.widget.NormalDashboardView
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

@Keep
class TangramDashboardView : LinearLayout, ITangramViewLifeCycle {

    var adminDashboardView: AdminDashboardView? = null
    var normalDashboardView: NormalDashboardView? = null

    constructor(context: Context?) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    override fun postBindView(cell: BaseCell<*>?) {
        if (cell != null) {
            visibility = VISIBLE
            // Any exception from reading or parsing the JSON becomes null, and with null data no
            // widget is added on this bind.
            val data = try {
                val json = cell.optStringParam("data")
                Gson().fromJson(json, ShopDashboardModel::class.java)

            } catch (e: Exception) {
                null
            }
            val isAdmin = cell.optBoolParam("isAdmin")
            if (data != null) {
                // Only the admin view receives the parsed model, and only when it is first
                // created; the normal view is set up by refresh() alone.
                if (isAdmin) {
                    if (adminDashboardView == null) {
                        adminDashboardView = AdminDashboardView(context)
                        adminDashboardView?.setBackgroundResource(R.drawable.overview_gradient_background)
                        adminDashboardView?.setData(data)
                        addView(adminDashboardView)
                    }
                } else {
                    // The branches use separate fields, so a cell whose isAdmin flips between
                    // binds leaves both views added.
                    if (normalDashboardView == null) {
                        normalDashboardView = NormalDashboardView(context)
                        normalDashboardView?.refresh()
                        addView(normalDashboardView)
                    }
                }
            }
        }
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }
}
