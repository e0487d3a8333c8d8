/*
 * Lists a shop's goods groups and routes each row action to another screen. onResume reloads the
 * first page, replacing the contents of groups, which the adapter was given at creation. The
 * single loading subscription is cancelled before each new request and on destroy. The adapter's
 * callbacks start the editor with the group's name and id, open the preview URL in a viewer, or
 * share the name and link through a chooser.
 */
package com.youzan.mobile.biz.wsc.ui.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ListView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.http.retrofit.OnlineGoodsService
import com.youzan.mobile.biz.wsc.api.entity.GoodsGroupEntity
import com.youzan.mobile.biz.wsc.api.response.GoodsGroupListResponse
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsGroupAdapter
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import rx.Subscription

/**
 * Goods group management of a single (wsc) shop: lists the shop's groups; a row can be edited
 * (AddGoodsGroupActivity in edit mode), previewed or shared, and the add button creates a group.
 * The list reloads whenever the screen comes back.
 */
class GoodsGroupManageActivity : AbsBaseActivity(), GoodsGroupAdapter.GoodsGroupItemClickListener {

    private val groups = ArrayList<GoodsGroupEntity>()
    private lateinit var adapter: GoodsGroupAdapter
    private var loading: Subscription? = null

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_activity_goods_group_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.item_sdk_goods_group_manage_title)
        adapter = GoodsGroupAdapter(groups, this)
        adapter.setItemClickListener(this)
        findViewById<ListView>(R.id.goods_group_list).adapter = adapter
        findViewById<android.view.View>(R.id.goods_group_add).setOnClickListener {
            startActivity(Intent(this, AddGoodsGroupActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume too, and again after returning from AddGoodsGroupActivity, so
        // added or edited groups appear.
        loadGroups()
    }

    override fun onDestroy() {
        // Stops a pending request so its result does not update the list of a destroyed screen.
        loading?.unsubscribe()
        super.onDestroy()
    }

    private fun loadGroups() {
        // Cancels an earlier request, so a slow older response cannot replace a newer result after
        // quick resume cycles.
        loading?.unsubscribe()
        loading = CarmenServiceFactory.createService(OnlineGoodsService::class.java)
                .listGoodsGroups(PAGE_SIZE, 1, null, null, null, null)
                .compose(RemoteTransformer<GoodsGroupListResponse>(this))
                .subscribe({ response ->
                    groups.clear()
                    // The list was cleared first, so a reply without a response or tags shows an
                    // empty list.
                    response.response?.tags?.let { groups.addAll(it) }
                    adapter.notifyDataSetChanged()
                }, { error ->
                    ToastUtil.show(this, error.message)
                })
    }

    override fun onEditGroup(shop: GoodsGroupEntity) {
        val intent = Intent(this, AddGoodsGroupActivity::class.java)
        intent.putExtra(AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_KEY, AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT)
        intent.putExtra(AddGoodsGroupActivity.ADD_GOODS_GROUP_NAME_KEY, shop.name)
        // The group's id is sent under the tid key the editor reads.
        intent.putExtra(AddGoodsGroupActivity.ADD_GOODS_GROUP_TID_KEY, shop.id)
        startActivity(intent)
    }

    override fun onPreviewGroup(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onShareGroup(shop: GoodsGroupEntity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The shared text is the group name, a space, then its share link.
        intent.putExtra(Intent.EXTRA_TEXT, "${shop.name} ${shop.shareurl}")
        startActivity(Intent.createChooser(intent, shop.name))
    }

    companion object {
        /**
         * Only page 1 is requested, so a shop with more than 100 groups shows just the first 100.
         */
        private const val PAGE_SIZE = 100
    }
}
