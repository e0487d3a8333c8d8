/*
 * Shows a one-line renewal reminder for a shop, built from a Tangram cell whose "obj" value holds
 * JSON. postBindView parses that JSON with Gson into RenewalDetailResponse.Response. It picks a
 * message by the shop lifecycle state and, for trial and valid shops, by how much time is left
 * before the expiry time. It then makes the whole row call CDeliveryActionSupport with the cell.
 * The state and version codes are instance fields compared with the parsed values.
 */
package com.dornevik.kdt.overview.tangram

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @desc 续费提醒
 */
@Keep
class CDeliveryWscRenewalView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {

    /**
     * Shop lifecycle codes matched against shopLifecycleState; a null or unlisted state leaves the
     * title text as it was.
     */
    val STATE_TRY = 1
    val STATE_VALID = 2
    val STATE_PROTECT = 3
    val STATE_CLOSE = 4
    val STATE_SHUTDOWN = 5

    /**
     * Version codes are consulted only when a valid shop has 60 or more whole days left.
     */
    var VERSION_INVALID = 0
        private set
    val VERSION_BASIC = 10
    val VERSION_PROFESSIONAL = 20
    val VERSION_ADVANCE = 25
    val VERSION_VIP = 30
    val VERSION_FLAG_SHIP = 31
    val VRESION_BIG_CUSTOMER = 40

    private val titleTv : TextView


    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, 12.dpToPx(), 0, 12.dpToPx())
        LinearLayout.inflate(getContext(), R.layout.c_delivery_wsc_renewal_view, this)
        titleTv = findViewById(R.id.c_d_wsc_renewal_title_tv)
    }
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun postBindView(b: BaseCell<*>?) {
        if(b != null){
            // An absent "obj" yields an empty string, which Gson parses to null, so nothing is
            // bound and no click listener is set.
            val raw = b.getStringValue("obj", "")
            val detailResponse: RenewalDetailResponse.Response? = Gson().fromJson(raw, object : TypeToken<RenewalDetailResponse.Response?>() {}.type)
            if (detailResponse != null) {
                val status = detailResponse.shopLifecycleState
                val now = System.currentTimeMillis()
                if (status != null && status == STATE_TRY) {
                    // Without an expiry time the method returns here, before the click listener
                    // below is set.
                    val expire = detailResponse.expireTime ?: return
                    // 86400000 ms is one day. Below that the under-24-hours text is shown;
                    // otherwise whole days come from integer division, so 172799999 ms left gives
                    // 1 day.
                    if (expire - now < 86400000L) {
                        titleTv.text = "免费试用期不足24小时，请及时订购"
                    } else {
                        val day = (expire - now) / 86400000L
                        titleTv.text = "免费试用期剩余${day}天，请及时订购"
                    }
                } else if (status != null && status == STATE_VALID) {
                    val expire = detailResponse.expireTime ?: return
                    // whole days left until expiry
                    val day = (expire - now) / 86400000L
                    // Ranges are checked in order. 45 days shows the expiry date, 10 days shows
                    // the count, and 0 or less (already past expiry) shows the under-24-hours
                    // text. 60 or more falls through to the version message.
                    if (day in 30..59) {
                        // Formatting uses the device's default time zone and locale.
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        val expireDate = format.format(Date(expire))
                        titleTv.text = "店铺即将到期 (有效期: $expireDate )"
                    } else if (day in 1..29) {
                        titleTv.text = "店铺服务期剩余 $day 天，请及时订购"
                    } else if (day <= 0) {
                        titleTv.text = "服务期不足 24 小时，请及时订购"
                    } else {
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        val expireDate = format.format(Date(expire))
                        val version = detailResponse.version
                        // With no else branch, a version code not listed here leaves the title as
                        // it was.
                        when {
                            version == VERSION_INVALID -> titleTv.text = "未开通服务"
                            version == VERSION_BASIC -> titleTv.text = "基础版生效中，${expireDate}到期"
                            version == VERSION_PROFESSIONAL -> titleTv.text = "专业版生效中，${expireDate}到期"
                            version == VERSION_ADVANCE -> titleTv.text = "进阶版生效中，${expireDate}到期"
                            version == VERSION_FLAG_SHIP -> titleTv.text = "旗舰版生效中，${expireDate}到期"
                            version == VERSION_VIP -> titleTv.text = "vip 版生效中，${expireDate}到期"
                            version == VRESION_BIG_CUSTOMER -> titleTv.text = "大客户套餐生效中，${expireDate}到期"
                        }
                    }
                } else if (status != null && status == STATE_PROTECT) {
                    titleTv.text = "店铺服务已到期，请及时订购"
                } else if (status != null && status == STATE_CLOSE) {
                    titleTv.text = "店铺已暂停服务，如需恢复营业，请订购有赞微商城"
                } else if (status != null && status == STATE_SHUTDOWN) {
                    titleTv.text = "店铺已打烊，如需恢复营业，请订购有赞微商城"
                }
                // Set on every bind that gets past parsing, so the listener always captures the
                // latest cell.
                setOnClickListener {
                    CDeliveryActionSupport.operateMethod(context, b)
                }
            }
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }
}
