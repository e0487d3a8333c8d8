/*
 * Hosts one notice-detail card picked by notice type. newInstance copies the intent's extras into
 * the arguments, adds a blank "fragment_title" if there is none, and stores the click callback.
 * onCreate then rejects arguments that lack "notice_type" or "fragment_title". onViewCreated reads
 * both values back and adds the card chosen by createCardFragment to the layout's container
 * through the child fragment manager.
 */
package com.youzan.mobile.notice.frontend.detail

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.detail.card.comment.GoodsCommentCardFragment
import com.youzan.mobile.notice.frontend.detail.card.delivery.DeliveryCardFragment
import com.youzan.mobile.notice.frontend.detail.card.normal.NormalCardFragment
import com.youzan.mobile.notice.frontend.detail.card.refund.RefundCardFragment
import com.youzan.mobile.notice.frontend.detail.card.target.TargetCardFragment
import com.youzan.mobile.notice.frontend.detail.card.trade.TradeCardFragment
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment

internal class NotificationDetailFragment : IMBaseFragment() {
    /**
     * Set only by newInstance; the private setter stops other classes from replacing it after the
     * fragment is built.
     */
    var clickCallback: ((redirectKey: String, redirectUrl: String, time: Long, title: String) -> Unit)? = null
        private set

    /**
     * Maps the numeric notice type to a card class and passes type and title on unchanged. For
     * example, type 10 gives a TradeCardFragment, while an unlisted type such as 5 or 0 falls back
     * to NormalCardFragment.
     */
    fun createCardFragment(type: Int, title: String): Fragment {
        return when (type) {
            3 -> GoodsCommentCardFragment.newInstance(type, title)
            4 -> RefundCardFragment.newInstance(type, title)
            10 -> TradeCardFragment.newInstance(type, title)
            7 -> DeliveryCardFragment.newInstance(type, title)
            12 -> TargetCardFragment.newInstance(type, title)
            else -> {
                NormalCardFragment.newInstance(type, title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast when the fragment was built without arguments, so the arguments!! reads in
        // onViewCreated cannot hit null.
        val bundle = arguments
                ?: throw RuntimeException("please init it by # ${NotificationDetailFragment::class.java.simpleName}.newInstance(getIntent()) #")
        // onViewCreated reads both keys. A fragment built by newInstance always has a title, so
        // for it only the type check can fire.
        if (!bundle.containsKey("notice_type")) {
            throw RuntimeException("need notice type")
        }
        if (!bundle.containsKey("fragment_title")) {
            throw RuntimeException("need title")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_notice_fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The casts require notice_type to be stored as an Int and fragment_title as a String; any
        // other type throws ClassCastException here.
        childFragmentManager
                .beginTransaction()
                .add(R.id.container, createCardFragment(arguments!!["notice_type"] as Int, arguments!!["fragment_title"] as String))
                .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        interface ClickListener

        /**
         * The notices of the type the intent names ("notice_type"), under its "fragment_title";
         * a tapped notice's redirect key, URL, time and title go to the callback.
         */
        fun newInstance(intent: Intent, callback: ((redirectKey: String, redirectUrl: String, time: Long, title: String) -> Unit)?): NotificationDetailFragment {
            // An intent without extras gives an empty Bundle, which then fails the notice_type
            // check in onCreate.
            val args = intent.extras ?: Bundle()
            if (!args.containsKey("fragment_title")) {
                args.putString("fragment_title", "")
            }
            return NotificationDetailFragment().apply {
                arguments = args
                clickCallback = callback
            }
        }
    }
}
