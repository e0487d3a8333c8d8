/*
 * Lets a fragment show another fragment, given by its class, in a bare activity and get a result
 * back. open stores the class name and optional arguments in the intent, and onCreate instantiates
 * that class into the content view.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Hosts a store-configuration fragment (retail OnlineGoodsStoreConfigFragment, wsc
 * ItemStoreConfigFragment), named by class in the intent, with the bundle as its arguments; the
 * fragment's result is the activity's result.
 */
class GoodsStoreConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(EXTRA_FRAGMENT_CLASS)
            if (name == null) {
                finish()
                return
            }
            val fragment = Fragment.instantiate(this, name, intent.getBundleExtra(EXTRA_FRAGMENT_ARGS))
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT_CLASS = "EXTRA_STORE_CONFIG_FRAGMENT_CLASS"
        private const val EXTRA_FRAGMENT_ARGS = "EXTRA_STORE_CONFIG_FRAGMENT_ARGS"

        @JvmStatic
        fun <T : Fragment> open(fragment: Fragment, cls: Class<T>, bundle: Bundle?, requestCode: Int) {
            // A fragment without a context is detached, so nothing is started.
            val context = fragment.context ?: return
            val intent = Intent(context, GoodsStoreConfigActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_CLASS, cls.name)
            if (bundle != null) {
                intent.putExtra(EXTRA_FRAGMENT_ARGS, bundle)
            }
            // Started from the fragment, so the result comes back to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
