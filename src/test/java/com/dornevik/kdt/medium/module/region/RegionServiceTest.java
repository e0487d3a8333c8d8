package com.dornevik.kdt.medium.module.region;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.business.wallet.ui.BankAccountEditActivity;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The bank-account form's region: an account whose area the bundled region list lacks is looked up
 * through RegionService (kdt.regions) on the local server, and the form selects its province and city
 * and offers its area.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionServiceTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    private static List<String> items(Spinner spinner) {
        List<String> found = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) found.add(String.valueOf(adapter.getItem(i)));
        return found;
    }

    @Test
    public void anAreaTheBundledListLacksIsLookedUpForTheBankAccountForm() {
        signIn(server);
        // a bank account as the withdrawal accounts list hands it to the form; 余杭区 is not bundled
        WithdrawalAccountEntity account = new Gson().fromJson("{\"id\":\"9\",\"account_name\":\"Lin Wei\","
                + "\"account_no\":\"6222020200112233\",\"account_type\":\"0\",\"bank_name\":\"ICBC\","
                + "\"branch_name\":\"Yuhang branch\",\"region_id\":\"330110\"}", WithdrawalAccountEntity.class);
        BankAccountEditActivity form = open(BankAccountEditActivity.class,
                new Intent().putExtra("withdrawal_account_item_key", account));
        Spinner province = form.findViewById(R.id.wallet_bank_account_address_province);
        Spinner city = form.findViewById(R.id.wallet_bank_account_address_city);
        Spinner area = form.findViewById(R.id.wallet_bank_account_address_area);
        waitFor(() -> items(area).contains("余杭区"));

        assertEquals("浙江省", province.getSelectedItem());
        assertEquals("杭州市", city.getSelectedItem());
        // the bundled areas of the city, then the one the server named
        assertEquals(Arrays.asList("上城区", "拱墅区", "西湖区", "滨江区", "余杭区"), items(area));
    }
}
