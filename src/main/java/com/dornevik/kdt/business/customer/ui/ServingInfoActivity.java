/*
 * Shows one fragment built from the launch intent's extras and sets the screen title. When a
 * particular child result comes back, it asks that fragment to reload its admin list. Other code
 * can call showMemberCount to switch the title between the plain text and a version that includes
 * a member count.
 */
package com.dornevik.kdt.business.customer.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.customer.ui.admin.ServingInfoFragment;
import com.dornevik.kdt.medium.base.activity.BaseActivity;

public class ServingInfoActivity extends BaseActivity {

    /**
     * Kept so that onActivityResult reloads the same instance that onCreate attached.
     */
    private ServingInfoFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        // Absent string extras are passed on as null, and an absent message id is passed on as -1.
        infoFragment = ServingInfoFragment.newInstance(
                intent.getStringExtra("EXTRA_UID"),
                intent.getStringExtra("EXTRA_REGISTER_TYPE"),
                intent.getLongExtra("EXTRA_MESSAGE_ID", -1),
                intent.getStringExtra("EXTRA_AVATAR_URL"),
                intent.getStringExtra("EXTRA_NICKNAME"),
                intent.getStringExtra("EXTRA_COMMENT"),
                intent.getStringExtra("EXTRA_FANS_ID"),
                intent.getStringExtra("conversation_id")
        );
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, infoFragment).commit();
        setTitle(R.string.talk_info);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this pair of request and result codes triggers a reload; every result still goes to
        // super afterwards.
        if (requestCode == 58
                && resultCode == 59) {
            infoFragment.reloadAdmins();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For example, 12 is formatted into talk_info_with_member_count, while 0 or any negative count
     * restores the plain title.
     */
    public void showMemberCount(int memberCount) {
        if (memberCount > 0) {
            setActionBarTitle(String.format(getString(R.string.talk_info_with_member_count), memberCount));
        } else {
            setTitle(R.string.talk_info);
        }
    }
}
