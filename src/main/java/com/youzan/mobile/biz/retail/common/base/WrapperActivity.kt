/*
 * Opens any fragment in a fresh WrapperActivity: the companion functions build an intent carrying
 * the fragment's class name and optional argument bundle, onCreate instantiates that class into
 * the content view, and onBackPressed gives a BaseFragment the first chance at each back press.
 * Callers get the result back through startActivityForResult with their request code.
 */
package com.youzan.mobile.biz.retail.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Hosts one fragment, named by class in the intent, with the bundle as its arguments; the
 * fragment's result is the activity's result.
 */
class WrapperActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a restore the fragment manager brings the fragment back
        // itself, and a second replace would create a new instance.
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(EXTRA_FRAGMENT_CLASS)
            // An intent without a class name closes the activity at once.
            if (name == null) {
                finish()
                return
            }
            // The named class needs a public no-argument constructor; the argument bundle may be
            // null.
            val fragment = Fragment.instantiate(this, name, intent.getBundleExtra(EXTRA_FRAGMENT_ARGS))
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        // A true answer from the fragment consumes the press, so the activity stays open.
        if (fragment is BaseFragment && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_FRAGMENT_CLASS = "EXTRA_WRAPPER_FRAGMENT_CLASS"
        const val EXTRA_FRAGMENT_ARGS = "EXTRA_WRAPPER_FRAGMENT_ARGS"

        private fun <T : Fragment> intentFor(context: Context, cls: Class<T>, bundle: Bundle?): Intent {
            val intent = Intent(context, WrapperActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_CLASS, cls.name)
            if (bundle != null) {
                intent.putExtra(EXTRA_FRAGMENT_ARGS, bundle)
            }
            return intent
        }

        @JvmStatic
        fun <T : Fragment> startForResult(fragment: Fragment, cls: Class<T>, bundle: Bundle?, requestCode: Int) {
            // A fragment that is not attached has no context, so nothing is started.
            val context = fragment.context ?: return
            fragment.startActivityForResult(intentFor(context, cls, bundle), requestCode)
        }

        @JvmStatic
        fun <T : Fragment> startForResult(activity: Activity, cls: Class<T>, bundle: Bundle?, requestCode: Int) {
            activity.startActivityForResult(intentFor(activity, cls, bundle), requestCode)
        }

        @JvmStatic
        fun <T : Fragment> startFragment(context: Context, cls: Class<T>, bundle: Bundle?, flags: Int) {
            val intent = intentFor(context, cls, bundle)
            intent.addFlags(flags)
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
