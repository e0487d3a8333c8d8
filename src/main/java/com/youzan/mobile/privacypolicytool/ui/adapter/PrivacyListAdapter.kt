/*
 * Shows a RecyclerView list of the permissions the module enables, each row saying whether the app
 * currently holds it, with an optional header and footer view around the rows. The item list is
 * loaded once at construction from a JSON asset and filtered against the module's permission set;
 * a header shifts every row's position by one. Tapping a row logs a click event and opens an
 * action sheet, shown through the given fragment's fragment manager, that explains the permission
 * and can open the app's system settings page. The sheet's shared text holds two clickable spans
 * that go either to a module-supplied handler or to an in-app web view.
 */
package com.youzan.mobile.privacypolicytool.ui.adapter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.privacypolicytool.data.PrivacyListItemData
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity
import com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet
import com.youzan.mobile.privacypolicytool.utils.AssetsUtils
import com.youzan.mobile.zanpermissions.ZanPermissions

class PrivacyListAdapter(tempContext: Context,fragment:Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * Filled once in init and never changed afterwards, so the row count only changes when a
     * header or footer is set.
     */
    private var dataList = ArrayList<PrivacyListItemData>()

    /**
     * View type codes returned by getItemViewType and compared again in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private val footerViewType = 3
    private val itemViewType = 2
    private val headerViewType = 1
    private var context: Context? = tempContext

    private var fragment:Fragment? =fragment

    /**
     * Kotlin runs initializers in declaration order, so context is already assigned when getDatas
     * reads it here; moving this block above the context property would hand it a null context.
     */
    init {
        dataList = getDatas()
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        // The header always takes position 0, so inserting there shifts every existing row down by
        // one.
        notifyItemInserted(0)
    }


    // Reads the permission list from the assets config and keeps only the permissions enabled in the module.
    fun getDatas(): ArrayList<PrivacyListItemData> {
        // Uses the module's configured asset name when one is set, otherwise the default file
        // name.
        val originDataList =
            Gson().fromJson<List<PrivacyListItemData>>(
                AssetsUtils.readAssetAsString(
                    this.context,
                    if (YzPrivacyPolicyModule.policyInfo?.configFileName != null)
                        YzPrivacyPolicyModule.policyInfo?.configFileName!!
                    else
                        "privacy_sdk_config.json"),
                object : TypeToken<List<PrivacyListItemData>>() {

                }.type) as ArrayList<PrivacyListItemData>

        val resultFilter = ArrayList<PrivacyListItemData>()
        // Keeps an entry only if the module's permission set contains its key; if that set is
        // null, the comparison with true fails and the list comes back empty.
        originDataList.filterTo(resultFilter, predicate = {
            YzPrivacyPolicyModule.permissions?.contains(it.permission) == true
        })

        // Copies the filtered entries into a new list in the same order.
        val targetList = ArrayList<PrivacyListItemData>()
        resultFilter.forEach {
            targetList.add(it)
        }

        return targetList
    }


    fun setFooterView(footerView: View) {
        this.footerView = footerView
        // Called after footerView is assigned, so itemCount already counts the footer and
        // itemCount - 1 is its new position.
        notifyItemInserted(itemCount - 1)
    }

    override fun getItemCount(): Int {
        // Rows plus one for each extra view, for example 3 rows with both a header and a footer
        // give 5.
        if (headerView == null && footerView == null) {
            return dataList.size
        }
        return if (headerView == null && footerView != null) {
            dataList.size + 1
        } else if (headerView != null && footerView == null) {
            dataList.size + 1
        } else {
            dataList.size + 2
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView == null && footerView == null) {
            return itemViewType
        }
        // The header check comes first, so position 0 is the header even when a footer is also
        // set.
        if (headerView != null && position == 0) {
            return headerViewType
        }
        // With a header, a footer and 3 rows, position 4 is the footer and positions 1 to 3 are
        // rows.
        return if (footerView != null && position == itemCount - 1) {
            footerViewType
        } else itemViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header and footer reuse the single view that was passed in rather than inflating a new
        // one.
        if (headerView != null && viewType == headerViewType) {
            return HeaderViewHolder(headerView!!)
        }
        if (footerView != null && viewType == footerViewType) {
            return FooterViewHolder(footerView!!)
        }
        return PrivacyItemViewHolder(LayoutInflater.from(context).inflate(
            R.layout.privacy_sdk_item_list,
            parent,
            false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == headerViewType) {
            return
        }

        if (viewType == footerViewType) {
            return
        }

        if (holder is PrivacyItemViewHolder) {
            // Removes the header offset: with a header, position 1 maps to dataList index 0.
            val realPosition = if (headerView == null) position else position - 1
            val item = dataList[realPosition]

            holder.titleView?.text = StringBuilder()
                .append(context?.getString(R.string.privacy_sdk_title_allow))
                .append(YzPrivacyPolicyModule.appName)
                .append(item.title)
                .toString()

            holder.contentView?.text = item.content

            // An unrecognised permission key makes checkPermission return false, so its row shows
            // the unknown status.
            holder.statusView?.text = if (!checkPermission(item.permission))
                context?.getString(R.string.privacy_sdk_status_unknown)
            else
                context?.getString(R.string.privacy_sdk_status_allow)

            holder.statusView?.setTextColor(if (!checkPermission(item.permission))
                context!!.resources.getColor(R.color.yzwidget_base_n8)
            else
                context!!.resources.getColor(R.color.yzwidget_base_n6)
            )

            // The listener captures this row's item, so rebinding a recycled holder replaces it
            // with the new row's data.
            holder.itemLayout?.setOnClickListener {
                trackEvent(item.permission, "隐私设置-" + item.title)
                // The last argument is true when the permission is not held, which makes the
                // sheet's primary button lead to settings.
                showDialog(context,
                    item.title,
                    item.content,
                    !checkPermission(item.permission))
            }
        }

    }

    /**
     * Sends a click event named after the permission key; does nothing while context is null.
     */
    fun trackEvent(eventId: String, desc: String) {
        context?.let {
            AnalyticsAPI.with(it).event(eventId).desc(desc).pageType("undefined").eventType("click")
                .track()
        }
    }


    /**
     * Opens the system details screen for this package, where the user can change its permissions.
     */
    private fun openAppSettings(context: Context?) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:" + context?.packageName)
        context?.startActivity(intent)
    }

    // Maps a config permission key to the Android permissions it stands for.
    private fun checkPermission(permission : String) : Boolean {
        // Multi-permission keys such as location or storage count as granted only if the helper
        // reports all the listed permissions held.
        return when(permission) {
            "PERM_BLUETOOTH" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN)
            "PERM_READ_PHONE_STATE" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.READ_PHONE_STATE)
            "PERM_PHONE_CALL" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.CALL_PHONE)
            "PERM_CAMERA" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.CAMERA)
            "PERM_RECORD_AUDIO" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.RECORD_AUDIO)
            "PERM_LOCATION" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            "PERM_READ_WRITE_EXTERNAL_STORAGE" -> ZanPermissions.hasPermissions(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> false
        }
    }



    /**
     * Returns without showing anything when there is no context.
     */
    private fun showDialog(context :Context?, title : String,content : String,showSettings : Boolean) {
        if (context == null) {
            return
        }

        val inflate = LayoutInflater.from(context)
        val view = inflate.inflate(R.layout.privacy_sdk_list_frag_action_sheet,null)
        val titleView =  view.findViewById<TextView>(R.id.title)
        val titleSecView =  view.findViewById<TextView>(R.id.title_sec)
        val contentView =  view.findViewById<TextView>(R.id.content)
        val commonContentView =  view.findViewById<TextView>(R.id.common_content)
        val redBtn = view.findViewById<TextView>(R.id.red_btn)
        val whiteBtn = view.findViewById<TextView>(R.id.white_btn)
        // The two button labels swap with showSettings, so exactly one button opens settings and
        // the other only closes the sheet.
        redBtn.text = if (showSettings) "允许该权限" else "我知道了"
        whiteBtn.text = if (!showSettings) "暂不需要该权限，去设置" else "我知道了"
        titleView.text = title + "权限"
        titleSecView.text =  "为什么要获取" + title + "权限？"
        contentView.text = content

        applyLinkSpans(commonContentView)

        val element = PirvacyActionSheet.newInstance()
            .setAddView(view)
            .showTitleBar(false)
            .setActionBarListener(object : PirvacyActionSheet.ActionBarClickListener {
            })
        // Needs a fragment attached to a fragment manager; the sheet is shown there with an empty
        // tag.
        element.show(fragment?.fragmentManager,"")



        // Listeners are attached after show(); each one closes the sheet with state loss allowed,
        // then opens settings only in its own case.
        redBtn.setOnClickListener {
            element.dismissAllowingStateLoss()
            if (showSettings) {
                openAppSettings(context)
            }
        }

        whiteBtn.setOnClickListener {
            element.dismissAllowingStateLoss()
            if (!showSettings) {
                openAppSettings(context)
            }
        }
    }

    private fun applyLinkSpans(view: TextView) {

        val descString = context?.getString(R.string.privacy_sdk_privacy_common_content)
        // The spans cover the fixed character ranges 5 to 11 and 12 to 18 of the string resource,
        // so the resource text must be long enough and its link words must sit at those offsets.
        var ss = SpannableString(descString)
        val myCheckTextView1 =
            MyCheckTextView(context!!,
                "https://rules.example/intro/rule/detail?alias=132atyi19&pageType=rules")
        ss.setSpan(myCheckTextView1, 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val myCheckTextView2 =
            MyCheckTextView(context!!,
                "https://rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
        ss.setSpan(myCheckTextView2, 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        view.text = ss
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it onClick never
        // fires, and the transparent highlight hides the tap colour.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
    }

    /**
     * Opens the in-app web view activity and passes the address in the extra that activity reads.
     */
    fun openWebView(context :Context?,url:String ) {
        val intent = Intent(context, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        context?.startActivity(intent)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every field is nullable and looked up once when the holder is created, so binding code must
     * use safe calls.
     */
    class PrivacyItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: LinearLayout? = itemView?.findViewById(R.id.item_layout)
        val titleView: TextView? = itemView?.findViewById(R.id.tv_item_title)
        val contentView: TextView? = itemView?.findViewById(R.id.tv_item_content)
        val statusView: TextView? = itemView?.findViewById(R.id.tv_item_status)
    }

    inner class MyCheckTextView constructor(context: Context, url: String) :
        ClickableSpan() {
        private var url: String = url
        private var context: Context? = context

        /**
         * A module-supplied extra handler, when present, takes the click instead of the built-in
         * web view.
         */
        override fun onClick(widget: View) {
            if (YzPrivacyPolicyModule.extraInterface != null) {
                YzPrivacyPolicyModule.extraInterface?.onExtraClick(url)
            } else {
                openWebView(context,url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Overrides the default link styling with the module's colour and no underline.
            ds.color = context!!.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }


    }
}
