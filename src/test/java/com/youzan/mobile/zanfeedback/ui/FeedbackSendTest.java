/*
 * Starts a local shop server once for the class, signs in against it, fills the feedback form's
 * first text field and submits, then waits for the form to finish and checks the thank-you toast.
 * find() is the depth-first view search that both lookups use.
 */
package com.youzan.mobile.zanfeedback.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The feedback form (youzan://feedback/submit) sends its report (a multipart body), which the
 * server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {
    /**
     * Shared by every test of the class, set in startServer and released in stopServer.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theFormSendsItsReport() {
        signIn(server);
        FeedbackActivity form = openLink("youzan://feedback/submit", FeedbackActivity.class);
        ((EditText) find(form.getWindow().getDecorView(), EditText.class, null)).setText("The avatar won't change");
        find(form.getWindow().getDecorView(), Button.class, "提交").performClick();
        // Waits until the form closes itself, which the test takes as the send being done, before
        // it reads the toast.
        waitFor(form::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    private static View find(View v, Class<? extends View> type, String text) {
        // A null text matches the first view of the type; a non-null text reads the view as a
        // Button, so text is passed only together with Button.class.
        if (type.isInstance(v) && (text == null || text.contentEquals(((Button) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
