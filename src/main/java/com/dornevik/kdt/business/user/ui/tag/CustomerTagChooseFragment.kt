/*
 * Lets the user pick customer tags for one fan from the shop's team tag list, create new team tags
 * and save the result to the server. onCreate reads the fan and their current tags from the
 * arguments, and onCreateView builds userTags from them and fetches the team tags with getTagList.
 * Selecting and deselecting tags in the list adds to or removes from userTags. submitTagChanges
 * diffs userTags against the starting snapshot, creates any new (id -2) tags on the server first,
 * then sends the kept and removed ids. On a true response the host activity finishes.
 */
package com.dornevik.kdt.business.user.ui.tag

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.CustomerTagItem
import com.dornevik.kdt.business.user.model.UserTagManagementEntity
import com.dornevik.kdt.business.user.remote.UserTask
import com.dornevik.kdt.business.user.widget.SearchView
import com.dornevik.kdt.business.user.widget.tagview2.CustomerTagListView
import com.dornevik.kdt.business.user.widget.tagview2.TagView
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.http.BaseTaskCallback
import com.dornevik.kdt.medium.http.ErrorResponse
import com.youzan.metroplex.RequestApi
import com.youzan.mobile.zui.scrollview.BottomListenScrollView

/**
 * @desc 选择客户标签 Fragment
 */
class CustomerTagChooseFragment : BaseFragment() {

    /**
     * Created in onCreate; every server call goes through ?., so while it is null no request is
     * sent.
     */
    private var userTask: UserTask? = null

    /**
     * Every team tag from the server, plus locally inserted ones with id -2; replaced with a new
     * list on each loadUserTags call.
     */
    private lateinit var teamTags: ArrayList<TagView.Tag>
    /**
     * The tags currently chosen for the fan: originals, selections added with state 2, and
     * inserted tags with state 1.
     */
    private lateinit var userTags: ArrayList<TagView.Tag>
    private lateinit var originUserTagIds: ArrayList<Long>
    /**
     * Filled by collectTagChanges; tagIds is rebuilt in createTeamTags once new tags have real
     * ids.
     */
    private var tagIds: ArrayList<Long>? = null
    private var deletedTagIds: ArrayList<Long>? = null
    /**
     * Names of pending -2 team tags; their index order is matched against the id list the server
     * returns in createTeamTags.
     */
    private lateinit var addTeamTagNames: ArrayList<String>
    private lateinit var fansInfo: FansInfo
    private lateinit var customerTagList: ArrayList<CustomerTagItem>
    private lateinit var userTeamTagListView: CustomerTagListView
    private lateinit var addTagButton: RelativeLayout
    private lateinit var searchView: SearchView
    private lateinit var userTagListScrollView: BottomListenScrollView


    /**
     * Must run after onCreate has read customerTagList back. originUserTagIds is a snapshot taken
     * before any user edits, and collectTagChanges diffs against it later.
     */
    private fun initTagViews() {
        // A view made again for the instance kept across rotation keeps the user's choices.
        if (!this::userTags.isInitialized) {
            userTags = ArrayList()
            for (customerTagItem in customerTagList) {
                val tag = TagView.Tag(customerTagItem.id, customerTagItem.name)
                userTags.add(tag)
            }
            originUserTagIds = ArrayList()
            for (tag in userTags) {
                originUserTagIds.add(tag.id)
            }
        }
        // Shows the fan's current tags at once; loadUserTags replaces them with the full team list
        // when its request succeeds.
        userTeamTagListView.setTags(userTags)
        loadUserTags()
    }

    private fun setListeners() {
        // Only selection and deselection change userTags; highlighted, pending and disabled events
        // are ignored.
        userTeamTagListView.setOnTagStateChangedListener(object : CustomerTagListView.OnTagStateChangedListener {
            override fun onTagHighlighted(tagView: TagView, tag: TagView.Tag) {

            }

            override fun onTagSelected(tagView: TagView, tag: TagView.Tag) {
                addUserTag(tag)
            }

            override fun onTagDeselected(tagView: TagView, tag: TagView.Tag) {
                removeUserTag(tag)
            }

            override fun onTagPending(tagView: TagView, tag: TagView.Tag) {

            }

            override fun onTagDisabled(tagView: TagView, tag: TagView.Tag) {

            }
        })

        addTagButton.setOnClickListener { showAddTagDialog() }
    }


    /**
     * Example: originUserTagIds [5, 7], userTags [5, 9, new "VIP"] and teamTags holding "VIP" with
     * id -2 give tagIds [5, 9], deletedTagIds [7] and addTeamTagNames ["VIP"].
     */
    private fun collectTagChanges() {
        tagIds = ArrayList()
        deletedTagIds = ArrayList()

        addTeamTagNames = ArrayList()
        // Tags with id -2 are newly added team tags that do not exist on the server yet
        for (tag in teamTags) {
            if (-2L == tag.id) {
                addTeamTagNames.add(tag.title)
            }

        }
        // Pending -2 tags are left out because their ids are unknown until the server creates
        // them.
        for (tag in userTags) {
            if (-2L != tag.id) {
                tagIds?.add(tag.id)
            }
        }
        // An original id missing from the kept ids is sent for deletion; contains is a linear scan
        // of tagIds.
        for (originUserTagId in originUserTagIds) {
            if (!tagIds!!.contains(originUserTagId)) {
                deletedTagIds?.add(originUserTagId)
            }
        }
    }

    /**
     * Builds comma-joined names and a matching comma-joined list of zeros used for all three
     * limits; ["A", "B"] gives names "A,B" and credit "0,0".
     */
    private fun createTeamTags() {
        var names = ""
        var credit = ""
        val count = addTeamTagNames.size
        for (i in 0 until count) {
            names += addTeamTagNames[i]
            names += if (i == addTeamTagNames.size - 1) {
                ""
            } else {
                ","
            }
            credit += "0"
            credit += if (i == addTeamTagNames.size - 1) {
                ""
            } else {
                ","
            }
        }
        // No new tags, so the save goes ahead without the create request.
        if ("" == names) {
            saveUserTags()
        } else {
            val params = HashMap<String, String>()
            params["name"] = names
            params["trade_limit"] = credit
            params["amount_limit"] = credit
            params["points_limit"] = credit
            userTask?.addTags(activity, params, object : BaseTaskCallback<Any>() {
                override fun onSuccess(o: Any, i: Int) {
                    // Any other response type returns here, so saveUserTags is not reached.
                    if (o !is ArrayList<*>) {
                        return
                    }
                    val strArray = o
                    for (tag in userTags) {
                        if (tag.id == -2L) {
                            // A pending tag takes element k of the response, parsed from a String,
                            // as its id when its title equals the k-th name; tags sharing a title
                            // get the same id.
                            for (k in addTeamTagNames.indices) {
                                if (tag.title == addTeamTagNames[k]) {
                                    tag.id = (strArray[k] as String).toLong()
                                }
                            }

                        }
                    }

                    // Rebuilt so the newly created ids are sent as kept; deletedTagIds from
                    // collectTagChanges is reused unchanged.
                    tagIds = ArrayList()
                    for (tag in userTags) {
                        if (-2L != tag.id) {
                            tagIds?.add(tag.id)
                        }
                    }
                    saveUserTags()
                }

                override fun onApiError(errorResponse: ErrorResponse?) {
                    super.onApiError(errorResponse)
                }

                override fun onFinish() {
                    super.onFinish()
                    hideProgress()
                }
            })
        }

    }

    /**
     * Needs tagIds and deletedTagIds set by collectTagChanges; [5, 9] is sent as "5,9" and an
     * empty list as an empty string.
     */
    private fun saveUserTags() {
        val tagIdsStr = TextUtils.join(",", tagIds)
        val deletedTagIdsStr = TextUtils.join(",", deletedTagIds)
        val params = HashMap<String, String>()
        params["fans_id"] = fansInfo.fansId.toString()
        params["buyer_id"] = fansInfo.buyerId.toString()
        params["tag_ids"] = tagIdsStr
        params["del_tag_ids"] = deletedTagIdsStr
        userTask?.setUserTags(activity, params, object : BaseTaskCallback<Boolean>() {
            override fun onSuccess(aBoolean: Boolean?, i: Int) {
                // Only a true result shows the success toast and closes the activity; false leaves
                // the screen open.
                if (aBoolean!!) {
                    ToastUtils.showResToast(activity, R.string.user_tag_set_success)
                    activity?.finish()
                }
            }

            override fun onApiError(errorResponse: ErrorResponse?) {
                super.onApiError(errorResponse)
            }

            override fun onFinish() {
                super.onFinish()
                hideProgress()
            }
        })
    }

    /**
     * Fetches the full team tag list and marks tags the fan already has with state 1, others with
     * 0, then shows that list in place of the initial one.
     */
    private fun loadUserTags() {
        teamTags = ArrayList()
        userTask?.getTagList(activity, object : BaseTaskCallback<List<UserTagManagementEntity>>() {
            override fun onSuccess(userTagManagementEntities: List<UserTagManagementEntity>, i: Int) {
                // Clears the list assigned just above, before the response is copied into it.
                teamTags.clear()
                for (userTagManagementEntity in userTagManagementEntities) {
                    var isDefaultTeamTag = false
                    for (tag in userTags) {
                        if (tag.id == userTagManagementEntity.userTagId) {
                            isDefaultTeamTag = true
                            break
                        }

                    }

                    teamTags.add(TagView.Tag(userTagManagementEntity.userTagId, userTagManagementEntity.name, if (isDefaultTeamTag) 1 else 0))
                }

                userTeamTagListView.setTags(teamTags)
            }

            override fun onFinish() {
                super.onFinish()
                hideProgress()
            }

            override fun onApiError(errorResponse: ErrorResponse?) {
                super.onApiError(errorResponse)
            }
        })

    }

    private fun setupSearchView() {
        val res = resources
        // Converts 18 dp to pixels with rounding; at density 2.0 this is 36.5, truncated to 36.
        val dp18 = (18 * res.displayMetrics.density + 0.5f).toInt()
        val drawable = res.getDrawable(R.drawable.icon_text_search)
        drawable!!.setBounds(0, 0, dp18, dp18)
        searchView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filters teamTags by case-sensitive substring match; an empty query matches every
                // tag and shows the whole list again.
                userTeamTagListView.removeAllViews()
                val filterTeamTags = ArrayList<TagView.Tag>()

                val str = s.toString()
                for (tag in teamTags) {
                    val title = tag.title
                    if (title.contains(str)) {
                        filterTeamTags.add(tag)
                    }
                }
                userTeamTagListView.setTags(filterTeamTags)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * collectTagChanges must run first: createTeamTags reads addTeamTagNames and tagIds and
     * saveUserTags reads deletedTagIds, all of which it fills.
     */
    fun submitTagChanges() {
        collectTagChanges()
        createTeamTags()
    }

    /**
     * The dialog's confirm button adds a pending team tag. The counter shows the input length out
     * of 32, gray when empty, red at exactly 32, and two-tone in between.
     */
    fun showAddTagDialog() {
        val builder = AlertDialog.Builder(context!!)
        val view = View.inflate(context, R.layout.dialog_add_tag, null)
        val cancelTV = view.findViewById<TextView>(R.id.add_tag_cancel_btn)
        val sureTV = view.findViewById<TextView>(R.id.add_tag_sure_btn)
        val inputNumberTV = view.findViewById<TextView>(R.id.can_input_number)
        val addTagET = view.findViewById<EditText>(R.id.add_tag_et)
        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
        cancelTV.setOnClickListener { dialog.dismiss() }
        sureTV.setOnClickListener {
            dialog.dismiss()
            // Empty input is ignored; the text is not trimmed, so whitespace-only names are
            // accepted.
            if (!TextUtils.isEmpty(addTagET.text.toString()))  {
                insertTeamTag(addTagET.text.toString())
                userTagListScrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
        addTagET.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val feed = ""
                val temp = (s?.length.toString() ?: feed) + "/32"
                if ((s?.length ?: 0) == 0) {
                    inputNumberTV.text = temp
                    inputNumberTV.setTextColor(resources.getColor(R.color.gray_DCDDE0))
                } else if ((s?.length ?: 0) == 32) {
                    inputNumberTV.text = temp
                    inputNumberTV.setTextColor(resources.getColor(R.color.red_FF4444))
                } else {
                    // For "5/32" the split at temp.length - 2 colors "5/" dark and "32" light.
                    val strbuilder = SpannableString(temp)
                    strbuilder.setSpan(ForegroundColorSpan(Color.parseColor("#323233")), 0,temp.length - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    strbuilder.setSpan(ForegroundColorSpan(Color.parseColor("#DCDDE0")), temp.length - 2, temp.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    inputNumberTV.text = strbuilder
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept across rotation, so the host finds this instance again with its fields set.
        retainInstance = true
        // Both values are read back from the keys that newInstance writes.
        @Suppress("UNCHECKED_CAST")
        customerTagList = arguments!!.getSerializable("customer_tags") as ArrayList<CustomerTagItem>
        fansInfo = arguments!!.getParcelable<FansInfo>("fans_info")!!
        userTask = UserTask()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_customer_tag_choose, container, false)

        // bindViews must run before initTagViews and setListeners, since they use the views it
        // assigns.
        bindViews(view)
        initTagViews()
        setListeners()
        return view
    }


    private fun bindViews(view: View) {
        userTeamTagListView = view.findViewById(R.id.user_tag_list)
        addTagButton = view.findViewById(R.id.add_tag_btn)
        searchView = view.findViewById(R.id.search_view)
        userTagListScrollView = view.findViewById(R.id.user_tag_list_scroll_view)

        setupSearchView()
    }

    /**
     * Removes only the first tag with a matching id; all pending tags share -2, so deselecting any
     * of them removes the first pending one.
     */
    private fun removeUserTag(tag: TagView.Tag) {
        for (userTag in userTags) {
            if (tag.id == userTag.id) {
                userTags.remove(userTag)
                break
            }
        }

    }

    /**
     * Adds a new Tag object with state 2 rather than the list's own object, so later changes to
     * the list's tag do not reach userTags.
     */
    private fun addUserTag(tag: TagView.Tag) {
        val newTag = TagView.Tag(tag.id, tag.title, 2)
        userTags.add(newTag)
    }

    /**
     * The same object goes into teamTags and userTags, so the id createTeamTags assigns to it
     * later shows in both lists.
     */
    private fun insertTeamTag(tagStr: String) {
        val tag = TagView.Tag(-2L, tagStr, 1)
        teamTags.add(tag)
        userTags.add(tag)
        userTeamTagListView.addTag(tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        /**
         * customerTagList and fansInfo go in the arguments, which the system keeps when it
         * recreates the fragment without this factory; onCreate reads them back.
         */
        fun newInstance(customerTags: ArrayList<CustomerTagItem>, fansInfo: FansInfo): CustomerTagChooseFragment {
            val fragment = CustomerTagChooseFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("customer_tags", customerTags)
                putParcelable("fans_info", fansInfo)
            }
            return fragment
        }
    }
}
