/*
 * Shows a benefit card passed in the launching intent, takes an 11-digit mobile number and a
 * protocol checkbox, asks the server whether that number already holds the card, then renews,
 * rejects, opens the application form or creates a paid order. Paid orders go to the cashier
 * through ZanCashierUtils.pay, and their outcome comes back through four Weex notification
 * handlers that initListener registers in onCreate and onDestroy removes. The last order response
 * is kept in orderData, so the pay-result success handler can pass its phone to the form.
 * Returning from the form with RESULT_OK closes this screen.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.BizType
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseActivity
import com.youzan.mobile.scrm.entity.Apply
import com.youzan.mobile.scrm.entity.BenefitCard
import com.youzan.mobile.scrm.entity.CreateBenefitCardOrderData
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.mobile.scrm.util.MoneyUtil
import com.youzan.mobile.scrm.weex.WeexUtils
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.NotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zancashier.util.ZanCashierUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.utils.YzMessageDialog
import com.youzan.wantui.util.toastSingleInstance
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.LoadingButton

/**
 * One activity instance handles one card. The card is read once in onCreate and is not reloaded
 * later.
 */
class CheckApplyBenefitCardActivity : BaseActivity() {


    /**
     * The remote service is created once per activity. Both network calls in this class go through
     * it.
     */
    private val benefitCardService: BenefitCardService =
            CarmenServiceFactory.createService(BenefitCardService::class.java)
    /**
     * Assigned in onCreate before updateUI runs and before any click or notification can read it.
     * Reading it earlier would throw an UninitializedPropertyAccessException.
     */
    private lateinit var card: BenefitCard
    /**
     * Holds the latest order response, with amount and phone replaced by the values this screen
     * sent. It stays null until an order response arrives, and then the pay-result success handler
     * would pass a null mobile extra.
     */
    private var orderData: CreateBenefitCardOrderData? = null

    companion object {
        /**
         * Request code used by both navigations to the application form. Only a result with this
         * code is handled in onActivityResult.
         */
        const val REQ_CODE = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the form closes this screen. A cancelled form leaves the user
        // here to try again.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scrm_activity_apply_benefit_card)
        // If the extra is missing, a default BenefitCard is used, so the screen still renders. The
        // cast assumes that any extra stored under this key is a BenefitCard.
        card = (intent.getSerializableExtra("benefitCard") ?: BenefitCard()) as BenefitCard

        // Handlers are registered before the user can start a payment, so a pay result is never
        // missed.
        initListener()
        findViewById<LoadingButton>(R.id.nextStepView).apply {
            setOnClickListener {
                onClickNext()
            }
            // Paid cards go straight to ordering, so the button label differs from the free-card
            // "next step".
            setText(if (card.isPaidCard()) "立即办理" else "下一步")
            // Sets the starting enabled state from whatever text the field already holds. For
            // example, a restored 11-digit number leaves the button enabled.
            isEnabled = findViewById<TextInputLayout>(R.id.mobileNumberView)
                    .editText?.text?.length == 11
        }
        findViewById<TextInputLayout>(R.id.mobileNumberView).editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The button is enabled only at exactly 11 characters: 10 or 12 characters disable it.
            // checkInputs repeats the length check on click and also requires the protocol
            // checkbox.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<LoadingButton>(R.id.nextStepView).let {
                    it.isEnabled = s != null && s.length == 11
                }
            }
        })
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same four keys that initListener registered. The registry is reached through
        // a shared instance, so handlers left there would keep pointing at this activity after it
        // is destroyed.
        WeexModuleManager.getInstance().removeNotificationService("youzan-weex-cashier-sdk::pay-cancel")
        WeexModuleManager.getInstance().removeNotificationService("ebiz-weex-charge-customer-pay-result:success")
        WeexModuleManager.getInstance().removeNotificationService("ebiz-weex-charge-customer-pay-result:cancel")
        WeexModuleManager.getInstance().removeNotificationService("youzan-weex-cashier-sdk::pay-success")
    }

    private fun initListener() {
        // Cashier success shows a toast, adds the host app to the notification data and opens the
        // Weex pay-result page with that data. That page's own success or cancel event is handled
        // by the next two handlers.
        WeexModuleManager.getInstance().putNotificationService(
                "youzan-weex-cashier-sdk::pay-success",
                WXMNotificationService(NotificationObserver { data ->
                    Toast.makeText(this@CheckApplyBenefitCardActivity, "收款成功", Toast.LENGTH_SHORT).show()
                    data.put("hostApp", ZanCashierUtils.getHostApp())
                    WeexUtils.openWeexPage(this@CheckApplyBenefitCardActivity, "https://weex.shop.example/weex/ScrmWeex/charge-customer-pay-result.html", data)
                }))
        WeexModuleManager.getInstance().putNotificationService(
                "youzan-weex-cashier-sdk::pay-cancel",
                WXMNotificationService(NotificationObserver {
                    Toast.makeText(this@CheckApplyBenefitCardActivity, "取消收款", Toast.LENGTH_SHORT).show()
                }))

        WeexModuleManager.getInstance().putNotificationService(
                "ebiz-weex-charge-customer-pay-result:success",
                WXMNotificationService(NotificationObserver {
                    // After the pay-result page reports success, the form opens with the phone
                    // saved in orderData and this card's id. This screen then finishes at once.
                    ZanURLRouter.from(this)
                            .url("wsc://customer/benefitCard/apply/form")
                            .putExtra("mobile", orderData?.phone)
                            .putExtra("benefitCardId", card.id)
                            .forResult(REQ_CODE)
                            .navigate()
                    finish()
                })
        )
        // A cancel from the pay-result page closes this screen.
        WeexModuleManager.getInstance().putNotificationService(
                "ebiz-weex-charge-customer-pay-result:cancel",
                WXMNotificationService(NotificationObserver {
                    //取消收款
                    finish()
                })
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        /*协议*/
        val protocolSrc = this.getString(R.string.scrm_benefit_protocol)
        // Builds the protocol text with one tappable, colored stretch of characters.
        val ssb = SpannableStringBuilder(protocolSrc)
        val fcs = ForegroundColorSpan(ContextCompat.getColor(this, R.color.yzwidget_base_n8))
        // The click span and the color span both cover indices 13 to 21 of the protocol string
        // resource. The resource must be at least 22 characters long, or setSpan throws. A tap
        // opens the rules page in the in-app webview.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                ZanURLRouter.from(this@CheckApplyBenefitCardActivity)
                        .withUri("wsc://webview")
                        .putExtra("url", "https://www.shop.example/intro/rule/detail?alias=roattxf9&pageType=rules")
                        .navigate()
            }

            // Drops the default underline and paints the span in the paint's link color.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.let {
                    it.isUnderlineText = false
                    it.color = it.linkColor
                }
            }
        }, 13, 13 + 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // The color span uses the same range as the click span, so the tappable part is also
        // visibly highlighted.
        ssb.setSpan(fcs, 13, 13 + 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tv_protocol).apply {
            text = ssb
            // Without LinkMovementMethod, taps never reach the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }

        /* 标签 */
        findViewById<TextView>(R.id.cardTagView).run {
            // The tag text, text color and background all come from the card, so their rules stay
            // in BenefitCard.
            text = card.getCardTag()
            setTextColor(card.getCardTagTextColor())
            setBackgroundResource(card.getCardTagBackgroundColor())
        }

        findViewById<TextView>(R.id.cardNameView).run {
            text = card.name
        }

        findViewById<TextView>(R.id.cardPriceView).run {
            // The price is in cents and formatted with the currency character appended. A 16dp
            // size span covers everything except that last character. For example, if formatCents
            // gives "9.90", the text is "9.90元" and the span covers indices 0 to 3. A null price
            // shows empty text.
            val priceText = card.price?.let {
                val price = SpannableString("${(MoneyUtil.formatCents(it))}元")
                price.setSpan(
                        AbsoluteSizeSpan(16, true),
                        0,
                        price.length - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                price
            } ?: ""
            text = priceText
        }
        findViewById<TextView>(R.id.cardPriceView).run {
            // The price color also comes from the card.
            setTextColor(card.getPriceColor())
        }

        findViewById<TextView>(R.id.cardDescView).run {
            text = card.description
        }

        findViewById<TextView>(R.id.cardValidityView).run {
            // The validity line uses the card's own term description.
            text = "有效期: ${card.leftTime.getTermDescription()}"
        }

        findViewById<ImageView>(R.id.cardStateView).run {
            // The state icon is visible only for cards in use. A disabled card takes priority over
            // an expired one. If neither applies, imageId stays 0 and no image is shown.
            visibility = if (card.isInUse()) View.VISIBLE else View.GONE
            var imageId = 0
            if (!card.isEnabled) {
                imageId = R.drawable.scrm_icon_unable_part
            } else if (card.isExpired) {
                imageId = R.drawable.scrm_icon_expired_part
            }
            setImageResource(imageId)
        }
    }

    /**
     * Validates locally first, so no request is sent with a bad number or an unchecked protocol.
     */
    private fun onClickNext() {
        if (!checkInputs()) {
            return
        }
        val phone = findViewById<TextInputLayout>(R.id.mobileNumberView).editText?.text.toString()

        // The progress bar shows on subscribe and hides on termination, whether the call succeeds
        // or fails. Only the response body reaches onNext.
        benefitCardService.checkApply(card.id, phone)
                .compose(RemoteTransformer(this@CheckApplyBenefitCardActivity))
                .doOnSubscribe {
                    showProgressBar()
                }
                .doOnTerminate {
                    hideProgressBar()
                }
                .map { it.response }
                .subscribe(object : ToastSubscriber<Apply>(this) {
                    override fun onNext(t: Apply) {
                        // The result has three cases: null counts as a failed request, true means
                        // the number already holds the card, and false means a new application.
                        val isApplied = t.isApplied
                        when (isApplied) {
                            null -> Toast.makeText(this@CheckApplyBenefitCardActivity, "请求失败", Toast.LENGTH_SHORT).show()
                            else -> {
                                if (isApplied) {
                                    /*判断是否可续费 可->提示弹窗 否->提示手机*/
                                    if (card.isPaidCard()) {
                                        if (card.isRenewable) {
                                            YzMessageDialog.newInstance(this@CheckApplyBenefitCardActivity)
                                                    .setMessage("该用户的${card.name}仍在有效期内，确定续费？")
                                                    .setOkButton("确定")
                                                    .setOnOkButtonClickListener { dialog, _ ->
                                                        dialog?.doDismiss()
                                                        // Renewing a paid card requires goodsId, skuId and
                                                        // price. If any of them is null, the !! throws here.
                                                        createPaidBenefitCardOrder(
                                                                phone,
                                                                card.goodsId!!,
                                                                card.skuId!!,
                                                                card.price!!)
                                                        true
                                                    }
                                                    .setCancelButton("取消")
                                                    .setCancelable(false)
                                                    .show()
                                        } else {
                                            // The error is set on the input layout and also shown
                                            // as a toast, so it stays visible after the toast
                                            // fades.
                                            val errorMsg = "该用户曾办理${card.name}，该卡不支持续费"
                                            findViewById<TextInputLayout>(R.id.mobileNumberView).error = errorMsg
                                            Toast.makeText(this@CheckApplyBenefitCardActivity, errorMsg, Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        val errorMsg = "该手机号已有这张权益卡"
                                        findViewById<TextInputLayout>(R.id.mobileNumberView).error = errorMsg
                                        Toast.makeText(this@CheckApplyBenefitCardActivity, errorMsg, Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    // A first-time paid card orders at once. A free card skips
                                    // payment and goes to the form.
                                    if (card.isPaidCard()) {
                                        createPaidBenefitCardOrder(
                                                phone,
                                                card.goodsId!!,
                                                card.skuId!!,
                                                card.price!!)
                                    } else {
                                        ZanURLRouter.from(this@CheckApplyBenefitCardActivity)
                                                .url("wsc://customer/benefitCard/apply/form")
                                                .putExtra("mobile", phone)
                                                .putExtra("benefitCardId", card.id)
                                                .forResult(REQ_CODE)
                                                .navigate()
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Creates the paid order with device details and hands a successful result to the cashier. The
     * payment outcome comes back only through the notification handlers set up in initListener.
     */
    private fun createPaidBenefitCardOrder(phone: String, goodsId: Long, skuId: Long, price: Long) {
        benefitCardService.createBenefitCardOrder(
                appSource = when (SDKConfig.getInstance().bizType) {
                    BizType.WSC -> "wsc_app"
                    BizType.RETAIL -> "retail_app"
                    else -> null
                },
                type = 2,
                admin = SDKConfig.getInstance().bizData!!.phone,
                phone = phone,
                goodsId = goodsId,
                skuId = skuId,
                price = price,
                deviceId = ZanDeviceInfoManager.getDfp(),
                deviceName = "${ZanDeviceInfoManager.getModel()} ${ZanDeviceInfoManager.getDevice()}",
                deviceType = "Phone")
                .compose(RemoteTransformer(this@CheckApplyBenefitCardActivity))
                .doOnSubscribe {
                    showProgressBar()
                }
                .doOnTerminate {
                    hideProgressBar()
                }
                .map { it.response }
                .subscribe(object : ToastSubscriber<CreateBenefitCardOrderData>(this) {
                    override fun onNext(t: CreateBenefitCardOrderData) {
                        t.apply {
                            // Overwrites amount and phone with the values this screen sent. The
                            // cashier payload and the later form navigation then use exactly what
                            // the user confirmed.
                            amount = price
                            this.phone = phone
                        }
                        // Stored even when the order fails, so orderData always reflects the
                        // latest attempt.
                        orderData = t
                        // A null success flag counts as failure.
                        if (t.success == true) {
                            // The cashier needs this payload, and the biz key marks it as a card
                            // transaction.
                            JSONObject().apply {
                                put("amount", t.amount)
                                put("orderNo", t.orderNo)
                                put("biz", "CUSTOMER_CARD_TRANSACT")//标识交易类型
                                put("cashierUrl", t.cashierUrl)
                                put("buyerId", t.buyerId)
                                put("prepayId", t.prepayId)
                                put("partnerId", t.partnerId)
                                put("cashierSalt", t.cashierSalt)
                                put("cashierSign", t.cashierSign)
                            }.run {
                                ZanCashierUtils.pay(this@CheckApplyBenefitCardActivity, this)
                            }
                        } else {
                            // When the server sends no message, the failure stays silent.
                            t.message?.apply {
                                Toast.makeText(this@CheckApplyBenefitCardActivity, this, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
    }

    /**
     * The number must be exactly 11 characters. Empty, longer and shorter input each get their own
     * error, and a valid number clears any earlier error. The protocol checkbox is checked even
     * when the number is invalid, so the field error and the protocol toast can appear together.
     */
    private fun checkInputs(): Boolean {
        val mobile = findViewById<TextInputLayout>(R.id.mobileNumberView).editText?.text.toString()
        var valid = if (TextUtils.isEmpty(mobile)) {
            findViewById<TextInputLayout>(R.id.mobileNumberView).error = "请输入手机号"
            false
        } else if (mobile.length > 11) {
            findViewById<TextInputLayout>(R.id.mobileNumberView).error = "不允许输入超过11位"
            false
        } else if (mobile.length < 11) {
            findViewById<TextInputLayout>(R.id.mobileNumberView).error = "不允许输入小于11位"
            false
        } else {
            findViewById<TextInputLayout>(R.id.mobileNumberView).isErrorEnabled = false
            true
        }
        if (!findViewById<CheckBoxView>(R.id.check_protocol).isChecked) {
            toastSingleInstance("请勾选协议")
            valid = false
        }
        return valid
    }
}
