/*
 * start builds the intent, and onCreate reads the same extras back and passes them to
 * InterestedGoodsFragment in the shared container layout.
 */
package com.dornevik.kdt.business.user.ui.interest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.medium.base.activity.BackableActivity

/**
 * The goods a customer looked at or showed interest in, for one shop (and store, if any).
 */
class InterestedGoodsActivity : BackableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        setTitle(R.string.interested_goods_title)
        // The fragment is added only on a first creation; after recreation the restored one is
        // kept. Missing ids default to 0.
        if (savedInstanceState == null) {
            val yzUid = intent.getLongExtra(EXTRA_YZ_UID, 0L)
            val kdtId = intent.getLongExtra(EXTRA_KDT_ID, 0L)
            // An absent store extra stays null rather than becoming 0, so a shop without a store
            // stays distinct from a store id of 0. start writes this extra only when storeId is
            // non-null.
            val storeId = if (intent.hasExtra(EXTRA_STORE_ID)) intent.getLongExtra(EXTRA_STORE_ID, 0L) else null
            supportFragmentManager.beginTransaction()
                    .replace(R.id.common_fragment_container, InterestedGoodsFragment.newInstance(yzUid, kdtId, storeId))
                    .commit()
        }
    }

    companion object {
        private const val EXTRA_YZ_UID = "extra_yz_uid"
        private const val EXTRA_KDT_ID = "extra_kdt_id"
        private const val EXTRA_STORE_ID = "extra_store_id"

        @JvmStatic
        fun start(context: Context, yzUid: Long, kdtId: Long, storeId: Long?) {
            val intent = Intent(context, InterestedGoodsActivity::class.java)
            intent.putExtra(EXTRA_YZ_UID, yzUid)
            intent.putExtra(EXTRA_KDT_ID, kdtId)
            storeId?.let { intent.putExtra(EXTRA_STORE_ID, it) }
            context.startActivity(intent)
        }
    }
}
