package com.dornevik.kdt.business.wallet.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/**
 * Withdrawing from the wallet (wsc://wallet/revenue, its withdraw button): past the team and
 * certification checks to the withdraw screen with the shop's default card; more than the balance
 * is refused; a confirmed withdrawal leaves the balance, which the wallet shows on the next visit; an
 * amount of only a decimal point asks for an amount.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void aConfirmedWithdrawalLeavesTheBalance() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        waitFor(() -> texts(revenue).contains("1280.50"));
        revenue.findViewById(R.id.wallet_request_withdrawal).performClick();
        waitFor(() -> peekNext() != null);
        Intent toWithdraw = next();
        assertEquals(WithdrawActivity.class.getName(), toWithdraw.getComponent().getClassName());
        WithdrawActivity withdraw = open(WithdrawActivity.class, toWithdraw);
        waitFor(() -> texts(withdraw).contains("招商银行(5678)"));
        waitFor(() -> texts(withdraw).contains("工作日 9:00-18:00"));
        assertTrue(texts(withdraw).contains(withdraw.getString(R.string.bank_withdraw_tips, "1280.50")));

        EditText amount = withdraw.findViewById(R.id.withdraw_amount);
        amount.setText("1300");
        withdraw.findViewById(R.id.wallet_request_withdrawal).performClick();
        assertTrue(dialogTexts().contains(withdraw.getString(R.string.more_than_account_balance)));
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("100");
        withdraw.findViewById(R.id.wallet_request_withdrawal).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("100.00" + withdraw.getString(R.string.unit_yuan)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(withdraw).contains(withdraw.getString(R.string.bank_withdraw_tips, "1180.50")));
        assertTrue(dialogTexts().contains(withdraw.getString(R.string.wallet_withdrawal_success)));

        RevenueActivity again = openLink("wsc://wallet/revenue", RevenueActivity.class);
        waitFor(() -> texts(again).contains("1180.50"));

        // an amount of only a decimal point asks for an amount, as an empty one does
        amount.setText(".");
        withdraw.findViewById(R.id.wallet_request_withdrawal).performClick();
        assertTrue(dialogTexts().contains(withdraw.getString(R.string.please_input_withdraw_amount)));
    }
}
