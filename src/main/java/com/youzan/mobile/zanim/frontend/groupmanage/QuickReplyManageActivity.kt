/*
 * Hosts the quick-reply management screen: a navigation bar with back and more actions, and
 * QuickReplyManageFragment added into the container. hasSettingPermission is filled once at
 * creation, either from IMPermissionManager when it has loaded permissions or from the acl of a
 * remote getPermissions call. The flag is then read each time the more button opens a
 * QuickReplyManagePop, and it decides whether that popup shows the team entry.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyManageFragment
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.wantui.widget.YZNavigationBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyManageActivity : IMBaseActivity() {

    private lateinit var toolbar: IMYZNavigationBar
    /**
     * Stays false until a check grants it, so a popup opened before the remote call returns, or
     * after it fails, has no team entry.
     */
    var hasSettingPermission: Boolean = false

    /**
     * Only built when permissions were not already loaded.
     */
    private val groupManageService: GroupManageService by lazy {
        CarmenServiceFactory.createService(GroupManageService::class.java)
    }

    private fun showMoreMenu() {
        val pop = QuickReplyManagePop(this, hasSettingPermission)

        // Receives the toolbar's top-left corner in screen coordinates, with x in [0] and y in
        // [1].
        val location = IntArray(2)
        // Example: a toolbar at x=0 that is 1080px wide, 10dp equal to 30px and a 300px popup put
        // the popup's left edge at 0 + 1080 - 30 - 300 = 750. getContentWidth relies on the
        // measure done in the popup's init.
        toolbar.getLocationOnScreen(location)
        // Align the popup's right edge 10dp from the toolbar's right edge, just below it
        pop.showAtLocation(toolbar, Gravity.NO_GRAVITY,
            location[0] +
                    (toolbar.width
                            - ViewUtils.dpToPx(pop.context, 10f)
                            - pop.getContentWidth()),
            location[1] + toolbar.height
        )
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_manage)

        toolbar = findViewById(R.id.nav_bar)
        toolbar.run {
            // onItemClick matches items by comparing item.index with R.id.more_btn, the id given
            // to this icon item.
            addItem(createIconItem(R.drawable.ic_more, R.id.more_btn))
            listener = (object : YZNavigationBar.IOnItemClickListener {
                override fun onBackPress(navBar: YZNavigationBar) {
                    finish()
                }

                override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                    if (item.index == R.id.more_btn) {
                        showMoreMenu()
                    }
                }
            })
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.container, QuickReplyManageFragment()).commit()

        if (IMPermissionManager.isPermissionLoaded()) {
            // Uses the cached permission set, so no network call is made.
            hasSettingPermission = IMPermissionManager.hasPermission("setting_quick_reply")
        } else {
            groupManageService.getPermissions()
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformer(this))
                .subscribe({
                    if (it.response.acl.contains("setting_quick_reply")) {
                        // Only ever set to true here, and an acl without the entry leaves the
                        // default false.
                        hasSettingPermission = true
                    }
                }, {
                    // On failure the flag keeps its previous value and only a toast is shown.
                    Toast.makeText(this, R.string.zanim_network_error_for_team_authority,
                        Toast.LENGTH_LONG).show()
                })
        }

    }


}
