/*
 * Sets up the verification feature when the module is created. onCreate first runs the base
 * module's setup. If CoreSupport returns a web support service, it adds the QR-code confirm and
 * verify-success JS bridge calls to that service. Last, it registers eight screen classes as
 * components.
 */
package com.dornevik.kdt.business.verification

import android.support.annotation.Keep

import com.dornevik.kdt.business.verification.jsbridge.JsDoActionQrCodeConfirmCall
import com.dornevik.kdt.business.verification.jsbridge.JsDoActionVerifySuccessCall
import com.dornevik.kdt.business.verification.ui.CouponVerificationDetailActivity
import com.dornevik.kdt.business.verification.ui.GetGoodsUseFlowActivity
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity
import com.dornevik.kdt.business.verification.ui.QRCodeVerifyActivity
import com.dornevik.kdt.business.verification.ui.QrcodeScanGetGoodsActivity
import com.dornevik.kdt.business.verification.ui.VerifyCodeInputActivity
import com.dornevik.kdt.business.verification.ui.VerifyHistoryListActivity
import com.dornevik.kdt.business.verification.ui.VerifyPhoneNumberActivity
import com.dornevik.kdt.core.base.WscBaseModule
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport

@Keep
class WscVerifyModule : WscBaseModule() {
    override fun onCreate() {
        super.onCreate()
        // Because of ?.let, a null web support lookup skips only the bridge registration. The
        // component registrations below still run.
        CoreSupport.getSupport(IWebSupport::class.java)?.let {
            it.registerJsBridgeCall(JsDoActionQrCodeConfirmCall())
            it.registerJsBridgeCall(JsDoActionVerifySuccessCall())
        }

        registerComponent(QRCodeVerifyActivity::class.java)
        registerComponent(VerifyCodeInputActivity::class.java)
        registerComponent(KDTCaptureActivity::class.java)
        registerComponent(CouponVerificationDetailActivity::class.java)
        registerComponent(VerifyHistoryListActivity::class.java)
        registerComponent(VerifyPhoneNumberActivity::class.java)
        registerComponent(QrcodeScanGetGoodsActivity::class.java)
        registerComponent(GetGoodsUseFlowActivity::class.java)
    }
}
