package com.dornevik.kdt.business.main.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * What a tab of the main screen shows when the class of the screen that belongs to it can't be loaded:
 * the tab's name, centred.
 */
class TabPlaceholderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val text = TextView(inflater.context)
        text.gravity = Gravity.CENTER
        text.text = arguments?.getString(ARG_TITLE) ?: ""
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return text
    }

    companion object {
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(title: String): TabPlaceholderFragment {
            val fragment = TabPlaceholderFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
