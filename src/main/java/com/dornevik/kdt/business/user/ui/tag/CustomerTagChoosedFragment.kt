/*
 * Shows the tags attached to one fan, using the FansInfo read from the arguments in onCreate.
 * Every onResume calls loadTags, which sends fans_id and buyer_id through UserTask.getUserTags and
 * shows progress from onStart until onFinish. A non-empty reply is stored as the customer tag
 * list, turned into id/name TagView.Tag entries and passed to the list view. A null or empty reply
 * shows the no-tag text in place of the scroll view and empties both lists.
 */
package com.dornevik.kdt.business.user.ui.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.CustomerTagItem
import com.dornevik.kdt.business.user.remote.UserTask
import com.dornevik.kdt.business.user.widget.tagview2.CustomerTagListView
import com.dornevik.kdt.business.user.widget.tagview2.TagView
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.http.BaseTaskCallback
import com.youzan.metroplex.RequestApi
import com.youzan.mobile.zui.scrollview.BottomListenScrollView
import java.util.ArrayList
import java.util.HashMap

class CustomerTagChoosedFragment : BaseFragment() {
    /**
     * Tag list from the latest reply; set only in onSuccess and returned by getCustomerTagList.
     */
    private lateinit var mCustomerTagList: ArrayList<CustomerTagItem>
    /**
     * Reused buffer of id/name tags for the list view; created on the first reply and cleared
     * before every refill.
     */
    private var selectedTags: ArrayList<TagView.Tag>? = null
    private var userTask: UserTask? = null
    private lateinit var mFansInfo: FansInfo

    private lateinit var mUserTagListView: CustomerTagListView

    private lateinit var mNoTagView: TextView

    private lateinit var mScrollView: BottomListenScrollView

    private fun loadTags() {
        // Ids are sent as strings, so a fansId of 42 becomes "42".
        val parames = HashMap<String, String>().also {
            it["fans_id"] = mFansInfo.fansId.toString()
            it["buyer_id"] = mFansInfo.buyerId.toString()
        }

        userTask?.getUserTags(activity, parames, object : BaseTaskCallback<List<CustomerTagItem>>() {
            override fun onSuccess(data: List<CustomerTagItem>?, resultCode: Int) {
                // A null list and an empty list both take the else branch, so a reply with no tags
                // also clears tags shown from an earlier load.
                if (null != data && data.isNotEmpty()) {
                    mNoTagView.visibility = View.INVISIBLE
                    mScrollView.visibility = View.VISIBLE

                    mCustomerTagList = data as ArrayList<CustomerTagItem>

                    if (selectedTags == null) {
                        selectedTags = ArrayList()
                    }


                    // Clearing first stops tags from the previous onResume from being added a
                    // second time.
                    selectedTags?.clear()

                    for (tag in mCustomerTagList) {
                        // A CustomerTagItem with id 7 and name "VIP" becomes Tag(7, "VIP").
                        selectedTags?.add(TagView.Tag(tag.id, tag.name))
                    }

                    mUserTagListView.setTags(selectedTags)
                } else {
                    mNoTagView.visibility = View.VISIBLE
                    mScrollView.visibility = View.INVISIBLE

                    // After this, getCustomerTagList returns an empty list instead of the previous
                    // result.
                    mCustomerTagList = ArrayList()

                    if (selectedTags == null) {
                        selectedTags = ArrayList()
                    }

                    selectedTags?.clear()
                    mUserTagListView.setTags(selectedTags)

                }
            }

            // The progress indicator is shown when the request starts and hidden again in
            // onFinish.
            override fun onStart(requestApi: RequestApi?) {
                super.onStart(requestApi)
                showProgress()
            }

            override fun onFinish() {
                super.onFinish()
                hideProgress()
            }

        })
    }

    companion object {

        /**
         * mFansInfo goes in the arguments, which the system keeps when it recreates the fragment;
         * onCreate reads it back.
         */
        fun newInstance(fansInfo: FansInfo): CustomerTagChoosedFragment {
            return CustomerTagChoosedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_fans_info", fansInfo)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both !! make a missing argument fail here, so mFansInfo is set before loadTags reads it
        // in onResume.
        mFansInfo = arguments!!.getParcelable<FansInfo>("extra_fans_info")!!
        userTask = UserTask()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customer_tag_choosed, container, false).also {
            bindViews(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The request runs on each resume, so the tags are fetched again each time the fragment
        // returns to the foreground.
        loadTags()
    }

    private fun bindViews(view: View) {
        mUserTagListView = view.findViewById(R.id.user_tag_list)
        mNoTagView = view.findViewById(R.id.no_tag_tv)
        mScrollView = view.findViewById(R.id.user_tag_list_scroll_view)
        mUserTagListView.setClickAble(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the same list instance that the latest onSuccess call stored.
     */
    fun getCustomerTagList(): ArrayList<CustomerTagItem> {
        return mCustomerTagList
    }
}
