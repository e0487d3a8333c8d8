/*
 * Shows a shop customer's detail screen: profile badges, remark, rotating tips, trade statistics,
 * account assets and benefit cards, with taps that open related screens and a popup of contact
 * channels. onCreate restores the FansInfo, onCreateView binds views and then turns off entries
 * the role may not use, and every onResume reloads the data. loadFansDetail picks the request
 * parameters from the register type, and requestOpenFansDetail stores the returned
 * CustomerDetailBean, renders it and calls loadChannels, which fills channelItemsByType for
 * showChannelPopup. customerDetail is the shared state that click handlers and the remark dialog
 * read; updateRemark patches it and renders again. A main-thread handler moves the tips pager
 * every 5 seconds between onStart and onStop.
 */
package com.dornevik.kdt.business.user.ui.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.adapter.MemberBenefitCardListAdapter
import com.dornevik.kdt.business.user.model.CustomerDetailBean
import com.dornevik.kdt.business.user.remote.CommunicationService
import com.dornevik.kdt.business.user.remote.FansService
import com.dornevik.kdt.business.user.remote.response.CustomerDetailResponse
import com.dornevik.kdt.business.user.remote.response.CustomerRemarkUpdateResponse
import com.dornevik.kdt.business.user.ui.interest.InterestedGoodsActivity
import com.dornevik.kdt.business.user.ui.point.RewardPointActivity
import com.dornevik.kdt.business.user.ui.tag.CustomerTagChoosedActivity
import com.dornevik.kdt.business.user.util.FansUtil
import com.dornevik.kdt.business.user.widget.LineIndicator
import com.dornevik.kdt.core.utils.DateUtils
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.core.utils.ViewUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.biz.user.fans.FansRegisterTypes
import com.dornevik.kdt.medium.biz.user.fans.FansTypes
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.ActionUtils
import com.dornevik.kdt.medium.utils.UrlUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.remote.response.ChannelResponse
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zanstore.weex.ZanStoreWeexUtils
import com.youzan.mobile.zui.emojiicon.EmojiconTextView
import com.youzan.titan.TitanRecyclerView
import com.youzan.yzimg.YzImgView

import io.reactivex.disposables.Disposable

import java.io.Serializable
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_new_customer_detail.*

class NewCustomerDetailFragment : BaseFragment(), View.OnClickListener {

    // Must be set, by newInstance or onCreate, before onCreateView and onResume read it.
    // requestOpenFansDetail overwrites its nickname, avatar and buyerId with server values, so
    // later navigation and reloads use those values.
    private lateinit var fansInfo: FansInfo

    //基础信息
    private lateinit var userDetailAvatar: YzImgView
    private lateinit var userDetailGender: ImageView
    private lateinit var userDetailNickname: EmojiconTextView
    private lateinit var userDetailVip: TextView
    private lateinit var userDetailWechatFans: TextView
    private lateinit var userDetailBuyer: TextView
    private lateinit var userDetailBlacklist: TextView
    // Besides opening the fans info page, this view anchors the channel popup window in
    // showChannelPopup.
    private lateinit var goUserInfoDetail: ImageView
    // Made non-clickable for buyer-type fans in applyClickPermissions. Its arrow stays visible.
    private lateinit var userDetailGoTagDetailBtn: RelativeLayout
    // Holds the joined tag names built in renderCustomer. It is empty when the customer has no tag
    // list.
    private lateinit var userDetailTags: TextView

    //备注
    private lateinit var remarkLayout: View
    // Shows the stored remark, or a prompt text when the remark is empty.
    private lateinit var remarkView: TextView
    // Stays null until the first detail response arrives. Click handlers read it with safe calls,
    // so taps made before loading pass nulls along. updateRemark creates an empty bean if it is
    // still null.
    private var customerDetail: CustomerDetailBean? = null

    //小贴士
    private lateinit var tipsLayout: View
    // Advanced by the handler task. Its page changes also reach the indicator, which is registered
    // as a page listener in bindViews.
    private lateinit var tipsView: ViewPager
    private lateinit var indicator: LineIndicator
    // Reset to the top at the end of each renderCustomer call.
    private lateinit var scrollView: ScrollView
    // Its count decides whether the carousel task moves the pager. It is filled from customer.tips
    // in renderCustomer.
    private lateinit var tipsAdapter: TipsAdapter

    //购物信息
    private lateinit var cumulativeOrderNumberBtn: LinearLayout
    private lateinit var recentOrderTime: TextView
    private lateinit var cumulationConsumingAmountTv: TextView
    // Arrow hidden with INVISIBLE for buyer-type fans, so the row keeps its layout space.
    private lateinit var cumulativeOrderNumberIv: ImageView
    private lateinit var customerPriceTv: TextView
    private lateinit var cumulativeOrderNumberTv: TextView
    private lateinit var numberOfRefundTv: TextView

    //账户信息
    private lateinit var avaliableCouponBtn: LinearLayout
    private lateinit var integralBtn: LinearLayout
    private lateinit var equityCardBtn: LinearLayout

    // Shows assetsData.prePaidBalance. Tapping its container, balanceContainer, opens the prepaid
    // record page.
    private lateinit var balanceTv: TextView
    private lateinit var avaliableCouponTv: TextView
    private lateinit var avaliableCouponIv: ImageView
    private lateinit var integralTv: TextView
    private lateinit var integralIv: ImageView
    private lateinit var equityCardTv: TextView
    // Hidden together with the disabled equity card entry when the role checks in
    // applyClickPermissions match.
    private lateinit var equityCardIv: ImageView

    //权益
    private lateinit var benefitView: TitanRecyclerView
    // Receives customer.cardList on each render. The empty view set in bindViews covers the case
    // of no cards.
    private lateinit var benefitAdapter: MemberBenefitCardListAdapter

    // Created once per fragment instance and used for both the detail fetch and the remark update.
    private val fansService = CarmenServiceFactory.create(FansService::class.java)

    // Raw list from the last channel response. It is null until loadChannels succeeds, and it is
    // serialized into the coupon page parameters.
    private var channels: List<ChannelResponse.ChannelItem>? = null
    // Indexed by item.channel. showChannelPopup reads the keys "wechat", "mmp", "wsc", "bigFans",
    // "tripartite" and "sms". It is cleared and rebuilt on each channel response.
    private val channelItemsByType: MutableMap<String, ChannelResponse.ChannelItem> = mutableMapOf()
    // Disposed before each new channel request and in onDestroy, so only the latest request can
    // update the channel state.
    private var channelSubscription: Disposable? = null

    // Bound to the main looper, so the carousel task touches the pager on the UI thread.
    private val handler = Handler(Looper.getMainLooper())
    // Reschedules itself every 5000 ms until onStop removes it. onStart posts it only after
    // onCreateView has run, so tipsAdapter is already initialized when it runs.
    private val task = object : Runnable {
        override fun run() {
            // Wraps around: with 3 tips and current item 2, (2 + 1) % 3 = 0 returns to the first
            // page. With 0 or 1 tips the page never changes, but the task keeps rescheduling
            // itself.
            if (tipsAdapter.count > 1) {
                tipsView.currentItem = (tipsView.currentItem + 1) % tipsAdapter.count
            }
            handler.postDelayed(this, 5000)
        }
    }

    // Taken from the detail response, or "" when phone is null, and passed to the prepaid record
    // page. It stays empty before loading.
    private var memberPhone: String = ""

    private lateinit var balanceContainer: LinearLayout

    // Sends fansInfo under "extra_fans_info", the same key the tag and points screens receive.
    private fun openFansInfo() {
        val builder = ZanURLRouter
                .from(context)
                .action(Intent.ACTION_VIEW)
                .putExtra("extra_fans_info", fansInfo)
        builder.withUrl("wsc://fans/info").navigate()
    }


    // Builds the shared analytics parameters on every click, then dispatches on the view id. A
    // null view becomes -1, which matches no branch. Every branch except remark and balance tracks
    // an event before it navigates.
    override fun onClick(v: View?) {
        val map = HashMap<String, Any>()
        map["userid"] = AccountsManager.getAccount()
        map["kdtid"] = ShopManager.getKdtId()
        map["roletype"] = ShopManager.getRoleType()
        map["sourceType"] = "ZCustomModule"
        // Each id here belongs to a view whose listener is registered in bindViews.
        when (v?.id ?: -1) {
            R.id.user_detail_go_tag_detail_btn -> {
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_SIGN")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入标签")
                        .params(map)
                        .track()
                // activity!! throws if the fragment is detached when the click arrives.
                val intent = Intent(activity!!, CustomerTagChoosedActivity::class.java)
                intent.putExtra("extra_fans_info", fansInfo)
                startActivity(intent)
            }
            R.id.cumulative_order_number_btn -> {
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_ORDER")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入订单")
                        .params(map)
                        .track()
                // A null status opens the full order list. Tip clicks in bindViews pass a tip's
                // status instead.
                FansUtil.openFansOrderList(context, fansInfo, null)
            }
            R.id.avaliable_coupon_btn -> {
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_CONPOU")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入优惠券")
                        .params(map)
                        .track()
                // The coupon page receives ids from fansInfo, plus the channel list and fansInfo
                // as JSON strings. bottomViewHiddren is true when hasCustomerProfilePermission is
                // false. Before loadChannels succeeds, channels is still null.
                val params = HashMap<String, Any>()
                params["fans_id"] = fansInfo.fansId
                params["buyer_id"] = fansInfo.buyerId
                params["fans_type"] = fansInfo.fansType
                params["im_channels_data"] = Gson().toJson(channels)
                params["user"] = Gson().toJson(fansInfo)
                params["bottomViewHiddren"] = !hasCustomerProfilePermission()
                ZanURLRouter
                        .from(context)
                        .withUrl("wsc://weex")
                        .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/coupon.html")
                        .putExtra("EXTRA_DATA", JSON.toJSONString(params) as Serializable)
                        .putExtra("URI_TYPE", "com.dornevik.kdt")
                        .navigate()
            }
            R.id.integral_btn -> {
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_POINT")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入积分")
                        .params(map)
                        .track()
                val intent = Intent(context, RewardPointActivity::class.java)
                intent.putExtra("extra_fans_info", fansInfo)
                // Passes the shown points text: the rendered currentPoints after loading, or the
                // layout's initial text before. REORDER_TO_FRONT brings an existing
                // RewardPointActivity forward instead of stacking a new one.
                intent.putExtra("integration_num", integralTv.text.toString())
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }
            R.id.equity_card_btn -> {
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_MENBERCARD")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入权益卡")
                        .params(map)
                        .track()
                // cardUrl is read through safe calls, so before loading formatUrl receives null.
                ActionUtils.openUrl(context!!, UrlUtils.formatUrl(customerDetail?.assetsData?.cardUrl))
            }
            R.id.remark_layout -> {
                showAddRemarkDialog()
            }
            R.id.go_user_info_detail -> {
                AnalyticsAPI.instance.with(activity)
                        .eventId("CUSTOM_EXIT_INFO")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入客户资料")
                        .params(map)
                        .track()
                openFansInfo()
            }
            R.id.user_detail_vip -> {
                // A null customerDetail, a null level or a level of 0 or less opens the card URL
                // instead. That path tracks no event and returns from onClick.
                if (customerDetail?.vipLevel == null || (customerDetail?.vipLevel ?: 0) <= 0) {
                    ActionUtils.openUrl(context!!, UrlUtils.formatUrl(customerDetail?.assetsData?.cardUrl))
                    return
                }
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_EXIT_MENBELEVEL")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入会员等级")
                        .params(map)
                        .track()

                val params = HashMap<String, Any>()
                // Sends the label text shown by renderCustomer, the formatted R.string.vip_level
                // string, rather than the numeric level.
                params["vip_level"] = userDetailVip.text.toString()
                params["fans_id"] = fansInfo.fansId
                params["buyer_id"] = fansInfo.buyerId
                params["fans_type"] = fansInfo.fansType

                ZanURLRouter
                        .from(context)
                        .withUrl("wsc://weex")
                        .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/member-level.html")
                        .putExtra("EXTRA_DATA", JSON.toJSONString(params) as Serializable)
                        .putExtra("URI_TYPE", "com.dornevik.kdt")
                        .navigate()
            }
            R.id.balance_ll -> {
                openPrepaidRecord()
            }
        }
    }

    // buyerId here is the server's yzUid once a detail response has arrived. memberPhone is ""
    // before then.
    private fun openPrepaidRecord() {
        val params = JSONObject()
        params["yz_uid"] = fansInfo.buyerId
        params["member_phone"] = memberPhone
        ZanStoreWeexUtils.instance.openWeexPage(context,
                "https://weex.shop.example/fe-assets/assets-weex/wsc/phone/prepaid-record/app.html", params)
    }

    // Decides from registerType alone. applyClickPermissions uses it to disable the per-customer
    // entries.
    private fun isBuyerFans(): Boolean {
        return FansRegisterTypes.isBuyerType(fansInfo.registerType)
    }

    // Builds the remark editor dialog with a live counter, fills it with the current remark, shows
    // it and raises the keyboard.
    private fun showAddRemarkDialog() {
        val builder = AlertDialog.Builder(context!!)

        val builderView = View.inflate(context, R.layout.dialog_add_remark, null)
        val cancelBtn = builderView.findViewById<TextView>(R.id.add_cancel_btn)
        val sureBtn = builderView.findViewById<TextView>(R.id.add_sure_btn)
        val inputRemarkNumber = builderView.findViewById<TextView>(R.id.can_input_number)
        val addRemarkEt = builderView.findViewById<EditText>(R.id.add_remark_et)

        addRemarkEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For 15 characters info is "15/200" and number is 15. Exactly 0 shows gray and
                // exactly 200 shows red. Other lengths use two colour spans.
                val info = "${s?.length}/200"
                val number = s?.length ?: 0
                if (number == 0) {
                    inputRemarkNumber.text = info
                    inputRemarkNumber.setTextColor(resources.getColor(R.color.gray_DCDDE0))
                } else if (number == 200) {
                    inputRemarkNumber.text = info
                    inputRemarkNumber.setTextColor(resources.getColor(R.color.red_FF4444))
                } else {
                    val ss = SpannableString(info)
                    // The spans split at info.length - 2. For "15/200" (length 6), the first span
                    // covers "15/2" in the dark colour and the second covers the trailing "00" in
                    // the light gray.
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#323233")), 0, info.length - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    ss.setSpan(ForegroundColorSpan(Color.parseColor("#DCDDE0")), info.length - 2, info.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    inputRemarkNumber.text = ss
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Runs after the watcher is attached, so the counter already reflects the existing remark
        // when the dialog opens.
        addRemarkEt.setText(customerDetail?.remark ?: "")
        addRemarkEt.isFocusable = true
        addRemarkEt.isFocusableInTouchMode = true
        addRemarkEt.requestFocus()
        //打开键盘
        Handler().postDelayed(
                Runnable {
                    try {
                        val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        inputManager.showSoftInput(addRemarkEt, 0)
                    } catch (e: Exception) {
                    }
                },
                500)

        // The dialog is created from the inflated view. The button listeners are attached after
        // show and capture this dialog.
        builder.setView(builderView)
        val dialog = builder.create()
        dialog.show()

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        // Dismisses first, then sends the text exactly as typed. Empty text is sent as well.
        sureBtn.setOnClickListener {
            dialog.dismiss()
            updateRemark(addRemarkEt.text.toString())
        }
    }

    // Opens the chat conversation for one channel, passing fansInfo, the customer name and the
    // conversation id to the router.
    private fun openConversation(conversationId: String?) {
        val sessionInfo = ChatSessionInfo(fansInfo.omnipotentId.toString(), fansInfo.registerType.toString())
        sessionInfo.nickname = customerDetail?.name
        sessionInfo.avatar = customerDetail?.avatar
        sessionInfo.conversationId = conversationId
        // A null or empty conversation id ends here, so tapping such a channel row only dismisses
        // the popup.
        if (TextUtils.isEmpty(conversationId)) {
            return
        }
        ZanURLRouter
                .from(context)
                .action(Intent.ACTION_VIEW)
                .putExtra("fansInfo", fansInfo)
                .putExtra("title", customerDetail?.name)
                .putExtra("conversationId", conversationId)
                .putExtra("channel", "dkf")
                .withUrl("youzan://im/conversation")
                .navigate()
    }

    // Sends fansId, the detail's yzUid (null if the detail has not loaded) and the new remark. On
    // success it patches customerDetail locally and renders again instead of fetching the detail.
    private fun updateRemark(remark: String) {
        fansService
                .updateRemark(fansInfo.fansId, customerDetail?.yzUid, remark)
                .compose(RemoteTransformerRx2<CustomerRemarkUpdateResponse>(context))
                .map {
                    val errorResponse = it.errorResponse
                    if (errorResponse != null) {
                        // Turns a present errorResponse into an exception, so the observer's error
                        // path handles it and onNext is skipped.
                        throw ErrorResponseException(errorResponse.msg, errorResponse.code)
                    }
                    it.response
                }
                .doOnSubscribe {
                    showProgress()
                }
                .doOnTerminate {
                    hideProgress()
                }
                .subscribe(object : ToastObserver<Boolean>(context) {
                    // The Boolean result is not checked. Any onNext applies the remark locally.
                    override fun onNext(t: Boolean) {
                        if (customerDetail == null) {
                            customerDetail = CustomerDetailBean()
                        }
                        customerDetail!!.remark = remark
                        ToastUtils.show(getContext(), "修改成功")
                        // Renders again, which also scrolls back to the top and re-sets tips, tags
                        // and counts from the patched bean.
                        renderCustomer(customerDetail!!)
                    }
                })
    }

    // Called once from onCreateView, after bindViews. View.setOnClickListener makes a view
    // clickable, so running this earlier would let bindViews turn these views back on. Buyer-type
    // fans lose the tag, order, coupon and points entries. The equity card is disabled for the two
    // role and permission combinations tested.
    private fun applyClickPermissions() {
        if (isBuyerFans()) {
            userDetailGoTagDetailBtn.isClickable = false
            cumulativeOrderNumberIv.visibility = View.INVISIBLE
            cumulativeOrderNumberBtn.isClickable = false
            avaliableCouponIv.visibility = View.INVISIBLE
            avaliableCouponBtn.isClickable = false
            integralIv.visibility = View.INVISIBLE
            integralBtn.isClickable = false
        }
        if ((UserPermissionManage.getUserPermissionManage().isOperator() && ShopManager.isShopRoleTwo()) ||
                (UserPermissionManage.getUserPermissionManage().isCustomRole() && !WscPermissions.instance.hasPermission(109101104))) {
            equityCardBtn.isClickable = false
            equityCardIv.visibility = View.INVISIBLE
        }
    }

    // True when the full custom permission is enabled or the numbered WSC permission is granted.
    // The coupon page hides its bottom view when this is false.
    private fun hasCustomerProfilePermission(): Boolean {
        return UserPermissionManage.getUserPermissionManage().fullPermission.custom.isEnabled()
                || WscPermissions.instance.hasPermission(109101103)
    }

    // The order matters: views are bound and listeners attached first, then permissions clear
    // clickability.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_customer_detail, container, false)
        bindViews(view)
        applyClickPermissions()
        return view
    }

    // When arguments exist, their entry replaces whatever newInstance set, and a missing entry
    // becomes an empty FansInfo(). Saved state is consulted only when there are no arguments. With
    // neither, the value newInstance assigned stays.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            fansInfo = arguments?.getParcelable<FansInfo>("extra_customer_info") ?: FansInfo()
        } else if (savedInstanceState != null) {
            fansInfo = savedInstanceState.getParcelable<FansInfo>("extra_customer_info") ?: FansInfo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check avoids reading the lateinit property when neither newInstance nor onCreate
        // assigned it.
        if (this::fansInfo.isInitialized) {
            outState.putParcelable("extra_customer_info", fansInfo)
        }
    }

    // Only the channel request is held here. The detail and remark requests are not disposed.
    override fun onDestroy() {
        channelSubscription?.dispose()
        super.onDestroy()
    }

    // Reloads on every resume, so returning from the tag, points or info screens shows fresh data.
    // The progress shown here is hidden when the detail request terminates or the channel request
    // finishes.
    override fun onResume() {
        super.onResume()
        showProgress()
        loadFansDetail(
                fansInfo.fansId,
                fansInfo.buyerId,
                fansInfo.registerType,
                fansInfo.fansType)
    }

    // The carousel runs only while the fragment is started. onStop removes the pending task.
    override fun onStart() {
        super.onStart()
        startTipsCarousel()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(task)
    }

    // Removing before posting keeps at most one pending task. renderCustomer calls this too, so
    // each new set of tips restarts the 5-second countdown.
    private fun startTipsCarousel() {
        handler.removeCallbacks(task)
        handler.postDelayed(task, 5000)
    }

    // Looks up every view, configures the benefit grid and the tips pager, and registers this
    // fragment as the click listener.
    private fun bindViews(rootView: View) {
        //基础信息
        userDetailAvatar = rootView.findViewById(R.id.user_detail_avatar)
        userDetailGender = rootView.findViewById(R.id.user_detail_gender)
        userDetailNickname = rootView.findViewById(R.id.user_detail_nickname)
        userDetailVip = rootView.findViewById(R.id.user_detail_vip)
        userDetailWechatFans = rootView.findViewById(R.id.user_detail_wechat_fans)
        userDetailBuyer = rootView.findViewById(R.id.user_detail_buyer)
        userDetailBlacklist = rootView.findViewById(R.id.user_detail_blacklist)
        goUserInfoDetail = rootView.findViewById(R.id.go_user_info_detail)
        userDetailGoTagDetailBtn = rootView.findViewById(R.id.user_detail_go_tag_detail_btn)
        userDetailTags = rootView.findViewById(R.id.user_detail_tags)

        //添加备注
        remarkLayout = rootView.findViewById(R.id.remark_layout)
        remarkView = rootView.findViewById(R.id.remark_view)

        //购物信息
        cumulativeOrderNumberBtn = rootView.findViewById(R.id.cumulative_order_number_btn)
        recentOrderTime = rootView.findViewById(R.id.recent_order_time)
        cumulationConsumingAmountTv = rootView.findViewById(R.id.cumulation_consuming_amount_tv)
        cumulativeOrderNumberIv = rootView.findViewById(R.id.cumulative_order_number_iv)
        customerPriceTv = rootView.findViewById(R.id.customer_price_tv)
        cumulativeOrderNumberTv = rootView.findViewById(R.id.cumulative_order_number_tv)
        numberOfRefundTv = rootView.findViewById(R.id.number_of_refund_tv)

        //账户信息
        avaliableCouponBtn = rootView.findViewById(R.id.avaliable_coupon_btn)
        avaliableCouponIv = rootView.findViewById(R.id.avaliable_coupon_iv)
        integralBtn = rootView.findViewById(R.id.integral_btn)
        equityCardBtn = rootView.findViewById(R.id.equity_card_btn)
        balanceTv = rootView.findViewById(R.id.balance_tv)
        balanceContainer = rootView.findViewById(R.id.balance_ll)
        avaliableCouponTv = rootView.findViewById(R.id.avaliable_coupon_tv)
        integralTv = rootView.findViewById(R.id.integral_tv)
        integralIv = rootView.findViewById(R.id.integral_iv)
        equityCardTv = rootView.findViewById(R.id.equity_card_tv)
        equityCardIv = rootView.findViewById(R.id.equity_card_iv)

        //权益
        benefitView = rootView.findViewById(R.id.card_list_rv)
        // Shows benefit cards in four columns.
        benefitView.layoutManager = GridLayoutManager(context, 4)
        benefitAdapter = MemberBenefitCardListAdapter()
        benefitView.adapter = benefitAdapter
        val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_member_benefit, benefitView, false)
        benefitAdapter.setEmptyView(emptyView)

        //小贴士
        tipsView = rootView.findViewById(R.id.tips)
        indicator = rootView.findViewById(R.id.indicator)
        scrollView = rootView.findViewById(R.id.customer_detail_scroll)
        tipsAdapter = TipsAdapter()
        // The indicator is bound to the pager and also receives its page changes, so the
        // carousel's page moves update it.
        indicator.setViewPager(tipsView)
        tipsView.adapter = tipsAdapter
        tipsView.addOnPageChangeListener(indicator)

        tipsLayout = rootView.findViewById(R.id.tips_layout)
        // Tracks an analytics event with the tip's type and status, then routes by type. Types
        // other than the two handled here are only tracked.
        tipsAdapter.setOnTipClickListener(object : TipsAdapter.OnTipClickListener {
            override fun onTipClick(tip: CustomerDetailBean.Tip) {
                val type = tip.type
                val status = tip.status
                val map = HashMap<String, Any>()
                map["userid"] = AccountsManager.getAccount()
                map["kdtid"] = ShopManager.getKdtId()
                map["roletype"] = ShopManager.getRoleType()
                map["type"] = type
                map["status"] = status
                map["sourceType"] = "ZCustomModule"
                AnalyticsAPI.instance
                        .with(activity)
                        .eventId("CUSTOM_ENTER_TIP")
                        .eventType("click")
                        .pageName("com.dornevik.kdt.business.user.ui.detail.NewCustomerDetailActivity")
                        .description("进入小贴士")
                        .params(map)
                        .track()
                when (type) {
                    "interested" -> {
                        // Uses buyerId when it is non-zero, otherwise fansId. After a detail load,
                        // buyerId holds the server's yzUid.
                        val fansId = if (fansInfo.buyerId == 0L) fansInfo.fansId else fansInfo.buyerId
                        val kdtId = ShopManager.getKdtId()
                        // The store id is parsed with StringUtils.parseLongOrZero and passed as
                        // the kdtName argument.
                        val kdtName = StringUtils.parseLongOrZero(ShopManager.getStoreId())
                        InterestedGoodsActivity
                                .start(context!!, fansId, kdtId, kdtName)
                    }
                    "fansOrderList" -> {
                        FansUtil.openFansOrderList(context, fansInfo, status)
                    }
                }
            }
        })

        // Setting these listeners makes the views clickable. applyClickPermissions runs afterwards
        // to disable some of them.
        userDetailGoTagDetailBtn.setOnClickListener(this)
        remarkLayout.setOnClickListener(this)
        cumulativeOrderNumberBtn.setOnClickListener(this)
        avaliableCouponBtn.setOnClickListener(this)
        integralBtn.setOnClickListener(this)
        equityCardBtn.setOnClickListener(this)
        goUserInfoDetail.setOnClickListener(this)
        userDetailVip.setOnClickListener(this)
        balanceContainer.setOnClickListener(this)
    }

    // Builds and shows the contact popup from channelItemsByType. Before loadChannels succeeds the
    // map is empty, so every row keeps its layout defaults and gets no listener. Each found
    // channel sets clickability from isActive, a dark or gray text colour, and the recommend icon.
    fun showChannelPopup() {
        val inflate = View.inflate(context, R.layout.custom_chat_popupwindow, null)
        @Suppress("DEPRECATION")
        val mPopWindow = PopupWindow(inflate, ViewUtils.dpToPx(context, 166f), ViewUtils.dpToPx(context, 250f))
        // The popup takes focus and receives touches outside its bounds.
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        val mPopView = inflate.findViewById<View>(R.id.wechat_public_message_btn) as LinearLayout
        val mPopMsg = inflate.findViewById<View>(R.id.wechat_public_message_tv) as TextView
        val mPopWX = inflate.findViewById<View>(R.id.wechat_public_recommend_iv) as ImageView
        channelItemsByType["wechat"]?.let { item ->
            mPopView.isClickable = item.isActive
            mPopMsg.setTextColor(ResourcesCompat.getColor(resources,
                    if (item.isActive) R.color.black_333 else R.color.gray_969799, null))
            mPopWX.visibility = if (item.recommend) View.VISIBLE else View.INVISIBLE
            mPopView.setOnClickListener {
                openConversation(item.conversationId)
                mPopWindow.dismiss()
            }
        }

        val mPopUserView = inflate.findViewById<View>(R.id.min_program_customer_service_message_btn) as LinearLayout
        val mPopUserMsg = inflate.findViewById<View>(R.id.min_program_customer_service_message_tv) as TextView
        val mPopUserWX = inflate.findViewById<View>(R.id.min_program_recommend_iv) as ImageView
        channelItemsByType["mmp"]?.let { item ->
            mPopUserView.isClickable = item.isActive
            mPopUserMsg.setTextColor(ResourcesCompat.getColor(resources,
                    if (item.isActive) R.color.black_333 else R.color.gray_969799, null))
            mPopUserWX.visibility = if (item.recommend) View.VISIBLE else View.INVISIBLE
            mPopUserView.setOnClickListener {
                openConversation(item.conversationId)
                mPopWindow.dismiss()
            }
        }

        val mPop9751Msg = inflate.findViewById<View>(R.id.wsc_online_customer_service_btn) as LinearLayout
        val mPop9751MsgView = inflate.findViewById<View>(R.id.wsc_online_customer_service_tv) as TextView
        val mPop9751WX = inflate.findViewById<View>(R.id.wsc_online_recommend_iv) as ImageView
        val wscItem = channelItemsByType["wsc"]
        val bigFansItem = channelItemsByType["bigFans"]
        // an active online-store channel wins over an active big-fans channel; inactive ones are skipped
        val sevenNineCustomServiceItem = if (wscItem != null && wscItem.isActive) {
            wscItem
        } else if (bigFansItem != null && bigFansItem.isActive) {
            bigFansItem
        } else {
            null
        }
        // Only active items reach here, so within this block isActive is always true and the text
        // is always dark.
        sevenNineCustomServiceItem?.let { item ->
            mPop9751Msg.isClickable = item.isActive
            mPop9751MsgView.setTextColor(ResourcesCompat.getColor(resources,
                    if (item.isActive) R.color.black_333 else R.color.gray_969799, null))
            mPop9751WX.visibility = if (item.recommend) View.VISIBLE else View.INVISIBLE
            mPop9751Msg.setOnClickListener {
                openConversation(item.conversationId)
                mPopWindow.dismiss()
            }
        }

        val mPopWSCAppMsg = inflate.findViewById<View>(R.id.wsc_app_open_store_service_btn) as LinearLayout
        val mPopWSCAppMsgView = inflate.findViewById<View>(R.id.wsc_app_open_store_service_tv) as TextView
        val mPopWSCAppWX = inflate.findViewById<View>(R.id.wsc_app_open_store_recommend_iv) as ImageView
        channelItemsByType["tripartite"]?.let { item ->
            mPopWSCAppMsg.isClickable = item.isActive
            mPopWSCAppMsgView.setTextColor(ResourcesCompat.getColor(resources,
                    if (item.isActive) R.color.black_333 else R.color.gray_969799, null))
            mPopWSCAppWX.visibility = if (item.recommend) View.VISIBLE else View.INVISIBLE
            mPopWSCAppMsg.setOnClickListener {
                openConversation(item.conversationId)
                mPopWindow.dismiss()
            }
        }

        val mPopPhone = inflate.findViewById<View>(R.id.call_phone_btn) as LinearLayout
        val mPopPhoneMsg = inflate.findViewById<View>(R.id.call_phone_tv) as TextView
        val mPopPhoneWX = inflate.findViewById<View>(R.id.phone_recommend_iv) as ImageView
        channelItemsByType["sms"]?.let {item ->
            mPopPhone.isClickable = item.isActive
            mPopPhoneMsg.setTextColor(ResourcesCompat.getColor(resources,
                    if (item.isActive) R.color.black_333 else R.color.gray_969799, null))
            mPopPhoneWX.visibility = if (item.recommend) View.VISIBLE else View.INVISIBLE

            mPopPhone.setOnClickListener {
                // ACTION_DIAL opens the dialer with the channel's mobile number filled in.
                // NEW_TASK is set because the intent is started from a Context.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
                mPopWindow.dismiss()
            }
        }
        val point = Point()
        // Reads the display width in pixels to place the popup from the right edge.
        activity!!.window.windowManager.defaultDisplay.getSize(point)
        val x = point.x
        // NO_GRAVITY makes x and y offsets from the window's top-left. On a 1080 px wide screen at
        // density 3, x = 1080 - 468 = 612 and y = 180.
        mPopWindow.showAtLocation(goUserInfoDetail, Gravity.NO_GRAVITY, x - PhoneUtils.dpToPx(context, 156.0), PhoneUtils.dpToPx(context, 60.0))
    }

    // Fills every section from the bean. It returns early when the fragment is not added, because
    // views and resources may be unavailable. It is called from the detail response and after a
    // remark update.
    fun renderCustomer(customer: CustomerDetailBean) {
        if (!isAdded) {
            return
        }
        userDetailAvatar
                .placeholder(R.drawable.image_default)
                .load(customer.avatar)
        // Gender 1 shows boy_icon and 2 shows girl_icon. Any other value hides the icon but keeps
        // its space.
        if (customer.gender == 1 || customer.gender == 2) {
            userDetailGender.visibility = View.VISIBLE
            userDetailGender.setImageResource(
                    if (customer.gender == 1) {
                        R.drawable.boy_icon
                    } else {
                        R.drawable.girl_icon
                    })
        } else {
            userDetailGender.visibility = View.INVISIBLE
        }
        userDetailNickname.text = customer.name
        val vipLevel = customer.vipLevel
        // Non-VIP customers hide the label. A VIP with level 0 or less keeps whatever text the
        // label already had.
        if (!customer.isVIP) {
            userDetailVip.visibility = View.GONE
        } else {
            userDetailVip.visibility = View.VISIBLE
            if (vipLevel > 0) {
                userDetailVip.text = getString(R.string.vip_level, vipLevel)
            }
        }
        // The WeChat fans and buyer badges are always shown. Each switches between two background
        // drawables and two grays depending on its flag.
        userDetailWechatFans.setBackgroundResource(
                if (customer.isWechatFans) {
                    R.drawable.gray_out_rect_rounded_corner
                } else {
                    R.drawable.gray_in_rect_rounded_corner
                })
        userDetailWechatFans.setTextColor(
                ResourcesCompat.getColor(
                        resources,
                        if (customer.isWechatFans) {
                            R.color.gray_969799
                        } else {
                            R.color.gray_C8C9CC
                        },
                        null))
        userDetailBuyer.setBackgroundResource(
                if (customer.isHasOrder) {
                    R.drawable.gray_out_rect_rounded_corner
                } else {
                    R.drawable.gray_in_rect_rounded_corner
                })
        userDetailBuyer.setTextColor(
                ResourcesCompat.getColor(
                        resources,
                        if (customer.isHasOrder) {
                            R.color.gray_969799
                        } else {
                            R.color.gray_C8C9CC
                        },
                        null))
        userDetailBlacklist.visibility =
                if (customer.isInBlackList) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        // Appends " · " after every name, including the last: names A and B give "A · B · ". A
        // null list leaves the text empty.
        var tagStr = ""
        customer.tagList?.let {
            tagStr = it.fold(tagStr) { acc, it ->
                acc + it.name + " · "
            }
        }
        userDetailTags.text = tagStr

        // An empty or null remark shows the prompt text. The dialog still pre-fills from the raw
        // remark, so the prompt is never edited.
        val remark = if (!TextUtils.isEmpty(customer.remark)) {
            customer.remark
        } else {
            "添加备注来记录客户吧"
        }
        remarkView.text = remark

        // A non-empty list shows the section, loads the pager, redraws the indicator and restarts
        // the timer. An empty or null list hides the section.
        customer.tips?.let {
            if (it.isNotEmpty()) {
                tipsLayout.visibility = View.VISIBLE
                tipsAdapter.setTips(it)
                indicator.invalidate()
                startTipsCarousel()
            } else {
                tipsLayout.visibility = View.GONE
            }
        } ?: run {
            tipsLayout.visibility = View.GONE
        }

        customer.tradeData?.let {
            // A null lastTradeAt counts as 0, which hides the recent time. The text is still set
            // from formatDate(0).
            val lastTradeAt = it.lastTradeAt ?: 0L
            recentOrderTime.visibility = if (lastTradeAt == 0L) View.INVISIBLE else View.VISIBLE
            recentOrderTime.text = context?.getString(R.string.recent_order_time, DateUtils.formatDate(lastTradeAt))
            cumulationConsumingAmountTv.text = it.totalAmount
            customerPriceTv.text = it.averageAmount
            cumulativeOrderNumberTv.text = it.tradeCount.toString()
            numberOfRefundTv.text = it.refundCount.toString()
        } ?: run {
            // Without tradeData only the recent time is hidden. The amount and count views keep
            // their previous text.
            recentOrderTime.visibility = View.INVISIBLE
        }

        // Without assetsData the balance, coupon, points and card views keep their previous text.
        customer.assetsData?.let {
            balanceTv.text = it.prePaidBalance
            avaliableCouponTv.text = "${it.couponCount}"
            integralTv.text = "${it.currentPoints}"
            equityCardTv.text = "${it.cardCount}"
        }

        benefitAdapter.setData(customer.cardList)

        // Runs on every render, including after a remark update.
        scrollView.scrollTo(0, 0)
    }

    // Chooses the fans type string and whether to send a buyer id, based on registerType, fansId
    // and buyerId. A non-empty registerType with a positive fansId goes through the register-type
    // checks. Anything else uses only the numeric ids.
    private fun loadFansDetail(fansId: Long, buyerId: Long, registerType: String?, fansType: Int) {
        if (!TextUtils.isEmpty(registerType) && fansId > 0) {
            if (FansRegisterTypes.isWeixin(registerType)) {
                // WeChat registrations send buyerId when it is positive, otherwise fansId again as
                // the buyer id.
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "$fansType",
                        "${if (buyerId > 0) buyerId else fansId}")
            } else if (FansRegisterTypes.isDefaultTypeRegister(registerType)) {
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "1",
                        null)
            } else if (FansRegisterTypes.isTypedRegister(registerType)) {
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "$fansType",
                        null)
            } else {
                // A prefixed type such as "mmp_123" splits to ["mmp", "123"] and sends "123" as
                // the fans type. The second part must be numeric for Integer.parseInt.
                // dropLastWhile turns "mmp_" into ["mmp"], whose size of 1 falls through to the
                // checks below.
                if (!TextUtils.isEmpty(registerType)
                        && (registerType!!.startsWith("mmp") || registerType.startsWith("spotlight")
                        || registerType.startsWith("yzWeapp")) && registerType.contains("_")) {
                    val pStr = registerType.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pStr.size > 1) {
                        val pId = Integer.parseInt(pStr[1])
                        requestOpenFansDetail(context!!,
                                "$fansId",
                                "$pId",
                                null)
                        return
                    }
                }
                // Buyer and member types send the fixed type "9" with buyerId, which may be "0".
                // Other types send "9" without a buyer id.
                if (FansRegisterTypes.isBuyerType(registerType)) {
                    requestOpenFansDetail(context!!,
                            "$fansId",
                            "9",
                            "$buyerId")
                } else if (FansRegisterTypes.isMemberType(registerType)) {
                    requestOpenFansDetail(context!!,
                            "$fansId",
                            "9",
                            "$buyerId")
                } else {
                    requestOpenFansDetail(context!!,
                            "$fansId",
                            "9",
                            null)
                }
            }
        } else {
            // Reached when registerType is empty or fansId is not positive. A positive buyerId
            // wins, then a positive fansId with a positive fansType, otherwise "9" with fansId as
            // it is.
            if (buyerId > 0) {
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "$fansType",
                        "$buyerId")
            } else if (fansId > 0 && fansType > 0) {
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "$fansType",
                        null)
            } else {
                requestOpenFansDetail(context!!,
                        "$fansId",
                        "9",
                        null)
            }
        }
    }

    // The context parameter shadows the fragment's context property inside this method. On success
    // it stores the bean, copies name, avatar and yzUid into fansInfo, renders, and starts the
    // channel load.
    private fun requestOpenFansDetail(context: Context, fansIdStr: String, fansTypeStr: String, buyerIdStr: String?) {
        fansService
                .getCustomerDetail(fansIdStr, fansTypeStr, buyerIdStr)
                .compose(RemoteTransformerRx2<CustomerDetailResponse>(context))
                .map { t -> t.customerDetailBean }
                .doOnSubscribe {
                    showProgress()
                }
                .doOnTerminate {
                    hideProgress()
                }
                .subscribe(object : ToastObserver<CustomerDetailBean>(context) {
                    override fun onNext(t: CustomerDetailBean) {
                        customerDetail = t
                        fansInfo.nickname = t.name
                        fansInfo.avatar = t.avatar
                        // After this, the next onResume sees the server's buyer id. A positive
                        // value sends it as the buyer id, for example on the WeChat and
                        // empty-register paths of loadFansDetail.
                        fansInfo.buyerId = t.yzUid
                        memberPhone = t.phone ?: ""
                        renderCustomer(t)
                        // fansIdStr is the decimal string built in loadFansDetail, so toLong
                        // parses it back.
                        loadChannels(t.yzUid, fansIdStr?.toLong())
                    }
                })
    }

    // Replaces any running channel request, then stores the list and its per-channel map on
    // success. A buyerId of 0 is sent as null. Progress is hidden on success and on error alike.
    private fun loadChannels(buyerId: Long?, fansId: Long?) {
        channelSubscription?.dispose()
        channelSubscription = CarmenServiceFactory.create(CommunicationService::class.java)
                .getChannels(if (buyerId == 0L) null else buyerId, fansId)
                .compose(RemoteTransformer<ChannelResponse>(context))
                .subscribe({
                    channels = it.response
                    channelItemsByType.clear()
                    // When two items share a channel, the later one wins.
                    for (item in it.response) {
                        channelItemsByType[item.channel] = item
                    }
                    hideProgress()
                }, {
                    hideProgress()
                })
    }

    companion object {
        /**
         * The FansInfo is set directly on the instance, not through arguments; onSaveInstanceState
         * keeps it, and onCreate recovers it from arguments or saved state.
         */
        fun newInstance(fansInfo: FansInfo): NewCustomerDetailFragment =
                NewCustomerDetailFragment().apply {
                    // With no arguments and no saved state, onCreate leaves this assignment in
                    // place.
                    this.fansInfo = fansInfo
                    LogUtils.debug("FansDetail", "$fansInfo")
                }
    }

}
