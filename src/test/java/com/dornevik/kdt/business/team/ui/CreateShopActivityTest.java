package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.PHONE;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * Creating a shop (wsc://shop/create): its name, a business category from the server's list and its
 * address; the server checks the account may open one more, the image captcha it drew is asked for
 * (a wrong one is refused), and the new shop, kept by the server, joins the shop list.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShopActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** Lets the captcha requests in flight land (the screen asks for one twice as it opens). */
    private static void settle() {
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void aShopCreatedWithTheCaptchaJoinsTheShopList() {
        signIn(server);
        CreateShopActivity form = openLink("wsc://shop/create", CreateShopActivity.class);
        Spinner business = form.findViewById(R.id.create_shop_business_choose);
        waitFor(() -> business.getAdapter() != null && business.getAdapter().getCount() == 3);
        business.setSelection(0);
        ((EditText) form.findViewById(R.id.create_shop_name_input)).setText("Lin's Tea Garden");
        ((EditText) form.findViewById(R.id.create_shop_province_input)).setText("Zhejiang");
        ((EditText) form.findViewById(R.id.create_shop_city_input)).setText("Hangzhou");
        ((EditText) form.findViewById(R.id.create_shop_district_input)).setText("Xihu");
        ((EditText) form.findViewById(R.id.create_shop_address_input)).setText("9 Hill Road");
        form.findViewById(R.id.create_shop_submit).performClick();
        waitFor(() -> peekNext() != null);
        Intent toVerify = next();
        assertEquals(VerificationActivity.class.getName(), toVerify.getComponent().getClassName());

        VerificationActivity verify = open(VerificationActivity.class, toVerify);
        ImageView captcha = verify.findViewById(R.id.veri_code_img);
        EditText code = verify.findViewById(R.id.veri_code_et);
        waitFor(() -> captcha.getDrawable() != null);
        settle();
        String shown = server.shownCaptcha("+86-" + PHONE);
        code.setText(shown.equals("1111") ? "2222" : "1111");
        verify.findViewById(R.id.veri_code_confirm_btn).performClick();
        waitFor(() -> code.getText().length() == 0); // refused: the code is cleared and a new captcha drawn
        assertFalse(verify.isFinishing());
        settle();
        code.setText(server.shownCaptcha("+86-" + PHONE));
        verify.findViewById(R.id.veri_code_confirm_btn).performClick();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        shadowOf(form).receiveResult(toVerify, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        waitFor(form::isFinishing);
        assertEquals(30009L, shadowOf(form).getResultIntent().getLongExtra("kdtId", 0));

        ChooseShopActivity choose = openLink("wsc://shop/switch", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        // the new shop is the seventh, below the screen's six rows
        shops.scrollToPosition(shops.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(shops).contains("Lin's Tea Garden"));
    }
}
