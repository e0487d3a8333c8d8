/*
 * Lets a user create or edit a personal or team quick reply by choosing a group, entering content
 * and an optional keyword, then sending it to the remote service. onCreate reads the team and edit
 * flags and any existing QuickReply from the launching intent, pre-fills the form and wires the
 * toolbar confirm item to onConfirm. The group is chosen in QuickReplyGroupActivity, and its
 * result updates the stored group id through onActivityResult. onConfirm checks the form, calls
 * one of four service methods chosen by the two flags, caches the returned reply in the local
 * database and closes the screen on success.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.IMBaseLoadingActivity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupActivity
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.wantui.widget.YZNavigationBar

class CreateReplyActivity : IMBaseLoadingActivity() {

    /**
     * Intent extra keys: the parcelable reply used to pre-fill the form, and the two flags that
     * choose team versus personal and edit versus create.
     */
    companion object {
        const val QUICK_REPLY_EXTRA = "quick_reply_extra"
        const val IS_TEAM_EXTRA = "is_team_extra"
        const val IS_EDIT_EXTRA = "is_edit_extra"
    }

    private lateinit var toolbar: IMYZNavigationBar

    private lateinit var groupName: TextView
    private lateinit var contentEdit: EditText
    private lateinit var keywordEdit: EditText
    /**
     * Shared by the group picker launch and the check in onActivityResult, so both must keep the
     * same value.
     */
    private val groupPickRequestCode = 1
    private var isTeam: Boolean = false
    private var isEdit: Boolean = false

    /**
     * Stays -1 when no reply was passed in; the service only receives it on the two edit paths.
     */
    private var quickReplyId: Long = -1
    /**
     * -1 means no group has been chosen yet, and onConfirm refuses to submit while it holds.
     */
    private var quickReplyGroupId: Long = -1

    private var quickReply: QuickReply? = null

    /**
     * Stops with a toast when no group is chosen or the content is blank after trimming; the
     * keyword may be empty. The trim only affects the check, and the untrimmed text is what gets
     * sent.
     */
    @SuppressLint("CheckResult")
    private fun onConfirm() {

        val groupId = quickReplyGroupId
        val content = contentEdit.text.toString()
        val name = keywordEdit.text.toString()


        if (groupId == -1L) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_LONG).show()
            return
        }

        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "请输入快捷短语内容", Toast.LENGTH_LONG).show()
            return
        }

        val service = CarmenServiceFactory.createService(QuickReplyEditService::class.java)
        // The two flags choose the call: isTeam=true with isEdit=false goes to createTeamReply
        // without an id, while both edit paths also send quickReplyId.
        val observer =
            if (isTeam && isEdit) {
                service.editTeamReply(quickReplyId, content, name, groupId)
            } else if (!isTeam && isEdit) {
                service.editSelfReply(quickReplyId, content, name, groupId)
            } else if (isTeam && !isEdit) {
                service.createTeamReply(content, name, groupId)
            } else if (!isTeam && !isEdit) {
                service.createSelfReply(content, name, groupId)
            } else {
                service.createSelfReply(content, name, groupId)
            }
        // On success the returned reply is written to the local database through
        // LocalQuickReplyRepository. finish does not wait for that insert, and its outcome is
        // ignored.
        observer.compose(applyLoading()).subscribe({
            val userFactory = UserFactory.getInstance()!!
            val source = LocalQuickReplyRepository(userFactory.database.quickReplyDao())
            source.insertReply(it.response).subscribe({
            }) {
            }
            Toast.makeText(this, "创建成功", Toast.LENGTH_LONG).show()
            finish()
        }) {
            // On failure the screen stays open so the user can retry, and the toast includes the
            // error message.
            Toast.makeText(this, "创建失败, ${it.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only an OK result for the group picker request is handled; a cancelled pick or a missing
     * GroupEntity leaves the previous group in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == groupPickRequestCode) {
            data?.apply {
                val selectedGroup = getParcelableExtra<GroupEntity>("selected_extra")
                selectedGroup?.apply {
                    // Inside these apply blocks, name and id resolve to the GroupEntity, so the
                    // qualified receiver is needed to reach the activity's TextView.
                    this@CreateReplyActivity.groupName.text = name
                    quickReplyGroupId = id
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_create_reply)
        toolbar = findViewById(R.id.nav_bar)
        groupName = findViewById(R.id.group_name)
        val inputHint: TextView = findViewById(R.id.input_hint)
        contentEdit = findViewById(R.id.input_edit)
        keywordEdit = findViewById(R.id.keyword_name)

        // Both flags default to false, so a launch without extras opens the create-personal form.
        isTeam = intent.getBooleanExtra(IS_TEAM_EXTRA, false)
        isEdit = intent.getBooleanExtra(IS_EDIT_EXTRA, false)
        quickReply = intent.getParcelableExtra(QUICK_REPLY_EXTRA)

        // A passed reply pre-fills the id, group and both texts. Here groupName is the reply's
        // property, which is why the TextView needs the qualified receiver.
        quickReply?.apply {
            quickReplyId = id
            quickReplyGroupId = groupId
            this@CreateReplyActivity.groupName.text = groupName
            contentEdit.setText(message)
            keywordEdit.setText(keyword)
        }
        // Uses the same two-flag selection as onConfirm to pick the title.
        val title = if (isTeam && isEdit) {
            R.string.zanim_quick_reply_edit_team
        } else if (!isTeam && isEdit) {
            R.string.zanim_quick_reply_edit_self
        } else if (isTeam && !isEdit) {
            R.string.zanim_quick_reply_create_team
        } else if (!isTeam && !isEdit) {
            R.string.zanim_quick_reply_create_self
        } else {
            R.string.zanim_quick_reply_edit_team
        }

        toolbar.setTitle(getString(title))
        // The toolbar has only this confirm item, so any item click submits.
        toolbar.addItem(toolbar.createItem().setTitle(getString(R.string.zanim_confirm)))
        toolbar.listener = (object : YZNavigationBar.IOnItemClickListener {
            override fun onBackPress(navBar: YZNavigationBar) {
                finish()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                onConfirm()
            }
        })

        // Keeps the hint's original colours so they can be restored after the red warning.
        val previousTextColor = inputHint.textColors

        // Input caps: 500 characters for the content and 15 for the keyword.
        contentEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        keywordEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current content length, so 120 typed characters shows 120;
                // it turns red only when the length is above 500.
                val length = contentEdit.text.length
                inputHint.text = "${contentEdit.text.length}"
                if (length > 500) {
                    inputHint.setTextColor(
                            ContextCompat.getColor(this@CreateReplyActivity, R.color.zanim_red))
                } else {
                    inputHint.setTextColor(previousTextColor)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Sets the counter's starting text, since the watcher only runs when the content changes.
        inputHint.text = "0"

        val pickGroup = findViewById<RelativeLayout>(R.id.group_choose)
        // Opens the group picker in the same team or personal scope, passing the current group id
        // (-1 if none) under selected_extra.
        pickGroup.setOnClickListener {
            startActivityForResult(
                    Intent(this, QuickReplyGroupActivity::class.java)
                            .putExtra("is_team_extra", isTeam)
                            .putExtra("selected_extra", quickReplyGroupId),
                    groupPickRequestCode
            )
        }
    }
}
