package com.dornevik.kdt.business.main.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.dornevik.kdt.R
import com.dornevik.kdt.business.location.AppLocationManager
import com.dornevik.kdt.business.login.ui.LoginActivity
import com.dornevik.kdt.business.main.util.AppLaunchTimeStoreUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppConfig
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.LoginSchemeCheckUtils
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.growinganalytics.ILocationProvider
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.splash.model.ZanSplashConfig
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.widget.YzDialog

import java.net.URLEncoder

/**
 * desc OpenAPP first activity.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Compared against requestCode in onRequestPermissionsResult and also exposed as
     * APP_NEED_PERMISSION.
     */
    private val permissionRequestCode = 0x07
    private val permissionGrantedCode = 0x08

    /**
     * Every result, including the return from the settings screen opened by openAppSettings,
     * re-runs the privacy check; request and result codes are not inspected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkPrivacyPolicy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        ZanPush.connectHuaweiResolveActivity(this)
        super.onCreate(savedInstanceState)

        // A positive value is a stored start timestamp not yet reported. It is reset to 0 so it is
        // tracked only once. Example: stored 1000, now 1800 gives time_use 800 ms.
        if (AppLaunchTimeStoreUtils.launchTime > 0) {
            val launchTime = AppLaunchTimeStoreUtils.launchTime
            val timeDifference = System.currentTimeMillis() - launchTime
            AppLaunchTimeStoreUtils.launchTime = 0

            val properties = HashMap<String, Any>()
            properties["time_use"] = timeDifference
            properties["app_version"] = AppUtil.getVersionName()

            AnalyticsAPI.with(this).event("wsc_app_cold_start").desc("启动统计事件").params(properties)
                .page("com.dornevik.kdt.business.main.ui.SplashActivity").type("custom").track()
        }

        // The link branch never shows the splash fragment.
        if (isWscSchemeUri(intent)) {
            val properties = HashMap<String, Any>()

            // Only the part before "?" is tracked; a link without a query is recorded whole.
            properties["schema"] = stripQueryFromUri(intent)
            AnalyticsAPI.with(this).event("enterapp").type("enterapp")
                .page("com.dornevik.kdt.business.main.ui.SplashActivity").desc("scheme埋点")
                .params(properties).track()

            if (isYouzanAuthUri(intent)) {
                handleAuthUri(intent)
            } else {
                this.routeIntent(intent)
            }
        } else {

            // A launcher start while this activity is not the task root finishes at once and
            // leaves the existing activity stack as it is.
            if (!isTaskRoot && intent != null &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action != null &&
                intent.action == Intent.ACTION_MAIN) {
                finish()
                return
            }

            val config = ZanSplashConfig(
                clientId = AppConfig.clientId,
                clientSecret = AppConfig.clientSecret,
                configCenterKey = "wsc.splash"
            )

            // The callback given to the fragment leads to checkPrivacyPolicy.
            val splashFragment = SplashFragment.newInstance(this.application, config) {
                checkPrivacyPolicy()
            }

            // The fragment is placed directly in android.R.id.content, so this activity needs no
            // layout of its own.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, splashFragment).commit()
        }

        // The location provider is only registered once the policy is agreed. A null context
        // leaves the callback uncalled.
        if (YzPrivacyPolicyModule.isPrivacyPolicyAgreed()) {
            AnalyticsAPI.with(this)
                .setLocationProvider(object :ILocationProvider{
                override fun provideLocation(context: Context?, callback: ILocationProvider.Callback?) {
                    if (context != null) {
                        AppLocationManager.getLocation(context, callback)
                    }
                }
            })
        }

        TrackUtils.trackPage("splash")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The empty body swallows back presses on this screen.
     */
    override fun onBackPressed() {
        // ignore
    }

    /**
     * A single non-granted result is enough for the rationale dialog; example: [GRANTED, DENIED]
     * shows it. An empty array, as when the request is cancelled, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                var hasDenied = false
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasDenied = true
                        break
                    }
                }
                if (!hasDenied) {
                    openGuidePage()
                } else {
                    showPermissionRationale()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 通过路由打开 scheme 链接，未登录时先跳转登录页
     */
    private fun routeIntent(intent: Intent?) {
        // With no intent or no data this returns without finishing, so the activity stays open.
        if (intent == null ||
            intent.data == null) {
            return
        }

        // TextUtils.isEmpty treats a null token as empty, so both cases count as logged out.
        if (TextUtils.isEmpty(AccountsManager.getToken())) {
            LoginSchemeCheckUtils.instance.saveIntent(intent)
            startActivity(Intent(this, LoginActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) })
            finish()
        } else {
            // The original extras are passed along; this branch does not finish the activity.
            ZanURLRouter.from(this)
                .action("android.intent.action.VIEW")
                .putExtra("has_progressbar", true)
                .url(intent.data.toString())
                .putExtras(intent.extras)
                .navigate()
        }
    }

    val APP_NEED_PERMISSION = permissionRequestCode
    val APP_PERMISSION_GRANTED = permissionGrantedCode

    /**
     * FIRST_LAUNCH defaults to true and is set to false here, so onPageEnd is reported only while
     * the stored flag is unset or true.
     */
    private fun openGuidePage() {
        val utils = PrefUtils.getApp()
        if (utils.getBoolean("com.dornevik.kdt.KDTApplication.FIRST_LAUNCH", true)) {
            ZanAnalytics.getInstance().onPageEnd(this, "app.first_launch")
            utils.putValue("com.dornevik.kdt.KDTApplication.FIRST_LAUNCH", false)
        }

        val intent = Intent(this@SplashActivity, GuidePagerActivity::class.java).apply {
            // CLEAR_TASK is added together with NEW_TASK, the flag it is documented to work with.
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Three message extras from the launching intent are copied, null when absent.
            this.putExtra("KEY_MSG", getIntent().getStringExtra("KEY_MSG"))
            this.putExtra("KEY_TPYE", getIntent().getStringExtra("KEY_TPYE"))
            this.putExtra("KEY_PARAMS",
                getIntent().getStringExtra("KEY_PARAMS"))
        }
        startActivity(intent)
        finish()
    }

    /**
     * Called only with a non-empty kdtId; state may be null.
     */
    private fun authWithKdtId(state: String?, kdtId: String) {
        val accountStore = ZanAccount.services().accountStore()
        if (accountStore.isLogin) {
            openSogouAuthWebView(state, kdtId)
        } else {
            openLoginForAuth(state, kdtId)
        }
    }

    /**
     * The resource string is formatted with the encoded state, then the encoded kdtId; empty
     * values become "". Example: state "a b" encodes to "a+b".
     */
    private fun openSogouAuthWebView(state: String?, kdtId: String) {
        val url = getString(R.string.sougouauth_url)
        val formatUrl = String.format(
            url, if (TextUtils.isEmpty(state)) {
                ""
            } else {
                URLEncoder.encode(state, "utf-8")
            }, if (TextUtils.isEmpty(kdtId)) {
                ""
            } else {
                URLEncoder.encode(kdtId, "utf-8")
            }
        )

        ZanURLRouter.from(this)
            .action("android.intent.action.VIEW")
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putExtra("webview_link_url", formatUrl)
            .putExtra("hasShare", false)
            .url("wsc://auth/sogou")
            .navigate()
        finish()
    }

    /**
     * Extras are added only when non-empty, so LoginActivity finds them missing rather than empty;
     * auth_sogou is always set.
     */
    private fun openLoginForAuth(state: String?, kdtId: String) {
        val intent = Intent(this, LoginActivity::class.java)
        if (!TextUtils.isEmpty(state)) {
            intent.putExtra("auth_id", state)
        }
        if (!TextUtils.isEmpty(kdtId)) {
            intent.putExtra("auth_kdtid", kdtId)
        }
        intent.putExtra("auth_sogou", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    private fun handleAuthUri(intent: Intent) {
        // Non-null here, because isYouzanAuthUri only returns true when data exists.
        val query = intent.data
        val state = query.getQueryParameter("id")
        val ktdId = query.getQueryParameter("kdtId")

        if (!TextUtils.isEmpty(ktdId)) {
            authWithKdtId(state, ktdId)
        } else {
            startSogouAuth(state)
        }
    }

    /**
     * A shop id of 0 or below is sent as an empty string.
     */
    private fun startSogouAuth(state: String?) {
        val accountStore = ZanAccount.services().accountStore()
        if (accountStore.isLogin) {
            openSogouAuthWebView(state,
                if (ShopManager.getKdtId() > 0) ShopManager.getKdtId().toString() else "")
        } else {
            openLoginForAuth(state, "")
        }
    }

    private fun isYouzanAuthUri(intent: Intent): Boolean {
        val uri = intent.data
        // Null data yields false.
        return uri?.toString()?.startsWith("wsc://youzan/auth") ?: false
    }

    private fun isWscSchemeUri(intent: Intent): Boolean {
        val uri = intent.data
        return uri?.toString()?.startsWith("wsc://") ?: false
    }

    /**
     * 将URI中问号及问号后面的参数去掉
     */
    private fun stripQueryFromUri(intent: Intent?): String {
        if (intent == null || intent.data == null) {
            return ""
        }

        val intentUri = intent.data.toString()
        return if (intentUri.contains("?")) {
            val en = intentUri.indexOf("?")
            intentUri.substring(0, en)
        } else {
            intentUri
        }
    }

    /**
     * When the policy is not agreed, the welcome route opens and this activity finishes.
     */
    private fun checkPrivacyPolicy() {
        if (YzPrivacyPolicyModule.isPrivacyPolicyAgreed()) {
            openGuidePage()
        } else {
            ZanURLRouter.from(this)
                .url("yz://privacy/welcome")
                .navigate()

            finish()
        }
    }

    /**
     * Opens this app's settings page so permissions can be granted by hand; the return triggers
     * onActivityResult and the privacy check.
     */
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, 0)
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be chosen. The second button
     * moves on to the guide page without the permissions. It always returns true.
     */
    private fun showPermissionRationale(): Boolean {
        YzDialog.showMsgDialog(
            this,
            "提示",
            "我们希望获取你的存储权限和手机IMEI信息用于正常运行软件并保障你的帐号安全，请完成授权",
            "去设置",
            OnYzDialogButtonClickListener { yzBaseDialog, _ ->
                openAppSettings()
                yzBaseDialog?.doDismiss()
                true
            },
            "再想想",
            OnYzDialogButtonClickListener { _, _ ->
                openGuidePage()
                true
            },
            cancelable = false)

        return true
    }
}
