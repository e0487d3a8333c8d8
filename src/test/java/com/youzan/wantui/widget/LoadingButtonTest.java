/*
 * Turns notifications off on Robolectric's NotificationManager shadow and builds
 * NoticeProblemActivity. It lays out the problem list by hand and finds the LoadingButton in the
 * new-message permission row. Clicking the button should send out a settings intent. After
 * notifications are turned back on, the same controller pauses and resumes the activity. The test
 * then checks the button's disabled, done state and a title count one lower. buttonOf serves both
 * lookups.
 */
package com.youzan.wantui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The message tab's notification problems screen ({@code NoticeProblemActivity}, which the tab's notice
 * check opens): with notifications off it counts the problem in its title and offers a {@code LoadingButton}
 * that opens the system's notification settings; once notifications are on again, the screen coming back shows
 * the button disabled with its done label and one problem fewer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingButtonTest {

    @Test
    public void notificationProblemButtonOpensSettingsAndTurnsDone() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is set before setup, so the screen's first build already sees notifications off.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<NoticeProblemActivity> controller = Robolectric.buildActivity(NoticeProblemActivity.class,
                new Intent(app, NoticeProblemActivity.class)).setup();
        NoticeProblemActivity screen = controller.get();
        SignedInShop.idle();
        TextView title = screen.findViewById(R.id.notice_problem_title);
        String before = title.getText().toString();

        RecyclerView list = screen.findViewById(R.id.content_list);
        // The RecyclerView only attaches child rows after measure and layout; without them
        // getChildCount is 0 and buttonOf returns null. The fixed 1080 by 4000 size leaves room
        // for several rows at once.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        LoadingButton open = buttonOf(list, screen.getString(R.string.zanim_notice_problem_new_message_permission));
        assertNotNull(open);
        assertTrue(open.isEnabled());
        assertTrue(SignedInShop.texts(open).contains(screen.getString(R.string.zanim_to_open_immediately)));
        open.performClick();
        // This is the intent read after the click. Its action is tested by substring, so either a
        // notification-settings action or an application-details action passes.
        Intent settings = SignedInShop.next();
        assertNotNull(settings);
        assertTrue(settings.getAction(), settings.getAction().contains("NOTIFICATION")
                || settings.getAction().contains("APPLICATION_DETAILS"));

        // the user turns notifications on and comes back
        shadowOf(notifications).setNotificationsEnabled(true);
        // Runs the activity through onPause and onResume, standing for the user coming back from
        // the settings screen.
        controller.pause().resume();
        SignedInShop.idle();
        // Laying out again lets the list rebind its rows after the resume, before the button is
        // looked up a second time.
        list.layout(0, 0, 1080, 4000);
        LoadingButton done = buttonOf(list, screen.getString(R.string.zanim_notice_problem_new_message_permission));
        assertFalse(done.isEnabled());
        assertTrue(SignedInShop.texts(done).contains(screen.getString(R.string.zanim_to_already_open)));
        // replaceAll of every non-digit keeps only the digits, so a title like "2个问题" parses to 2.
        // If the title held several numbers, their digits would join into one number.
        int countBefore = Integer.parseInt(before.replaceAll("\\D", ""));
        assertEquals(countBefore - 1, Integer.parseInt(title.getText().toString().replaceAll("\\D", "")));
    }

    /**
     * Only rows currently attached to the list are scanned. The method returns the btn_action of
     * the first row whose texts include the problem, or null when none does.
     */
    private static LoadingButton buttonOf(RecyclerView list, String problem) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (SignedInShop.texts(row).contains(problem)) {
                return row.findViewById(R.id.btn_action);
            }
        }
        return null;
    }
}
