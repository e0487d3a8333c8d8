/*
 * Loads the detail of a just-created member using the phone number passed in the intent, fills the
 * header views with it and then opens a promotion dialog. onCreate subscribes to getMemberDetail.
 * On success it stores memberInfo, which updateOptionViews, showPromoteDialog and the click
 * listeners read later. Both the success and the error path end by calling showPromoteDialog.
 * Leaving by back or by the finish button returns RESULT_OK to the caller.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseActivity
import com.youzan.mobile.scrm.entity.MemberInfo
import com.youzan.mobile.scrm.entity.user.fans.FansInfo
import com.youzan.mobile.scrm.repository.CustomerService
import com.youzan.mobile.scrm.util.CornersTransform
import com.youzan.mobile.scrm.util.CustomerUtils
import com.youzan.mobile.scrm.widget.CodeShareDialog
import com.youzan.wantui.widget.LoadingButton

/**
 *  create member result
 */
class CreateMemberResultActivity : BaseActivity() {

    /**
     * Set from the "phone" intent extra in onCreate and used as the key for the detail request.
     */
    private var memberPhone = ""
    private lateinit var mService: CustomerService
    /**
     * Stays null until the request succeeds with a non-null response; while it is null the
     * customer-info row click does nothing.
     */
    private var memberInfo: MemberInfo? = null

    /**
     * Shows the official-account row when its URL is non-null and the process row when the QR code
     * is non-null; it never hides either row.
     */
    private fun  updateOptionViews(){
        memberInfo?.let {
            if (it.shopOfficialAccountUrl!=null){
                findViewById<LinearLayout>(R.id.ll_official).visibility = View.VISIBLE
            }
            if (it.wechatQRCode!=null){
                findViewById<LinearLayout>(R.id.ll_process).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Opens the promotion dialog for the loaded member: official account first, then the
     * mini-program code, else the store.
     */
    private fun showPromoteDialog() {
        // isEmpty treats both null and "" as missing, so an empty URL falls through to the
        // mini-program check and then to the store branch.
        if (!TextUtils.isEmpty(memberInfo?.shopOfficialAccountUrl)) {
            CodeShareDialog.newInstance(memberInfo?.shopOfficialAccountUrl!!, "推广店铺公众号", "可生成二维码海报分享给入会会员", 0)
                    .withMode(2).show(supportFragmentManager, "")
        } else if (!TextUtils.isEmpty(memberInfo?.wechatQRCode)) {
            CodeShareDialog.newInstance(memberInfo?.wechatQRCode!!, "推广小程序", "可生成小程序码海报分享给入会会员", 1)
                    .withMode(3).show(supportFragmentManager, "")
        } else {
            // Store fallback: shares the store name from SDK config, using type 2 and mode 3, the
            // same as the tv_promote_shop handler.
            CodeShareDialog.newInstance(SDKConfig
                    .getInstance()
                    .bizData!!
                    .storeName, "推广店铺", "可生成二维码海报分享给入会会员", 2)
                    .withMode(3).show(supportFragmentManager, "")
        }
    }

    /**
     * Back ends the flow the same way the finish button does, so the caller also sees RESULT_OK
     * here.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scrm_activity_member_create_result)
        memberPhone = intent.getStringExtra("phone")
        mService = CarmenServiceFactory.create(CustomerService::class.java)
        // The progress bar is shown on subscribe and hidden on error and in both subscribe
        // callbacks.
        mService.getMemberDetail(memberPhone)
                .compose(RemoteTransformer(this))
                .doOnSubscribe {
                    showProgressBar()
                }
                .doOnError {
                    hideProgressBar()
                }
                .subscribe({
                    hideProgressBar()
                    // A null response leaves memberInfo null, so the dialog at 105 takes the store
                    // branch.
                    it.response?.let { memberInfo ->
                        this.memberInfo = memberInfo
                        updateOptionViews()
                        memberInfo.avatar?.let {
                            Glide.with(this)
                                    .load(it)
                                    .apply(RequestOptions().transform(CornersTransform(4)))
                                    .into(findViewById<ImageView>(R.id.head_img))
                        }
                        findViewById<TextView>(R.id.tv_name).text = memberInfo.nickName
                        findViewById<TextView>(R.id.tv_phone).text = memberInfo.mobile
                        findViewById<TextView>(R.id.tag_vip).visibility = if (memberInfo.vip) View.VISIBLE else View.GONE
                        // For example, vipLevel 3 gives "VIP3" and a null level gives plain "VIP".
                        findViewById<TextView>(R.id.tag_vip).text = if (memberInfo.vipLevel != null) "VIP" + memberInfo.vipLevel else "VIP"
                        findViewById<TextView>(R.id.tag_fans).visibility = if (memberInfo.wechatFans) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tag_black).visibility = if (memberInfo.inBlackList) View.VISIBLE else View.GONE
                    }
                    // The dialog opens after every result: here on success and at 108 on failure.
                    showPromoteDialog()
                }, {
                    hideProgressBar()
                    showPromoteDialog()
                })
        findViewById<LinearLayout>(R.id.ll_cus_info).setOnClickListener {
            this.memberInfo?.let {
                // Builds the FansInfo that the detail screen takes from the member's yzUid and
                // mobile, with register type "youzan".
                val buyer = FansInfo().also { fans ->
                    fans.buyerId = it.yzUid
                    fans.registerType = "youzan"
                    fans.phone = it.mobile
                }
                CustomerUtils.openCustomerDetail(this, buyer)
            }

        }


        findViewById<LoadingButton>(R.id.btn_finish).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Runs before the request returns, while memberInfo is still null, so it changes nothing
        // yet; the rows appear through the call at 91.
        updateOptionViews()
        findViewById<TextView>(R.id.tv_promote_shop).setOnClickListener {
            CodeShareDialog.newInstance(SDKConfig
                    .getInstance()
                    .bizData!!
                    .storeName, "推广店铺", "可生成二维码海报分享给入会会员", 2)
                    .withMode(3).show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_progress).setOnClickListener {
            // Reads memberInfo when the click happens, not when the listener is set up.
            CodeShareDialog.newInstance(memberInfo?.wechatQRCode!!, "推广小程序", "可生成小程序码海报分享给入会会员", 1)
                    .withMode(3).show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_promote).setOnClickListener {
            CodeShareDialog.newInstance(memberInfo?.shopOfficialAccountUrl!!, "推广店铺公众号", "可生成二维码海报分享给入会会员", 0)
                    .withMode(2).show(supportFragmentManager, "")
        }

    }
}
