/*
 * The activity puts one PrivacyListFragment into its container, only on first creation, because
 * after a restore the framework recreates the fragment itself. The fragment builds a vertical list
 * whose adapter gets a header naming the app, and rebinds the list on each resume.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.privacypolicytool.ui.adapter.PrivacyListAdapter

/**
 * Privacy settings (yz://privacy/list): each permission the app uses, whether it is granted, and
 * why it is needed.
 */
class PrivacyListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_activity_container)
        title = getString(R.string.privacy_sdk_list_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.privacy_container, PrivacyListFragment())
                    .commit()
        }
    }

    /**
     * A Kotlin nested class is static and has a no-argument constructor, which the framework needs
     * to recreate the fragment.
     */
    class PrivacyListFragment : Fragment() {

        private var adapter: PrivacyListAdapter? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.privacy_sdk_list_fragment, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The !! makes a layout without this view fail here, not later.
            val list = view.findViewById<RecyclerView>(R.id.privacy_list)!!
            list.layoutManager = LinearLayoutManager(context)
            val listAdapter = PrivacyListAdapter(requireContext(), this)
            // The header is inflated with the list as parent but not attached, so its layout
            // params suit the RecyclerView; setHeaderView adds it.
            val header = layoutInflater.inflate(R.layout.privacy_sdk_list_header, list, false)
            header.findViewById<TextView>(R.id.privacy_list_header_text)!!.text =
                    getString(R.string.privacy_sdk_list_header, YzPrivacyPolicyModule.appName ?: "")
            listAdapter.setHeaderView(header)
            list.adapter = listAdapter
            adapter = listAdapter
        }

        /**
         * A permission may have been changed in the system settings meanwhile.
         */
        override fun onResume() {
            super.onResume()
            // Rebinding every row rereads each permission's state; adapter is still null if the
            // view was never created.
            adapter?.notifyDataSetChanged()
        }
    }
}
