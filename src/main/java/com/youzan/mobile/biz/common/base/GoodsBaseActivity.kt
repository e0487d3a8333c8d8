/*
 * Base activity for screens with a YZNavigationBar. onCreate plays the enter transition, inflates
 * the subclass layout from getLayoutResId and then creates the progress dialog handler. The
 * setContentView override looks up navigation_bar and routes its back item to navigateBack, and
 * finish plays the exit transition. Title, back-item text and progress calls go through nullable
 * fields, so they do nothing when the layout has no navigation bar or before onCreate runs.
 */
package com.youzan.mobile.biz.common.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.youzan.mobile.biz.R
import com.youzan.wantui.widget.YZNavigationBar
import com.youzan.wantui.widget.progress.ProgressDialogHandler

abstract class GoodsBaseActivity : AppCompatActivity() {
    val TAG: String = javaClass.simpleName

    private var navigationBar: YZNavigationBar? = null
    private var progressDialogHandler: ProgressDialogHandler? = null

    /**
     * Sets the label of the navigation bar's back item, not a right-side item; called with no
     * argument it uses the default label.
     */
    fun setRightText(text: String? = "取消") {
        navigationBar?.setBackItemText(text)
    }

    open fun customerEnterAnim() {
        this.overridePendingTransition(R.anim.item_sdk_right_in, R.anim.item_sdk_left_out)
    }

    open fun customerExitAnim() {
        this.overridePendingTransition(R.anim.item_sdk_left_in, R.anim.item_sdk_right_out)
    }

    /**
     * This is not open, so it always returns true and both transitions run for every subclass.
     */
    fun needInOutAnim(): Boolean {
        return true
    }

    protected fun initNavigationBar() {
        navigationBar = findViewById(com.youzan.mobile.biz.R.id.navigation_bar)
        if (navigationBar == null) {
            return
        }

        navigationBar?.listener = object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                navigateBack()
            }
        }
    }

    abstract fun getLayoutResId(): Int

    /**
     * An IllegalStateException from onBackPressed is printed rather than thrown, so a back tap
     * does not crash the screen; subclasses override this to change back handling.
     */
    protected open fun navigateBack() {
        try {
            onBackPressed()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition only takes effect right after finish or startActivity, so the
        // exit animation must follow super.finish().
        if (needInOutAnim()) {
            customerExitAnim()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (needInOutAnim()) {
            customerEnterAnim()
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        progressDialogHandler = ProgressDialogHandler(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initNavigationBar()
    }

    fun setTitleText(titleStr: String) {
        navigationBar?.setTitle(titleStr)
    }

    fun getYzNavigationBar(): YZNavigationBar? {
        return navigationBar
    }

    /**
     * This only swaps the reference and does not attach the back listener that initNavigationBar
     * sets.
     */
    fun setYzNavigationBar(yzNavigationBar: YZNavigationBar?) {
        navigationBar = yzNavigationBar
    }

    fun showProgressBar() {
        if (progressDialogHandler != null) {
            progressDialogHandler?.show(null, true, 0L, null)
        }
    }

    fun hideProgressBar() {
        if (progressDialogHandler != null) {
            progressDialogHandler?.dismiss()
        }
    }
}
