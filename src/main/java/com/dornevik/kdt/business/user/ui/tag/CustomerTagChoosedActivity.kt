package com.dornevik.kdt.business.user.ui.tag

import android.os.Bundle
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.biz.user.fans.FansInfo

/**
 * The tags given to a customer (extra "extra_fans_info"), opened from the customer detail; also
 * wsc://customer/tag/chosen, which gives the member's "yzUid" (the buyer id) instead.
 */
class CustomerTagChoosedActivity : BackableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        setTitle(R.string.customer_tag_choosed_title)
        val yzUid = intent.getLongExtra("yzUid", 0L)
        val fansInfo: FansInfo? = intent.getParcelableExtra(EXTRA_FANS_INFO) ?: if (yzUid > 0) FansInfo(yzUid) else null
        if (savedInstanceState == null && fansInfo != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.common_fragment_container, CustomerTagChoosedFragment.newInstance(fansInfo))
                    .commit()
        } else if (fansInfo == null) {
            finish()
        }
    }

    companion object {
        const val EXTRA_FANS_INFO = "extra_fans_info"
    }
}
