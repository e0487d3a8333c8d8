/*
 * Lists the quick replies of one group and lets the user edit or delete them from a long-press
 * menu. onViewCreated reads the group type from the arguments and works out whether editing is
 * allowed. It then builds the reply and group repositories from the current user's database and
 * takes a presenter scoped to the parent fragment. The presenter's reply LiveData is copied into
 * the shared `replies` list, which ReplyListAdapter reads directly. Each row's long press opens a
 * popup at the last touch point that starts CreateReplyActivity for edit, or shows a confirm
 * dialog that calls presenter.deleteReplies.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.PermissionResponse
import com.youzan.mobile.zanim.frontend.groupmanage.ReConfirmDialog
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.view.ListPopupWindow
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.model.QuickReply

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QuickReplySettingReplyListFragment: Fragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * The only data source for the adapter; the observer clears and refills it on every emission,
     * so it always mirrors the latest list.
     */
    private val replies = mutableListOf<QuickReply>()
    private lateinit var presenter: QuicklyReplySettingsPresenter

    private var groupType: Int = 0

    /**
     * Stays false until proven otherwise. For team groups whose permissions are not yet loaded, it
     * flips to true only when the network reply arrives, and the popup reads it at long-press
     * time.
     */
    private var hasEditPermission: Boolean = false

    /**
     * Created lazily, so the service is only built when a team group needs a permission fetch.
     */
    private val groupManageService by lazy { CarmenServiceFactory.createService(GroupManageService::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to the personal type only when there are no arguments at all. Present
        // arguments without "type" give getInt's default of 0.
        groupType = (arguments?.getInt("type")) ?: GroupManageService.personalType

        if (groupType == GroupManageService.teamType) {
            if (IMPermissionManager.hasLoadedPermissions()) {
                hasEditPermission = IMPermissionManager.hasPermission("setting_quick_reply")
            } else {
                groupManageService.getPermissions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RemoteTransformer<PermissionResponse>(context))
                        .subscribe(Consumer {
                            // Only ever sets the flag to true; a missing entry leaves it false.
                            if (it.response.acl.contains("setting_quick_reply")) {
                                hasEditPermission = true
                            }
                        }, Consumer {
                            // On failure the flag keeps its false value, so rows show the
                            // no-permission menu.
                            Toast.makeText(activity, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG).show()
                        })
            }
        } else {
            hasEditPermission = true
        }

        val replyDao = UserFactory.getInstance()!!.database.quickReplyDao()
        val groupDao = UserFactory.getInstance()!!.database.quickReplyGroupDao()

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The theme wrapper makes the divider drawable resolve from the ZanIM_BottomDialog style
        // rather than the activity theme.
        recyclerView.addItemDecoration(DividerItemDecoration(ContextThemeWrapper(context, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = ReplyListAdapter(activity!!)

        val quickReplyRepository = LocalQuickReplyRepository(replyDao)
        // Personal groups pass 1 to the presenter factory and team groups pass 0.
        var id = 1L

        if (groupType == GroupManageService.teamType) {
            id = 0
        }
        val groupRepository = LocalQuickReplyGroupRepository(groupDao)

        // Scoped to parentFragment, so sibling fragments under the same parent get the same
        // presenter. The factory and its arguments are only used if no instance exists there yet.
        presenter = ViewModelProviders.of(parentFragment!!, QuicklyReplySettingsPresenter.Factory(activity!!.application, quickReplyRepository, id, groupRepository)).get(QuicklyReplySettingsPresenter::class.java)
        presenter.getReplyListData().observe(this, Observer {
            replies.clear()
            // Assumes the LiveData never emits null.
            replies.addAll(it!!)
            (recyclerView.adapter as ReplyListAdapter).notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class, so it binds straight from the fragment's `replies`; the list and its count
     * must change together before notifyDataSetChanged.
     */
    inner class ReplyListAdapter(private val context: Context): RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(replies[position])
        }

        override fun getItemCount(): Int {
            return replies.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.zanim_item_quick_reply_setting_reply_list, parent, false)
            return ViewHolder(itemView)
        }

    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val groupNameView: TextView = itemView.findViewById(R.id.group_name)

        private val container: ViewGroup = itemView.findViewById(R.id.container)

        // Last touch-down position, used to place the popup menu
        private var touchX = 0f
        private var touchY = 0f

        fun bind(entity: QuickReply) {

            if (!TextUtils.isEmpty(entity.keyword)) {
                val keywordBuilder = SpannableStringBuilder("#" + entity.keyword + "#")
                // The span covers the keyword plus both '#' characters. For keyword "abc" the text
                // is "#abc#" and the span is 0 to 5, i.e. 3 + 2. The message is appended after a
                // space, outside the span.
                keywordBuilder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)), 0, entity.keyword!!.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                keywordBuilder.append(" " + entity.message)

                groupNameView.text = keywordBuilder
            } else {
                groupNameView.text = entity.message
            }

            // Deletes just this row's reply, identified by its id together with the fragment's
            // group type.
            val deleteAction = { presenter.deleteReplies(mutableListOf(entity.id), groupType) }

            // Records the raw screen coordinates on ACTION_DOWN. Returning false leaves the event
            // unconsumed, so the long-click listener still fires.
            container.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                false
            }

            container.setOnLongClickListener {
                // The label pair depends on the permission flag at the moment of the press. In the
                // callback, index 0 means edit and any other index means delete.
                val popupWindow = ListPopupWindow(activity!!, if(hasEditPermission) {
                    listOf("", "")
                } else {
                    listOf("编辑（无权限操作）", "删除（无权限操作）")
                }, {
                    // Without permission, picking an entry does nothing.
                    if (hasEditPermission) {
                        if (it == 0) { // edit
                            val intent = Intent(activity!!, CreateReplyActivity::class.java)
                            // Tells CreateReplyActivity whether the reply belongs to a team group,
                            // that it opens in edit mode, and which reply it is.
                            intent.putExtra("is_team_extra", groupType == GroupManageService.teamType)
                            intent.putExtra("is_edit_extra", true)
                            intent.putExtra("quick_reply_extra", entity)
                            context!!.startActivity(intent)
                        } else { // delete
                            // The delete action is handed to the dialog rather than run here.
                            ReConfirmDialog(
                                    context!!,
                                    context!!.getString(R.string.zanim_delete_quick_reply_re_confirm),
                                    deleteAction).show()
                        }

                    }
                })
                // Gravity 0 with the raw coordinates places the popup at the touch point, relative
                // to the fragment's root view.
                popupWindow.showAtLocation(this@QuickReplySettingReplyListFragment.view, 0, touchX.toInt(), touchY.toInt())
                // Returning true consumes the long click.
                true
            }

        }

    }
}
