/*
 * Binds a list of group-purchase records to RecyclerView rows, each showing a title, a status
 * badge, a date range, up to four product images and an operation row. The adapter keeps the host
 * Activity and uses it to inflate views, read resources, open screens and show dialogs. Row clicks
 * open a web view. The edit, disable and share buttons report an analytics event before they act.
 * Disabling calls the remote task and then posts a bus event so that other listeners can refresh.
 */
package com.youzan.mobile.group_purchase.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.group_purchase.GroupPurchaseSDK
import com.youzan.mobile.group_purchase.R
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseDTO
import com.youzan.mobile.group_purchase.remote.task.GroupPurchaseTask
import com.youzan.mobile.group_purchase.tool.RxBus
import com.youzan.mobile.group_purchase.ui.AddGroupPurchaseActivity
import com.youzan.mobile.group_purchase.ui.GroupPurchaseWebViewActivity
import com.youzan.mobile.group_purchase.ui.components.progress.RoundProgressDialog
import com.youzan.mobile.group_purchase.ui.share.GroupPurchaseShare
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.widget.YzDialog
import com.youzan.yzimg.YzImgView
import io.reactivex.functions.Consumer

/**
 * The stored data is cast to GroupPurchaseDTO at bind time, so T must be that type in practice.
 * The activity is held here for layout inflation, resources, starting screens and dialogs.
 */
class GroupPurchaseAdapter<T> constructor(context: Activity, datas: List<T>) : TitanAdapter<T>() {
    private var activity: Activity? = context

    init {
        // Assigns to the data field inherited from TitanAdapter, which showItemView indexes by
        // position.
        this.data = datas
    }

    override fun createItemViewHolder(group: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        // Inflates with the parent but does not attach, so the parent's layout params apply while
        // RecyclerView does the attaching.
        val view = LayoutInflater.from(activity).inflate(R.layout.group_purchase_sdk_list_item, group, false)
        return PurchaseViewHolder(view)
    }

    override fun showItemView(holder: RecyclerView.ViewHolder?, i: Int) {
        // This cast is unchecked, so binding a list of any other element type throws
        // ClassCastException here.
        val item = data[i] as GroupPurchaseDTO

        if (holder is PurchaseViewHolder) {
            holder.titleView?.text = item.title
            // Status codes 1 to 4 each set a background, a label and a text color. Codes 3 and 4
            // share the ended background and color and differ only in the label. Any other value
            // leaves whatever styling the recycled holder last had.
            when (item.status) {
                1 -> {
                    holder.statusView?.background = activity?.resources?.getDrawable(R.drawable.group_purchase_sdk_round_status_not_start_bg)
                    holder.statusView?.text = "未开始"
                    activity?.let { holder.statusView?.setTextColor(it.resources.getColor(R.color.yzwidget_base_r4)) }
                }
                2 -> {
                    holder.statusView?.background = activity?.resources?.getDrawable(R.drawable.group_purchase_sdk_round_status_ing_bg)
                    holder.statusView?.text = "进行中"
                    activity?.let { holder.statusView?.setTextColor(it.resources.getColor(R.color.yzwidget_base_w)) }
                }
                3 -> {
                    holder.statusView?.background = activity?.resources?.getDrawable(R.drawable.group_purchase_sdk_round_status_end_bg)
                    holder.statusView?.text = "已结束"
                    activity?.let { holder.statusView?.setTextColor(it.resources.getColor(R.color.yzwidget_base_n6)) }
                }
                4 -> {
                    holder.statusView?.background = activity?.resources?.getDrawable(R.drawable.group_purchase_sdk_round_status_end_bg)
                    holder.statusView?.text = "已失效"
                    activity?.let { holder.statusView?.setTextColor(it.resources.getColor(R.color.yzwidget_base_n6)) }
                }
            }

            holder.timeView?.text = "${item.startTime} 至 ${item.endTime}"

            // Only status 1 or 2 shows the operation row and its divider. For example, status 3
            // hides both.
            val visibility = if (item.status == 1 || item.status == 2) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.operatorLayout?.visibility = visibility
            holder.operatorLayoutLine.visibility = visibility

            // Holders are recycled, so without this clear the images from a previously bound row
            // would pile up.
            holder.imageLayout?.removeAllViews()

            item.items?.let {
                // At most four item images, followed by the total count
                val items = if (it.size > 4) {
                    // For example, seven items show the first four images, and the count label
                    // below still uses the full size of seven.
                    it.subList(0, 4)
                } else {
                    it
                }

                items.forEach {
                    val imageView = YzImgView(activity)
                    // Sizes are converted from dp on every pass. At a density of 2.0, 62dp becomes
                    // 124px.
                    val width = activity!!.dp2px(62f)
                    val margin = activity!!.dp2px(8f)
                    val layoutParams = LinearLayout.LayoutParams(width, activity!!.dp2px(62f))
                    layoutParams.rightMargin = margin
                    imageView.layoutParams = layoutParams
                    imageView.applyLayoutSize()
                    imageView.loadingResource = R.drawable.group_purchase_sdk_goods_icon
                    imageView.load(it.picUrl)
                    holder.imageLayout?.addView(imageView)
                }

                // The count view appears only when there are more than four items. With exactly
                // four, no label is added.
                if (it.size > 4) {
                    val moreView = LayoutInflater.from(activity).inflate(R.layout.group_purchase_sdk_more_item, null)
                    val moreText = moreView.findViewById<TextView>(R.id.more_text)
                    moreText.text = "等${it.size}件"
                    // Zero width with weight 1 makes the label take whatever width is left after
                    // the fixed 62dp images.
                    val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.weight = 1f   // 父容器均分权重
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    moreView.layoutParams = layoutParams
                    holder.imageLayout?.addView(moreView)
                }
            }

            // Tapping the image strip opens the web view with the record's share URL under the key
            // "webview_link_url".
            holder.imageLayout?.setOnClickListener {
                val intent = Intent(activity, GroupPurchaseWebViewActivity::class.java)
                intent.putExtra("webview_link_url", item.shareH5Url)
                activity?.startActivity(intent)
            }

            holder.editView?.setOnClickListener {
                activity?.let { currentActivity ->
                    val provider = GroupPurchaseSDK.provider
                    // When the provider demands a permission check, checkSolitaire decides
                    // asynchronously. A true result follows the same path as the unchecked branch,
                    // and false shows a toast with the SDK tip or a fallback text.
                    if (provider != null && provider.needsPermissionCheck()) {
                        val task = GroupPurchaseTask()
                        task.checkSolitaire(currentActivity).subscribe(Consumer {
                            if (it) {
                                reportEvent(currentActivity, "group_purchase_edit", "社群接龙编辑")
                                val intent = Intent(currentActivity, AddGroupPurchaseActivity::class.java)
                                intent.putExtra("alias", item.alias)
                                currentActivity.startActivity(intent)
                            } else {
                                ToastUtil.showToast(currentActivity, GroupPurchaseSDK.getNoPermissionTip() ?: "无操作权限")
                            }
                        })
                    } else {
                        // With no check needed, the edit screen opens right away, keyed by the
                        // record's alias.
                        reportEvent(currentActivity, "group_purchase_edit", "社群接龙编辑")
                        val intent = Intent(currentActivity, AddGroupPurchaseActivity::class.java)
                        intent.putExtra("alias", item.alias)
                        currentActivity.startActivity(intent)
                    }
                }
            }

            holder.invalidView?.setOnClickListener {
                reportEvent(activity, "group_purchase_disable", "社群接龙失效")
                // The dialog requires a FragmentActivity. On confirm, the record is disabled only
                // if it has an alias.
                YzDialog.showMsgDialog(activity as FragmentActivity, "确定失效",
                        "失效后，用户不能参与接龙，已产生接龙订商家需正常发货。确认失效接龙活动吗？",
                        "确定", OnYzDialogButtonClickListener {
                    _, _ ->
                    item.alias?.let { disablePurchase(activity, it) }
                    false
                },
                        "取消")
            }

            holder.shareView?.setOnClickListener {
                reportEvent(activity, "group_purchase_share", "社群接龙分享")
                val appCompatActivity = activity as? AppCompatActivity
                // Sharing needs both an AppCompatActivity host and a non-null alias. Otherwise the
                // click only reports the event.
                if (appCompatActivity != null && item.alias != null) {
                    GroupPurchaseShare.share(appCompatActivity, item)
                }
            }
            
            val provider = GroupPurchaseSDK.provider
            // When the provider restricts by belongTo, rows with belongTo 3 hide the edit and
            // disable buttons, and other rows show them. When the provider is null, neither branch
            // runs and both buttons keep their current visibility.
            if (provider != null && provider.needsPermissionCheck() && provider.restrictsByBelongTo()) {
                if (item.belongTo != null && item.belongTo == 3) {
                    holder.invalidView?.visibility = View.GONE
                    holder.editView?.visibility = View.GONE
                } else {
                    holder.invalidView?.visibility = View.VISIBLE
                    holder.editView?.visibility = View.VISIBLE   
                }
            } else if (provider != null) {
                holder.invalidView?.visibility = View.VISIBLE
                holder.editView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The position serves as the item id, so ids move whenever items are inserted or removed.
     */
    override fun getItemIdForPosition(i: Int): Long = i.toLong()

    /**
     * Converts dp to pixels using the display density and truncates the result. For example, 8dp
     * at a density of 1.5 gives 12.
     */
    fun Context.dp2px(dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics).toInt()
    }

    /**
     * Shows a progress dialog and then calls disableSolitaire. On success it dismisses the dialog
     * and posts an Intent with the action "DISABLE_GROUP_PURCHASE" on RxBus so subscribers can
     * react. On error it only dismisses the dialog.
     */
    fun disablePurchase(context: Context?, alias: String) {
        val progressDialog = RoundProgressDialog(context)
        progressDialog.show()
        if (context == null) {
            return
        }
        GroupPurchaseTask().disableSolitaire(alias, context).subscribe({
            progressDialog.dismiss()
            RxBus.getInstance().post(Intent("DISABLE_GROUP_PURCHASE"))
        }, {
            progressDialog.dismiss()
        })
    }

    /**
     * Skips tracking when the context is null. Otherwise it records a click event with the page
     * type "undefined".
     */
    private fun reportEvent(context: Context?, eventId: String, eventName: String) {
        context?.let {
            AnalyticsAPI.getInstance(context)
                    .buildEvent(eventId)
                    .eventName(eventName)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }
    }

    /**
     * Looks each view up once per holder. Every field is nullable except operatorLayoutLine, which
     * is declared non-null and is therefore read without a safe call during binding.
     */
    class PurchaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.item_title)
        val statusView: TextView? = itemView.findViewById(R.id.item_status)
        val timeView: TextView? = itemView.findViewById(R.id.item_time)
        val imageLayout: LinearLayout? = itemView.findViewById(R.id.item_image_layout)
        val operatorLayoutLine: View = itemView.findViewById(R.id.operator_layout_line)
        val operatorLayout: LinearLayout? = itemView.findViewById(R.id.operator_layout)
        val editView: TextView? = itemView.findViewById(R.id.item_edit)
        val invalidView: TextView? = itemView.findViewById(R.id.item_invalid)
        val shareView: TextView? = itemView.findViewById(R.id.item_share)
    }
}
