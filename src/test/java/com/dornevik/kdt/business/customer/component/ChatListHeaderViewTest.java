package com.dornevik.kdt.business.customer.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat list's header: its member card entry opens the shop's member cards; the tag and point
 * entries' links, which no screen here handles, open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListHeaderViewTest {

    @Test
    public void theEntriesOpenTheirLinks() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatListHeaderView header = new ChatListHeaderView(host, null);

        header.findViewById(R.id.member_card).performClick();
        assertEquals("wsc://card/list", shadowOf(host).getNextStartedActivity().getDataString());
        header.findViewById(R.id.tag).performClick();
        header.findViewById(R.id.point).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
