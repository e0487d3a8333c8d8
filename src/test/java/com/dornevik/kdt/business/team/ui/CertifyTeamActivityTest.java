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
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.zui.ListItemButtonView;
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
import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * The company certification from its link (wsc://shop/certify): the company tab's names, its three
 * photos picked through the app's picker (the test plays the gallery), the SMS code the server sent
 * to the shop's contact phone (the button then counts down); on submit the photos go up, the server keeps the form with the photos'
 * links and the shop's certification is under review; the success dialog leads to the shop management hub,
 * whose certification row reads the review from the server. Only the chosen tab's form shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyTeamActivityTest {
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
    private static void pickPhoto(CertifyTeamActivity page, int photo, String name) throws IOException {
        File picture = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(photo).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_pic_button_open_gallery).performClick();
        Intent gallery = next();
        assertEquals("com.dornevik.kdt.ACTION_SELECT_IMAGES", gallery.getAction());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_urls", picked));
        idle();
    }

    @Test
    public void aCompanyCertificationGoesToReview() throws IOException {
        signIn(server);
        // the main screen, as after every sign-in: it builds the admin's permissions, which the hub's certification row asks for
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        waitFor(() -> texts(main).contains("支付金额(元)"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CertifyTeamActivity page = openLink("wsc://shop/certify", CertifyTeamActivity.class);
        waitFor(() -> page.findViewById(R.id.certify_team_company).isShown()); // once the shop's name is checked
        page.findViewById(R.id.certify_team_company).performClick();
        // the company form shows; the other tabs' containers are hidden, and their forms with them
        waitFor(() -> {
            for (int other : new int[]{R.id.certify_type_personal_layout, R.id.certify_personal_fast_name_input,
                    R.id.certify_type_official_layout, R.id.official_certification_title,
                    R.id.certify_type_public_layout, R.id.public_name}) {
                if (page.findViewById(other).isShown()) return false;
            }
            return page.findViewById(R.id.company_name).isShown();
        });
        ((EditText) page.findViewById(R.id.company_name)).setText("林记茶饮有限公司");
        ((EditText) page.findViewById(R.id.company_no)).setText("91330106MA2B7XYZ1K");
        ((EditText) page.findViewById(R.id.legal_entity)).setText("林伟");
        pickPhoto(page, R.id.certify_type_company_license_img, "license.png");
        pickPhoto(page, R.id.certify_type_company_idcard_front_img, "front.png");
        pickPhoto(page, R.id.certify_type_company_idcard_back_img, "back.png");

        View sms = page.findViewById(R.id.certify_company_sms_code_item);
        sms.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        // the button counts down the seconds until a new code may be asked for
        waitFor(() -> ((TextView) sms.findViewById(R.id.sms_certify_code_request_code)).getText().toString().matches("Resend in \\d+ s"));
        ((EditText) sms.findViewById(R.id.sms_certify_code_input_edt)).setText(server.sentSmsCode(PHONE));
        page.findViewById(R.id.certify_company_info_submit_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
        JsonObject certification = server.certification("30001");
        assertEquals("CERTIFICATION_WORKING", certification.get("state").getAsString());
        JsonObject sent = certification.getAsJsonObject("submission");
        assertEquals("林记茶饮有限公司", sent.get("company_name").getAsString());
        assertEquals("91330106MA2B7XYZ1K", sent.get("business_license").getAsString());
        assertEquals("林伟", sent.get("id_card_name").getAsString());
        assertEquals(server.uploadedUrls(), Arrays.asList(sent.get("business_license_photo_uri").getAsString(),
                sent.get("id_card_front_photo_uri").getAsString(), sent.get("id_card_back_photo_uri").getAsString()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent toHub = next();
        assertEquals(TeamManagementActivity.class.getName(), toHub.getComponent().getClassName());
        assertTrue(page.isFinishing());
        TeamManagementActivity hub = open(TeamManagementActivity.class, toHub);
        // the hub's certification row, first below its separator, hints the state the server keeps
        ViewGroup rows = hub.findViewById(R.id.certification_container);
        waitFor(() -> rows.getChildCount() > 1 && rows.getChildAt(1) instanceof ListItemButtonView
                && "主体认证".equals(((ListItemButtonView) rows.getChildAt(1)).getItemTitle())
                && "待审核".equals(String.valueOf(((TextView) rows.getChildAt(1).findViewById(R.id.text_hint)).getHint())));
    }
}
