package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The member form (wsc://customer/create/member/form) as the store's weex page opens it for a
 * phone, without its result page, for a customer who has already let the shop keep their details:
 * the member is made, and the form opened again for that phone shows what the server kept.
 * For a customer who has not yet agreed (the server's auth query answers false), the form shows
 * the protocol with its two titles as links, refuses without the tick, and with it authorizes
 * the customer and makes the member; the server keeps the consent.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMemberFormActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static CreateMemberFormActivity openForm(String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://customer/create/member/form"))
                .putExtra("phone", phone)
                .putExtra("isJumpToResultPage", false);
        assertEquals(CreateMemberFormActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return open(CreateMemberFormActivity.class, intent);
    }

    @Test
    public void aMemberMadeOnTheFormIsKept() {
        signIn(server);
        CreateMemberFormActivity form = openForm("13900000002");
        idle();
        assertEquals(View.GONE, form.findViewById(R.id.protocolLayout).getVisibility());
        ((EditText) form.findViewById(R.id.et_name)).setText("Zhou Min");
        ((CompoundButton) form.findViewById(R.id.rb_woman)).setChecked(true);
        form.findViewById(R.id.btn_sure).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("13900000002", shadowOf(form).getResultIntent().getStringExtra("mobile"));

        CreateMemberFormActivity again = openForm("13900000002");
        EditText name = again.findViewById(R.id.et_name);
        waitFor(() -> "Zhou Min".equals(name.getText().toString()));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_woman)).isChecked());

        // made once only: the same phone again is refused
        again.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "办理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // a customer who hasn't consented yet
        CreateMemberFormActivity consent = openForm("13900000003");
        View protocol = consent.findViewById(R.id.protocolLayout);
        waitFor(() -> protocol.getVisibility() == View.VISIBLE);
        Spanned words = (Spanned) ((TextView) consent.findViewById(R.id.tv_protocol)).getText();
        ClickableSpan[] links = words.getSpans(0, words.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", words.subSequence(words.getSpanStart(links[0]), words.getSpanEnd(links[0])).toString());
        ((EditText) consent.findViewById(R.id.et_name)).setText("Wu Lei");
        ((CompoundButton) consent.findViewById(R.id.rb_man)).setChecked(true);
        consent.findViewById(R.id.btn_sure).performClick();
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) consent.findViewById(R.id.check_protocol)).setChecked(true);
        consent.findViewById(R.id.btn_sure).performClick();
        waitFor(consent::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());

        CreateMemberFormActivity kept = openForm("13900000003");
        EditText keptName = kept.findViewById(R.id.et_name);
        waitFor(() -> "Wu Lei".equals(keptName.getText().toString()));
        assertEquals(View.GONE, kept.findViewById(R.id.protocolLayout).getVisibility());
        assertTrue(((CompoundButton) kept.findViewById(R.id.rb_man)).isChecked());

        // a phone shorter than a mobile number opens the form and is shown as it is
        CreateMemberFormActivity landline = openForm("95001");
        assertTrue(((TextView) landline.findViewById(R.id.tv_phone)).getText().toString().contains("95001"));
    }
}
