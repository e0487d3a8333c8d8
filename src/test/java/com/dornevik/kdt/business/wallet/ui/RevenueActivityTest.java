package com.dornevik.kdt.business.wallet.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/** The shop's revenue (wsc://wallet/revenue): its balance, the funds frozen and waiting for settlement, its subsidy programme, its transactions, its invoices. */
@RunWith(RobolectricTestRunner.class)
public class RevenueActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The rows' values, which the screen shows as the hints of its rows' text views. */
    private static List<String> hints(Activity activity) {
        List<String> found = new ArrayList<>();
        collectHints(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collectHints(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getHint() != null) found.add(((TextView) view).getHint().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectHints(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theChosenShopsBalanceFundsAndTransactionsAreShown() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        waitFor(() -> texts(revenue).contains("1280.50"));
        waitFor(() -> hints(revenue).contains("￥50.00"));
        assertTrue(hints(revenue).contains("￥236.00"));
        assertTrue(hints(revenue).contains("120"));
        waitFor(() -> texts(revenue).contains("茶饮商家补贴计划 报名中")); // the subsidy programme the wallet takes part in

        // its transactions, newest first: money out is marked with a minus
        revenue.findViewById(R.id.transaction_record).performClick();
        Intent toRecords = next();
        assertEquals(TransactionRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        TransactionRecordActivity records = open(TransactionRecordActivity.class, toRecords);
        waitFor(() -> texts(records).contains("订单收入 龙井茶 250g"));
        List<String> shown = texts(records);
        String yuan = records.getString(R.string.unit_chinese_yuan);
        assertTrue(shown.indexOf("提现 至招商银行") < shown.indexOf("订单收入 龙井茶 250g"));
        assertTrue(shown.containsAll(Arrays.asList("-" + yuan + "500.00", yuan + "88.00")));
        assertFalse(shown.contains("订单收入 法棍"));

        // the certified shop's invoices: the invoice page opens in the app's web page host
        revenue.findViewById(R.id.invoice_management).performClick();
        WebViewActivity invoices = openLink(next().getDataString(), WebViewActivity.class);
        WebView web = find(invoices.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("/v2/kdtapp/invoice/index", Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
    }
}
