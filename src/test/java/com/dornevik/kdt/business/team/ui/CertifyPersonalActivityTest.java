package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.PHONE;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The personal certification from the certification link (wsc://shop/certify): the personal tab's
 * link to the general form opens it on its own page; the card type is picked on its chooser, the
 * names, the two photos (the test plays the gallery) and the SMS code are filled in; on submit the
 * photos go up and the server keeps the form, the shop's certification under review; the form's page
 * and then the certification page close.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyPersonalActivityTest {
    /**
     * Shared by the class, started before and stopped after it.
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

    /** Taps a photo, chooses the gallery in the picker's dialog and answers with a picture. */
    private static void pickPhoto(Activity page, int photo, String name) throws IOException {
        // A small 40 by 30 PNG is written to the cache directory, so the gallery answer points at
        // a real, decodable file.
        File picture = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click opens the picker dialog; idle lets it show before its gallery button is looked
        // up.
        page.findViewById(photo).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_pic_button_open_gallery).performClick();
        // The gallery intent started by the picker; answering it with RESULT_OK and a one-path
        // selected_urls list plays the user picking the file.
        Intent gallery = next();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_urls", picked));
        idle();
    }

    @Test
    public void aPersonalCertificationGoesToReview() throws IOException {
        signIn(server);
        // Mounted storage and granted camera and storage permissions are set first, so the photo
        // picker does not stop at a storage or permission check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CertifyTeamActivity page = openLink("wsc://shop/certify", CertifyTeamActivity.class);
        // The personal tab shows once the page has finished loading.
        waitFor(() -> page.findViewById(R.id.certify_team_personal).isShown());
        page.findViewById(R.id.certify_team_personal).performClick();
        waitFor(() -> page.findViewById(R.id.certify_type_upload_personal_info_title).isShown());
        page.findViewById(R.id.certify_type_upload_personal_info_title).performClick();
        // The form is started as its own activity; its intent is kept so the form's result can
        // later be delivered to the page.
        Intent toForm = next();
        assertEquals(CertifyPersonalActivity.class.getName(), toForm.getComponent().getClassName());
        CertifyPersonalActivity form = open(CertifyPersonalActivity.class, toForm);

        // the card type, picked on its own screen
        form.findViewById(R.id.certify_type_personal_general_choose_card_type).performClick();
        Intent toTypes = next();
        assertEquals(IdentifierCardTypeActivity.class.getName(), toTypes.getComponent().getClassName());
        IdentifierCardTypeActivity types = open(IdentifierCardTypeActivity.class, toTypes);
        ListView list = types.findViewById(R.id.identifier_card_type_list);
        // Waits until the chooser's list has laid out seven rows, then clicks the second one.
        waitFor(() -> list.getChildCount() == 7);
        list.getChildAt(1).findViewById(R.id.card_type_choose).performClick();
        // Choosing a row finishes the chooser at once; its result is then handed to the form,
        // whose card type row shows the chosen name as its hint.
        assertTrue(types.isFinishing());
        shadowOf(form).receiveResult(toTypes, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();
        assertEquals("护照", String.valueOf(((TextView) form.findViewById(R.id.certify_type_personal_general_choose_card_type)
                .findViewById(R.id.text_hint)).getHint()));

        ((EditText) form.findViewById(R.id.certify_personal_general_name_input)).setText("林伟");
        ((EditText) form.findViewById(R.id.certify_personal_general_idnum_input)).setText("E12345678");
        pickPhoto(form, R.id.upload_idcard_photo_image_hold, "hold.png");
        pickPhoto(form, R.id.upload_idcard_photo_image_front, "front.png");
        form.findViewById(R.id.certify_personal_general_sms_code_item).findViewById(R.id.sms_certify_code_request_code).performClick();
        // The server records the code it sent to the shop's phone, so the test types in exactly
        // that code.
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        ((EditText) form.findViewById(R.id.certify_personal_general_sms_code_item)
                .findViewById(R.id.sms_certify_code_input_edt)).setText(server.sentSmsCode(PHONE));
        form.findViewById(R.id.certify_button_submit_personal_info).performClick();

        // The success dialog is told apart from other dialogs by its title text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(form.getString(R.string.certify_dialog_request_suceess_title)));
        assertEquals("CERTIFICATION_WORKING", server.certification("30001").get("state").getAsString());
        JsonObject certification = server.certification("30001");
        assertEquals(3, certification.get("type").getAsInt());
        JsonObject sent = certification.getAsJsonObject("submission");
        // The card type picked from the chooser's second row reaches the server as id_type "2".
        assertEquals("2", sent.get("id_type").getAsString());
        assertEquals("林伟", sent.get("id_name").getAsString());
        assertEquals("E12345678", sent.get("id_number").getAsString());
        // the photos by their keys on the storage host ("upload/n/name"), as the form sends them
        List<String> uploaded = server.uploadedUrls();
        // Exactly two uploads, in the order the photos were picked: the hold photo first, then the
        // front.
        assertEquals(2, uploaded.size());
        // The form sends URL-encoded keys, so each one is decoded before it is matched against the
        // end of the uploaded URL.
        assertTrue(uploaded.get(0).endsWith("/" + Uri.decode(sent.get("identity_hold").getAsString())));
        assertTrue(uploaded.get(1).endsWith("/" + Uri.decode(sent.get("identity_front").getAsString())));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog finishes the form; its result, forwarded to the page, makes the
        // page finish too.
        assertTrue(form.isFinishing());
        shadowOf(page).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
        assertTrue(page.isFinishing());
    }
}
