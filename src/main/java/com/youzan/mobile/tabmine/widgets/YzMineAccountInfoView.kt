/*
 * Vertical account-info header that inflates its own layout. setData shows the account name and
 * mobile, and setRoleName toggles a role tag. The two setters touch separate views, so they can be
 * called in either order after construction.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineAccountInfoData

class YzMineAccountInfoView : LinearLayout, YzMineBaseView<YzMineAccountInfoData> {

    private var data: YzMineAccountInfoData? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // Only the top gets padding here; the bottom stays at zero.
        setPadding(dpToPx(15), dpToPx(10), dpToPx(15), 0)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        inflate(context, R.layout.yz_biz_mine_account_info_layout, this)

    }

    override fun setData(data: YzMineAccountInfoData?) {
        this.data = data
        val item = this.data

        // A null argument clears the stored data but leaves the previous text on screen.
        if (item != null) {
            findViewById<TextView>(R.id.yz_biz_mine_account_name_tv)?.text = item.accountName ?: ""
            findViewById<TextView>(R.id.yz_biz_mine_account_mobile_tv)?.text = item.mobile ?: ""

        }
    }

    fun setRoleName(roleName: String?) {
        // A null or empty role hides the tag instead of showing a blank label.
        findViewById<TextView>(R.id.yz_biz_mine_account_role_tag)?.visibility = if (roleName.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.yz_biz_mine_account_role_tag)?.text = roleName ?: ""
    }
}
