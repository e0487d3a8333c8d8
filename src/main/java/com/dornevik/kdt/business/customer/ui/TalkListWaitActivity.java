/*
 * Hosts the waiting-list fragment and keeps the title in step with an unread count supplied from
 * outside. Whenever the base activity reports new messages, it has the fragment refresh.
 */
package com.dornevik.kdt.business.customer.ui;

import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseActivity;

public class TalkListWaitActivity extends BaseActivity {
    private TalkListWaitFragment waitListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.talk_list_title_wait_other_fans);

        waitListFragment = TalkListWaitFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, waitListFragment)
                .commit();
    }


    /**
     * A count of 0 restores the plain title; any other value, say 3, is formatted into the
     * unread-count title.
     */
    public void updateUnreadCount(int count) {
        if (count == 0) {
            setTitle(R.string.talk_list_title_wait_other_fans);
        } else {
            setToolbarTitle(String.format(getString(R.string.talk_list_title_wait_other_fans_with_unread_count), count));
        }
    }

    @Override
    protected void onNewMessages(int NewMsgCount) {
        waitListFragment.refresh();
    }
}
