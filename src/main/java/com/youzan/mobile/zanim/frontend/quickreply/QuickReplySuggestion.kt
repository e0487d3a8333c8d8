/*
 * Bottom-sheet dialog with three quick-reply tabs, "frequently used", "team" and "individual",
 * shown in a ViewPager. onAttach builds the tab fragments, each given a "TYPE" argument of 0, 1 or
 * 2, plus the pager adapter and a local broadcast receiver. onViewCreated attaches that adapter to
 * the pager, so it relies on onAttach having found an activity first. A "SELECT_QUICKREPLY" or
 * "SEND_QUICKREPLY" local broadcast closes the dialog. The receiver is registered in onAttach and
 * removed in onDetach.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyManageActivity

internal open class QuickReplySuggestion : AppCompatDialogFragment() {
    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager
    private lateinit var pagerAdapter: QuickReplySuggestionPagerAdapter
    private lateinit var closeButton: View
    private lateinit var settingsButton: View
    private lateinit var searchButton: View
    private lateinit var listPresenter: QuickReplyListPresenter

    /**
     * One receiver per dialog instance, so the same object is registered in onAttach and
     * unregistered in onDetach.
     */
    private val textSenderReceiver =
            TextSenderReceiver()

    /**
     * Also passed to BottomDialog in onCreateDialog.
     */
    override fun getTheme(): Int = R.style.ZanIM_BottomDialog

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Without a context, nothing is built and no receiver is registered.
        if (context == null) {
            return
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            // fragments for tabs.
            val sendReplyListFragment: Fragment = QuickReplyListFragment()
            sendReplyListFragment.arguments = Bundle().apply {
                putInt("TYPE", 0)
            }

            val publicReplyListFragment: Fragment = QuickReplyTypedFragment()
            publicReplyListFragment.arguments = Bundle().apply {
                putInt("TYPE", 1)
            }

            // Only the individual tab receives the admin id, under "ADMIN_ID".
            val adminId = UserFactory.getInstance()!!.adminId
            val userReplyListFragment: Fragment = QuickReplyTypedFragment()
            userReplyListFragment.arguments = Bundle().apply {
                putInt("TYPE", 2)
                putString("ADMIN_ID", adminId)
            }

            // The child fragment manager nests the tab fragments inside this dialog, making it
            // their parent fragment. Titles pair with fragments by array index.
            pagerAdapter =
                    QuickReplySuggestionPagerAdapter(
                            childFragmentManager,
                            arrayOf(sendReplyListFragment, publicReplyListFragment, userReplyListFragment),
                            arrayOf(
                                    getString(R.string.zanim_frequently_use),
                                    getString(R.string.zanim_team),
                                    getString(R.string.zanim_individual)
                            )
                    )
            // Taken from the activity scope, the same scope QuickReplySendReplyListFragment uses
            // for this presenter class.
            listPresenter =
                    ViewModelProviders.of(activity).get(QuickReplyListPresenter::class.java)

            // Either action ends up in TextSenderReceiver, which dismisses the dialog.
            val filter = IntentFilter()
            filter.addAction("SELECT_QUICKREPLY")
            filter.addAction("SEND_QUICKREPLY")
            // LocalBroadcastManager delivers only broadcasts sent inside this app process.
            LocalBroadcastManager.getInstance(context).registerReceiver(textSenderReceiver, filter)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the style from getTheme.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zanim_quickreply_suggestion, container, false)
    }

    override fun onDetach() {
        // Mirrors the registration in onAttach; skipped when no context is available.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(textSenderReceiver) }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById(R.id.zanim_pager)
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild lists.
        pager.offscreenPageLimit = 2
        pager.adapter = pagerAdapter
        tabLayout = view.findViewById(R.id.zanim_tab)
        // Tab labels come from the pager adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager)
        closeButton = view.findViewById(R.id.close)
        settingsButton = view.findViewById(R.id.settings)
        searchButton = view.findViewById(R.id.search)
        closeButton.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            dismiss()
        }
        // Opens the management screen while leaving the dialog open; the search button, by
        // contrast, dismisses it.
        settingsButton.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            val intent = Intent(activity, QuickReplyManageActivity::class.java)
            startActivity(intent)
        }
        searchButton.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            startActivity(Intent(context, QuickReplySearchActivity::class.java))
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class TextSenderReceiver :
            BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            // The intent's action and extras are ignored; any delivered broadcast closes the
            // dialog.
            dismiss()
        }
    }
}
