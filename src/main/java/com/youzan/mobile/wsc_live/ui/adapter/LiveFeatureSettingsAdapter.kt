/*
 * Binds a list of VideoItem settings to rows that each show a cover image, a title and a status
 * button, with an optional footer row after them. Tapping a cover opens LivePlayerActivity with
 * the whole list if the player libraries are loaded; otherwise the item's video goes to a webview
 * route. Items in group "0" are on/off toggles. With localUpdate, the new value goes straight into
 * dataList and configs; otherwise an ActionSheet asks the user, and updateRemoteConfig sends the
 * value through LiveTask before the row changes. Items in group "1" open a sheet that shows a link
 * the user can copy.
 */
package com.youzan.mobile.wsc_live.ui.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornevik.kdt.core.utils.JsonUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.media.player.WscIjkMediaPlayerSDK
import com.youzan.mobile.wsc_live.R
import com.youzan.mobile.wsc_live.remote.LiveTask
import com.youzan.mobile.wsc_live.remote.response.VideoItem
import com.youzan.mobile.wsc_live.ui.LivePlayerActivity
import com.youzan.mobile.wsc_live.ui.widget.LiveSettingMarketingActionSheet
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.widget.ActionSheet
import com.youzan.yzimg.YzImgView

import io.reactivex.functions.Consumer

class LiveFeatureSettingsAdapter(activity: Activity, localUpdate: Boolean, fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var footerView: View? = null

    private var dataList: ArrayList<VideoItem> = arrayListOf()

    /**
     * Key-to-value map that updateConfig fills and that is passed to the player as "configs".
     * setConfigs may set it to null, after which updateConfig stores nothing but still reports
     * analytics.
     */
    private var configs: HashMap<String, String>? = hashMapOf()

    /**
     * View type ids: only the footer position gets footerViewType, and every other position uses
     * itemViewType.
     */
    private val footerViewType = 1
    private val itemViewType = 2

    private var activity: Activity = activity
    private var localUpdate: Boolean = localUpdate
    private var fragment: Fragment = fragment


    fun getFooterView(): View? {
        return footerView
    }

    fun setFooterView(footerView: View) {
        this.footerView = footerView
        // Runs after the assignment, so itemCount already counts the footer: with 3 items it
        // announces an insert at position 3.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * When a footer is set, it is always one extra row after all the data rows.
     */
    override fun getItemCount(): Int {
        return if (footerView != null) {
            dataList.size + 1
        } else {
            dataList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (footerView == null) {
            return itemViewType
        }
        // Only the last position is the footer: with 3 items and a footer, position 3 is the
        // footer and positions 0 to 2 are items.
        return if (position == itemCount - 1) footerViewType else itemViewType
    }


    /**
     * Records the value in configs and reports a guide-page click, even when configs is null.
     */
    fun updateConfig(key: String, value: String) {
        configs?.put(key, value)

        reportGuidePageClick(activity, key)
    }

    open fun getConfigs(): HashMap<String, String>? {
        return configs
    }

    open fun setConfigs(configs: HashMap<String, String>?) {
        this.configs = configs
    }

    /**
     * Keeps the given list object itself, so later edits through updateItemValue also change that
     * same list.
     */
    fun setDataList(datas: ArrayList<VideoItem>) {
        this.dataList = datas
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder , position: Int) {
        // Footer rows need no binding because setFooterView supplies their view whole.
        if (getItemViewType(position) == footerViewType) {
        } else if (holder is LiveFeatureSettingViewHolder) {
            val item = dataList[position]
            // Rounds only the top two corners of the cover.
            holder.imageView?.setRoundedCorners(true, true, false, false)
            holder.imageView?.load(item.imgUrl)

            holder.titleView?.text = item.title
            // The player gets the whole list, the tapped index, the localUpdate flag and configs,
            // and is started for a result with request code 1.
            holder.imageView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if(WscIjkMediaPlayerSDK.areLibrariesLoaded()){
                        val intent = Intent(activity, LivePlayerActivity::class.java)
                        intent.putParcelableArrayListExtra("videoList", dataList)
                        intent.putExtra("currentIndex", position)
                        intent.putExtra("isLocalUpdateConfig", localUpdate)
                        intent.putExtra("configs", configs)
                        activity?.startActivityForResult(intent, 1)
                    }else{
                        // Used when the player libraries are not loaded: the video URL is
                        // URI-encoded and passed as the url parameter of a wsc webview route.
                        val video = dataList[position].video
                        ZanURLRouter.from(activity).action(Intent.ACTION_VIEW).url("wsc://webview?url="+Uri.encode(video)).build()
                    }
                }
            })

            // In group "0", value "0" means open, and the text, background and text color all
            // follow from that.
            if (TextUtils.equals("0", item.group)) {
                holder.statusView?.text = ("0"==item.value).let {
                    if (it) {
                        activity?.getString(R.string.live_settings_open)
                    } else {
                        activity?.getString(R.string.live_settings_close)
                    }
                }
                activity?.apply {
                    holder.statusView?.setBackground(if (TextUtils.equals("0", item.value)) resources.getDrawable(R.drawable.live_settings_open_drawable) else resources.getDrawable(R.drawable.live_settings_close_drawable))
                    holder.statusView?.setTextColor(if (TextUtils.equals("0", item.value)) resources.getColor(R.color.yzwidget_base_n2) else resources.getColor(R.color.wsc_live_red_text))
                }

                holder.statusView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A tap asks for the opposite state: a current value of "0" requests "1",
                        // and any other value requests "0".
                        val status = if (TextUtils.equals("0", item.value)) "1" else "0"
                        handleToggle(v as TextView, item.key.orEmpty(), status, position, item.title.orEmpty())
                    }
                })
            } else if (TextUtils.equals("1", item.group)) {
                // Group "1" rows show a set label and open the marketing sheet, built from the
                // item's extra JSON string.
                holder.statusView?.setText(R.string.live_settings_set)
                holder.statusView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showMarketingActionSheet(item.extra.orEmpty())
                    }
                })
            }


        }
    }



    /**
     * The footer holder is built only while a footer view exists; otherwise any view type inflates
     * a settings row.
     */
    override fun onCreateViewHolder(parent: ViewGroup , viewType: Int): RecyclerView.ViewHolder {
        if (footerView != null && viewType == footerViewType) {
            return FooterViewHolder(footerView!!)
        }
        val v = LayoutInflater.from(activity).inflate(R.layout.item_live_feature_settings,parent,false)
        return LiveFeatureSettingViewHolder(v)
    }


    /**
     * Tracks a config change on the config page; reportGuidePageClick sends the same event id with
     * the guide page type.
     */
    private fun reportConfigChange(context: Context,configName : String){
        val field = HashMap<String,String>()
        field.put("configName",configName)
        AnalyticsAPI
            .with(context)
            .eventId("change_config")
            .description("修改配置")
            .params(field)
            .pageType("liveShopConfigPage")
            .eventType("click").track()
    }

    fun reportGuidePageClick(context: Context?,configName : String){
        val field = HashMap<String,String>()
        field.put("configName",configName)
        AnalyticsAPI
            .with(context)
            .eventId("change_config")
            .description("修改配置")
            .params(field)
            .pageType("liveShopConfigGuidePage")
            .eventType("click").track()
    }



    /**
     * Holds the footer view and has no data to bind.
     */
    inner class FooterViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    }


    /**
     * Views are looked up once per holder and can be null if the layout lacks them, which is why
     * binding uses safe calls.
     */
    inner class LiveFeatureSettingViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val imageView : YzImgView? = itemView.findViewById(R.id.image_live_photo)
        val titleView : TextView? = itemView.findViewById(R.id.text_live_title)
        val statusView : TextView? = itemView.findViewById(R.id.text_status)
    }


    /**
     * position indexes dataList directly, so a footer position must never be passed. The whole
     * list is refreshed.
     */
    fun updateItemValue(position: Int,value: String){
        dataList.get(position).value = value
        notifyDataSetChanged()
    }

    /**
     * With localUpdate, the change applies to the row and to configs at once. Otherwise nothing
     * changes until the sheet choice is sent and the server emits true.
     */
    fun handleToggle(view: TextView, key: String, value: String, position: Int, title: String) {
        if(localUpdate){
            updateItemValue(position, value)
            updateConfig(key, value)
        }else{
            reportConfigChange(activity, key)
            // This replaces the status view's click listener and then performs a click, so the
            // sheet appears right away.
            showActionSheet(view, title, "0" != value, key, value)
        }

    }

    /**
     * The view is restyled only when the request emits true. The dataList item with the same key
     * then takes the new value and the list is refreshed.
     */
    fun updateRemoteConfig(textView: TextView, key: String, value: String){
        // The account nickname and admin id are sent with the key and value in the update request.
        val nickName = AccountsManager.getNickname()
        val adminId = AccountsManager.getAdminId()
        LiveTask().updateLiveConfig(activity, key, value, adminId, nickName).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean?) {
                if(t == true){
                    bindStatusText(textView, value)
                    // The item is matched by key, not position, so the first item with that key
                    // takes the value.
                    dataList.firstOrNull { it.key == key }?.value = value
                    notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * Same mapping as in onBindViewHolder: "0" shows the open text on the open drawable in the
     * base color, and any other value shows the close text in red.
     */
    fun bindStatusText(textView: TextView, value: String){
        textView.text =  (TextUtils.equals("0", value)).let {
            if (it) {
                activity?.getString(R.string.live_settings_open)
            } else {
                activity?.getString(R.string.live_settings_close)
            }
        }
        activity?.apply {
            textView.setBackground(if (TextUtils.equals("0", value)) resources.getDrawable(R.drawable.live_settings_open_drawable) else resources.getDrawable(R.drawable.live_settings_close_drawable))
            textView.setTextColor(if (TextUtils.equals("0", value)) resources.getColor(R.color.yzwidget_base_n2) else resources.getColor(R.color.wsc_live_red_text))
        }

    }

    /**
     * Item 0 keeps the feature open and item 1 closes it. The chosen index alone decides what is
     * sent: index 0 sends "0" and index 1 sends "1".
     */
    fun showActionSheet(textView: TextView, title: String, isClosing: Boolean, key: String, value: String) {
        val items = arrayListOf<ActionSheet.ActionItem>()
        items.add(ActionSheet.ActionItem("保持开启", false))
        items.add(ActionSheet.ActionItem("关闭该功能", false))

        // isClosing is true when the requested value is not "0".
        val message = if(isClosing) "你要关闭" else "你要开启"

        textView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The tip asks whether the user wants to close or open the titled feature, and the
                // sheet is shown on the fragment's manager with an empty tag.
                ActionSheet
                    .newInstance()
                    .setItems(items)
                    .setItemClickListener(
                        object : ActionSheet.OnActionItemClickListener {
                            override fun onClickCancel(dialog: ActionSheet) {
                                dialog.dismiss()
                            }

                            override fun onItemClick(dialog: ActionSheet, position: Int) {
                                if(position == 0){
                                    updateRemoteConfig(textView, key, "0")
                                }else{
                                    updateRemoteConfig(textView, key, "1")
                                }
                                dialog.dismiss()
                            }
                        })
                    .setTip("$message\"$title\"这项功能吗？")
                    .show(fragment?.fragmentManager,"")
            }
        })
        textView.performClick()


    }

    fun showMarketingActionSheet(extras: String) {
        // extras is parsed as JSON, and a missing "link" entry falls back to a fixed default link.
        val map = JsonUtils.toMap(extras)

        val link = (map.get("link") ?: "links.example/4ztyg9").toString()
        // Inflated without a parent because the sheet hosts it through setAddView.
        val addView = LayoutInflater.from(activity).inflate(R.layout.frag_action_sheet_marketing,null)
        val linkUrl = addView.findViewById<TextView>(R.id.link_url)
        linkUrl.text = "打开电脑浏览器，输入网址 ${link}"

        LiveSettingMarketingActionSheet
            .newInstance()
            .setAddView(addView)
            .setTitle("请在电脑端进行操作")
            .showTitleBar(true)
            .setListener(object : LiveSettingMarketingActionSheet.ActionBarClickListener{
                override fun onClickClose(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            })
            .show(fragment?.fragmentManager, "")


        // The copy button is in the inflated view, so its listener can still be attached after the
        // sheet is shown.
        val copyBtn = addView.findViewById<TextView>(R.id.btn_setting_copy_url)

        //复制
        copyBtn.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    copyToClipboard(activity,link)
                }
            })
    }

    /**
     * Does nothing without a context; otherwise it puts the text on the clipboard as plain text
     * and shows a success toast.
     */
    fun copyToClipboard(context: Context?, text: String) {
        if (context != null) {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("textMessage", text)
            clipboardManager.primaryClip = clipData
            ToastUtils.showResToast(context,R.string.live_settings_copy_url_success)
        }
    }


}
