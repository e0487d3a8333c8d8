/*
 * Opens the feedback form by its link, clicks its submit button with the text left empty, and
 * checks the refusal toast while the activity keeps running; button() walks the decor view tree to
 * find that button.
 */
package com.youzan.mobile.zanfeedback.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback form (youzan://feedback/submit) refuses an empty report before anything is sent
 * (FeedbackSendTest sends one).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void anEmptyReportIsRefusedOnTheForm() {
        FeedbackActivity form = openLink("youzan://feedback/submit", FeedbackActivity.class);
        assertTrue(texts(form).contains("提交"));
        button(form.getWindow().getDecorView(), "提交").performClick();
        idle();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // isFinishing stays false: the refusal keeps the form open instead of closing it.
        assertFalse(form.isFinishing());
    }

    /**
     * Depth-first search from v that checks a view before its children and returns the first
     * Button whose text equals text exactly, or null when none matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
