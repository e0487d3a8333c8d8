/*
 * Drives the member form with no isJumpToResultPage extra, so a successful submit starts another
 * screen instead of finishing it. The test takes the intent the form sends and checks that the
 * manifest routes it to CreateMemberResultActivity with the phone. It then opens that screen and
 * waits for the name fetched from the local server. One server serves the whole class: it is
 * started before the test and stopped after.
 */
package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The member form opened with its result page (the default): the member made goes on to
 * wsc://customer/create/member/success, which shows the member as the server kept them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMemberResultActivityTest {
    /**
     * Shared by every test in the class; startServer sets it once and stopServer releases it.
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
    public void theMemberMadeIsShownOnTheResultPage() {
        signIn(server);
        CreateMemberFormActivity form = open(CreateMemberFormActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://customer/create/member/form")).putExtra("phone", "13900000002"));
        idle();
        ((EditText) form.findViewById(R.id.et_name)).setText("Zhou Min");
        ((CompoundButton) form.findViewById(R.id.rb_woman)).setChecked(true);
        form.findViewById(R.id.btn_sure).performClick();
        // The submit round-trips to the server, so the test polls until an intent is pending;
        // next() then takes it off for checking.
        waitFor(() -> SignedInShop.peekNext() != null);
        Intent toResult = next();
        // Resolving through the package manager checks that the manifest routes this intent to the
        // result screen, not only that it names a class.
        assertEquals(CreateMemberResultActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(toResult, 0).activityInfo.name);
        assertEquals("13900000002", toResult.getStringExtra("phone"));

        // Opened with the very intent the form sent, so the phone extra it carries is what the
        // screen starts from; the name arrives later, hence the wait.
        CreateMemberResultActivity result = open(CreateMemberResultActivity.class, toResult);
        TextView name = result.findViewById(R.id.tv_name);
        waitFor(() -> "Zhou Min".equals(name.getText().toString()));
        assertEquals("13900000002", ((TextView) result.findViewById(R.id.tv_phone)).getText().toString());

        // The result code is checked straight after the click, with no wait.
        result.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }
}
