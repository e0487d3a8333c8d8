package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.scrm.R;
import com.youzan.mobile.scrm.entity.BenefitCard;
import com.youzan.mobile.scrm.repository.BenefitCardService;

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
 * A saved benefit card's base settings (BenefitCardBaseSettingActivity; nothing in the app opens
 * it, so it is opened by its class with the card as the server gives it): another card face is
 * saved (an emptied name is refused first with the screen's own error), the screen closes, and the
 * server gives the card back with it and the rest as it was. (No manifest route opens it.)
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCardBaseSettingActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static BenefitCard cardOnTheServer() {
        return CarmenServiceFactory.createService(BenefitCardService.class)
                .getBenefitCard("card801", 801).blockingFirst().body().getResponse();
    }

    @Test
    public void aSavedCardsNewFaceIsKeptOnTheServer() {
        signIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitCardBaseSettingActivity.class)
                .putExtra("benefitCard", cardOnTheServer());
        BenefitCardBaseSettingActivity screen = open(BenefitCardBaseSettingActivity.class, intent);
        screen.findViewById(R.id.blackCardOptionLayout).performClick();
        TextInputLayout name = screen.findViewById(R.id.cardTitleView);
        name.getEditText().setText("");
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入权益卡名称", String.valueOf(name.getError()));
        assertFalse(screen.isFinishing());
        name.getEditText().setText("茶友卡");
        screen.findViewById(R.id.save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        BenefitCard kept = cardOnTheServer();
        assertEquals("1", kept.getColorCode());
        assertEquals("茶友卡", kept.getName());
        assertEquals("到店出示即可享受", kept.getNotes());
        // whether the shop's branches may choose the card's shops came without an error
        assertFalse(ShadowToast.showedToast("no such service: youzan.app.scrm.card.query/1.0.0/whitelist"));
        // the rules' amount is entered in yuan and kept in cents: 0.29 is 29 cents
        BenefitCardBaseSettingFragment settings = (BenefitCardBaseSettingFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        ((TextInputLayout) screen.findViewById(R.id.cardPayAmountView)).getEditText().setText("0.29");
        assertEquals(Long.valueOf(29), settings.getEditingCard().getAcquireSetting().getPaidMoney());
    }
}
