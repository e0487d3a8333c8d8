/*
 * Hosts ServingInfoFragment for one conversation and builds it from the Intent extras. It finishes
 * at once when the conversation id is missing or empty. When the add-admin screen returns
 * RESULT_ADD_CHAT_ADMIN for REQUEST_ADD_CHAT_ADMIN, it asks the fragment to reload the admin list.
 * It also exposes setActionBarTitle so the fragment can put the admin count in the title.
 */
package com.dornevik.kdt.business.customer.ui.admin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 对话人员管理
 */

public class ServingInfoActivity extends BackableActivity {
    private ServingInfoFragment servingFragment;


    /**
     * These are the extra keys callers put into the Intent. EXTRA_CONVERSATION_ID is read from the
     * "conversation_id" key, so callers must use the constant and not the pattern the other names
     * suggest.
     */
    public static final String EXTRA_UID = "EXTRA_UID";
    public static final String EXTRA_REGISTER_TYPE = "EXTRA_REGISTER_TYPE";
    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    public static final String EXTRA_AVATAR_URL = "EXTRA_AVATAR_URL";
    public static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";
    public static final String EXTRA_COMMENT = "EXTRA_COMMENT";
    public static final String EXTRA_FANS_ID = "EXTRA_FANS_ID";
    public static final String EXTRA_SELECTED_IDS = "EXTRA_SELECTED_IDS";

    /**
     * This request and result code pair is checked as a pair: only 58 followed by 59 triggers a
     * reload.
     */
    public static final int REQUEST_ADD_CHAT_ADMIN = 58;
    public static final int RESULT_ADD_CHAT_ADMIN = 59;



    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //监听到客服转接的反馈，请求服务端更新客服列表
        if(requestCode == REQUEST_ADD_CHAT_ADMIN && resultCode == RESULT_ADD_CHAT_ADMIN){
            // servingFragment is only assigned in onCreate after the conversation-id check passes.
            servingFragment.reloadAdmins();
        }
        // The super call still runs after the check, so FragmentActivity can pass results on to
        // requests that its fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        // Without a conversation id the fragment could not query admins, so the activity closes
        // before creating it.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_CONVERSATION_ID))) {
            finish();
            return;
        }

        // The message id falls back to -1 when the extra is absent. The fans id is passed on as a
        // raw string, and the fragment parses it itself.
        servingFragment = ServingInfoFragment.newInstance(intent.getStringExtra(EXTRA_UID),
                intent.getStringExtra(EXTRA_REGISTER_TYPE),
                intent.getLongExtra(EXTRA_MESSAGE_ID,-1),
                intent.getStringExtra(EXTRA_AVATAR_URL),
                intent.getStringExtra(EXTRA_NICKNAME),
                intent.getStringExtra(EXTRA_COMMENT),
                intent.getStringExtra(EXTRA_FANS_ID),
                intent.getStringExtra(EXTRA_CONVERSATION_ID));

        // Using replace leaves this fragment as the only content in the shared container.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                servingFragment).commit();

        setTitle(R.string.talk_info);
    }

    /**
     * Called by the fragment after each admin list update. For example, an adminCount of 3 is
     * formatted into the talk_info_with_member_count string, while 0 or less falls back to the
     * plain talk_info title.
     */
    public void setActionBarTitle(int adminCount){
        if(adminCount>0){
            setTitle(String.format(getString(R.string.talk_info_with_member_count),adminCount));
        }else{
            setTitle(R.string.talk_info);
        }
    }
}
