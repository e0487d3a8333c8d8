package com.youzan.mobile.scrm.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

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
import java.util.List;

import localserver.LocalShopServer;

/**
 * The last step of a new benefit card, its use settings (BenefitCardUsingSettingActivity; nothing
 * in the app or the manifest's routes opens it, so it is opened by its class with the card of the
 * earlier steps): emptied notes are refused with the screen's error; without the protocol ticked
 * nothing is created; ticked, the card is created on the server, which lists it for the shop with
 * what the steps set.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCardUsingSettingActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static BenefitCard listed(String name) {
        List<BenefitCard> cards = CarmenServiceFactory.createService(BenefitCardService.class)
                .getBenefitCardList(1, 100).blockingFirst().body().getResponse().getItems();
        for (BenefitCard card : cards) {
            if (card.getName().equals(name)) return card;
        }
        return null;
    }

    @Test
    public void aNewCardIsCreatedOnceTheProtocolIsTicked() {
        signIn(server);
        BenefitCard card = new BenefitCard();
        card.setName("茶友银卡");
        card.setNotes("凭卡到店享九折");
        card.setColorCode("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitCardUsingSettingActivity.class)
                .putExtra("benefitCard", card);
        BenefitCardUsingSettingActivity screen = open(BenefitCardUsingSettingActivity.class, intent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stepLayout).getVisibility());

        TextInputLayout notes = screen.findViewById(R.id.usingTipView);
        notes.getEditText().setText("");
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入使用须知", String.valueOf(notes.getError()));
        notes.getEditText().setText("凭卡到店享九折");
        screen.findViewById(R.id.save).performClick();
        assertEquals("协议未勾选", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.check_protocol).performClick();
        screen.findViewById(R.id.save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        BenefitCard created = listed("茶友银卡");
        assertNotNull(created);
        assertEquals("凭卡到店享九折", created.getNotes());
        assertEquals("2", created.getColorCode());
    }
}
