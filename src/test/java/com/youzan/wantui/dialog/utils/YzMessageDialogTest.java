package com.youzan.wantui.dialog.utils;

import static com.dornevik.kdt.SignedInShop.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.frontend.NoticeCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The message tab's notice check ({@code NoticeCheckFragment} calls {@code NoticeCheckService}) shows a
 * {@code YzMessageDialog} when the app's notifications are off: its title, text and two buttons; "ignore" closes it
 * and keeps it away for a week, while notifications on never show it. Hosted by a plain activity (the tab
 * itself needs the IM socket).
 */
@RunWith(RobolectricTestRunner.class)
public class YzMessageDialogTest {

    @Test
    public void noticeCheckDialogShowsAndIgnoreHoldsItBack() {
        AppCompatActivity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(true);
        assertNull(NoticeCheckService.INSTANCE.checkAndGetNoticeDialog(tab));

        shadowOf(notifications).setNotificationsEnabled(false);
        assertNotNull(NoticeCheckService.INSTANCE.checkAndGetNoticeDialog(tab));
        SignedInShop.idle();
        DialogFragment shown = shownDialog(tab);
        List<String> texts = SignedInShop.texts(shown.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(tab.getString(R.string.zanim_notice_check_dialog_title)));
        assertTrue(texts.contains(tab.getString(R.string.zanim_notice_problem_hint)));
        assertTrue(texts.contains(tab.getString(R.string.zanim_notice_check_dialog_immediately_open)));
        String ignore = tab.getString(R.string.zanim_ignore);
        assertTrue(texts.contains(ignore));

        find(shown.getDialog().getWindow().getDecorView(), ignore).performClick();
        SignedInShop.idle();
        assertFalse(shown.isAdded());
        // ignored: no reminder for a week, though notifications are still off
        assertNull(NoticeCheckService.INSTANCE.checkAndGetNoticeDialog(tab));
    }

    private static DialogFragment shownDialog(AppCompatActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shown");
    }
}
