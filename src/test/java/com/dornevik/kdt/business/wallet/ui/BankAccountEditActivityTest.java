package com.dornevik.kdt.business.wallet.ui;

import static com.dornevik.kdt.SignedInShop.PHONE;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A bank card added from the withdraw screen (wsc://wallet/revenue, its withdraw button, the card
 * row, the card list's add button): a bank picked from the server's list, the holder, number and
 * branch, and the SMS code the server sent to the shop's contact phone; a wrong code is refused,
 * the right one adds the card, which the card list shows when it is opened again; chosen there, it is
 * the withdraw screen's default card; a card removed from the list is gone on the server, and a
 * card's holder changed (with a new SMS code) is kept, also one typed before the screen is recreated,
 * on the same card.
 */
@RunWith(RobolectricTestRunner.class)
public class BankAccountEditActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Picks the named row of a region spinner, once the spinner offers it. */
    private static void pick(Spinner spinner, String name) {
        waitFor(() -> indexOf(spinner, name) >= 0);
        spinner.setSelection(indexOf(spinner, name));
        waitFor(() -> name.equals(spinner.getSelectedItem()));
    }

    private static int indexOf(Spinner spinner, String name) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    @Test
    public void aCardWithTheSmsCodeIsAddedToTheShopsCards() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        waitFor(() -> texts(revenue).contains("1280.50"));
        revenue.findViewById(R.id.wallet_request_withdrawal).performClick();
        waitFor(() -> peekNext() != null);
        WithdrawActivity withdraw = open(WithdrawActivity.class, next());
        waitFor(() -> texts(withdraw).contains("招商银行(5678)"));
        withdraw.findViewById(R.id.bank_account).performClick();
        Intent toCards = next();
        WithdrawalChangeActivity cards = open(WithdrawalChangeActivity.class, toCards);
        cards.findViewById(R.id.add_withdrawal_account_btn).performClick();
        BankAccountEditActivity form = open(BankAccountEditActivity.class, next());
        waitFor(() -> form.findViewById(R.id.bank_account_edit_tip).getVisibility() == View.VISIBLE);

        form.findViewById(R.id.wallet_bank_account_bank_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("工商银行", ((TextView) form.findViewById(R.id.wallet_bank_account_bank_text)).getText().toString());
        pick(form.findViewById(R.id.wallet_bank_account_address_province), "浙江省");
        pick(form.findViewById(R.id.wallet_bank_account_address_city), "杭州市");
        pick(form.findViewById(R.id.wallet_bank_account_address_area), "西湖区");
        type(form.getWindow().getDecorView(), R.id.wallet_bank_account_number_edit, "6212 2612 0200 8899");
        type(form.getWindow().getDecorView(), R.id.wallet_bank_account_name_edit, "林伟");
        type(form.getWindow().getDecorView(), R.id.wallet_bank_account_branch_edit, "杭州西湖支行");
        form.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        String code = server.sentSmsCode(PHONE);

        type(form.getWindow().getDecorView(), R.id.sms_certify_code_input_edt, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.save).performClick();
        long until = System.currentTimeMillis() + 3000; // the server's refusal comes on another thread
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(form.isFinishing());

        type(form.getWindow().getDecorView(), R.id.sms_certify_code_input_edt, code);
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.withdrawal_save_successed_notice), ShadowToast.getTextOfLatestToast());

        WithdrawalChangeActivity again = open(WithdrawalChangeActivity.class, toCards);
        waitFor(() -> texts(again).contains("林伟 **** 8899"));
        assertTrue(texts(again).contains("林伟 **** 1234")); // the cards it had stay

        // the new card chosen for withdrawals: the withdraw screen takes it as the default
        ListView cardList = again.findViewById(R.id.list);
        cardList.performItemClick(cardList.getChildAt(2), 2, 2);
        waitFor(again::isFinishing);
        revenue.findViewById(R.id.wallet_request_withdrawal).performClick();
        waitFor(() -> peekNext() != null);
        WithdrawActivity withdrawAgain = open(WithdrawActivity.class, next());
        waitFor(() -> texts(withdrawAgain).contains("工商银行(8899)"));

        // a card removed after its confirmation is gone from the list the server keeps
        WithdrawalChangeActivity third = open(WithdrawalChangeActivity.class, toCards);
        ListView thirdList = third.findViewById(R.id.list);
        waitFor(() -> texts(third).contains("林伟 **** 1234"));
        thirdList.getOnItemLongClickListener().onItemLongClick(thirdList, thirdList.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(third).contains("林伟 **** 1234"));
        assertTrue(texts(third).contains("林伟 **** 8899"));

        // the card's holder changed with a new SMS code is kept
        thirdList.getChildAt(1).findViewById(R.id.withdrawal_account_detail).performClick();
        BankAccountEditActivity edit = open(BankAccountEditActivity.class, next());
        waitFor(() -> edit.findViewById(R.id.bank_account_edit_tip).getVisibility() == View.VISIBLE);
        type(edit.getWindow().getDecorView(), R.id.wallet_bank_account_name_edit, "林小伟");
        edit.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        type(edit.getWindow().getDecorView(), R.id.sms_certify_code_input_edt, server.sentSmsCode(PHONE));
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        WithdrawalChangeActivity fourth = open(WithdrawalChangeActivity.class, toCards);
        waitFor(() -> texts(fourth).contains("林小伟 **** 8899"));

        // a holder typed before the screen is recreated (the phone turned) is kept, and saved to the same card
        ListView fourthList = fourth.findViewById(R.id.list);
        fourthList.getChildAt(1).findViewById(R.id.withdrawal_account_detail).performClick();
        ActivityController<BankAccountEditActivity> turning = Robolectric.buildActivity(BankAccountEditActivity.class, next()).setup();
        waitFor(() -> turning.get().findViewById(R.id.bank_account_edit_tip).getVisibility() == View.VISIBLE);
        type(turning.get().getWindow().getDecorView(), R.id.wallet_bank_account_name_edit, "林晓伟");
        turning.recreate();
        BankAccountEditActivity turned = turning.get();
        waitFor(() -> turned.findViewById(R.id.bank_account_edit_tip).getVisibility() == View.VISIBLE);
        assertEquals("林晓伟", ((EditText) turned.findViewById(R.id.wallet_bank_account_name_edit)).getText().toString());
        turned.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        type(turned.getWindow().getDecorView(), R.id.sms_certify_code_input_edt, server.sentSmsCode(PHONE));
        turned.findViewById(R.id.save).performClick();
        waitFor(turned::isFinishing);
        WithdrawalChangeActivity fifth = open(WithdrawalChangeActivity.class, toCards);
        waitFor(() -> texts(fifth).contains("林晓伟 **** 8899"));
        assertFalse(texts(fifth).contains("林小伟 **** 8899"));
        assertEquals(fourthList.getAdapter().getCount(), ((ListView) fifth.findViewById(R.id.list)).getAdapter().getCount());
    }
}
