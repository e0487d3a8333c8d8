/*
 * Drives one picture pick against a local shop server. The benefit card setting screen opens its
 * photo-way sheet, and the sheet's first row starts ZanImagePickerActivity for a result. The
 * picker gets one picture back from its own chooser and is told to keep the original. Its result,
 * fed back to the card screen, starts the face preview with that picture and the card's name. The
 * server is shared by the class and is started and stopped once around the test.
 */
package com.youzan.mobile.picker;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.scrm.repository.BenefitCardService;
import com.youzan.mobile.scrm.ui.BenefitCardBaseSettingActivity;
import com.youzan.mobile.scrm.ui.BenefitCardPreviewPhotoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;

import localserver.LocalShopServer;

/**
 * The media picker as the benefit card's face starts it (its custom-background row, "从手机相册选择"):
 * one picture kept uncropped comes back to the card screen, which hands it on to its face preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMediaPickTest {
    /**
     * Set once in startServer and passed to signIn and stopServer; it is static so JUnit's
     * class-level hooks can reach it.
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
    public void aPictureKeptAsItIsReachesTheCardFacePreview() {
        signIn(server);
        // Granted on the Robolectric shadow application, so the pick below runs with both storage
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The card extra is fetched from the local server through the same Carmen service the app
        // uses, blocking until the first reply, so the screen starts with card801 as the server
        // holds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitCardBaseSettingActivity.class)
                .putExtra("benefitCard", CarmenServiceFactory.createService(BenefitCardService.class)
                        .getBenefitCard("card801", 801).blockingFirst().body().getResponse());
        BenefitCardBaseSettingActivity screen = open(BenefitCardBaseSettingActivity.class, intent);
        screen.findViewById(R.id.customBackgroundView).performClick();
        idle();
        // The sheet is a child of the form fragment in the common container, so it is looked up
        // under "chooseTakePhotoWay" in that fragment's child manager, not the activity's.
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        DialogFragment sheet = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("chooseTakePhotoWay");
        RecyclerView items = sheet.getView().findViewById(R.id.recycler_view);
        // Adapter position 0 is the sheet's first row, and its container view takes the click.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_container).performClick();
        // Runs the pending main-thread work so the start of the picker is recorded before it is
        // read.
        idle();

        // Robolectric records the start instead of launching it; this same intent later opens the
        // picker and routes its result back.
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZanImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        ZanImagePickerActivity picker = open(ZanImagePickerActivity.class, toPicker.intent);
        // its chooser hands back one picture; the picker asks crop or original: original
        ShadowActivity.IntentForResult toChooser = shadowOf(picker).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("file:///sdcard/DCIM/face.jpg");
        // The chooser's answer is injected with its request intent, result code 1002 as given, and
        // the chosen URIs under "selected_pic_uris".
        shadowOf(picker).receiveResult(toChooser.intent, 1002, new Intent().putStringArrayListExtra("selected_pic_uris", chosen));
        idle();
        android.support.v7.app.AlertDialog cropOrNot = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the crop-or-original list is the original choice, which must finish the
        // picker with RESULT_OK and no crop step.
        cropOrNot.getListView().performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent goes to the card screen as the result of the picker request.
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(BenefitCardPreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // The URI reaches the preview unchanged, so no crop or copy stood in between.
        assertEquals("file:///sdcard/DCIM/face.jpg", preview.getStringExtra("MemberCardPreviewPhotoActivity_PREVIEW_ORIGIN_URI"));
        assertEquals("茶友卡", preview.getStringExtra("MemberCardPreviewPhotoActivity_CARD_NAME"));
    }
}
