package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalShopServer;

/**
 * The agent takes a photo from the conversation's toolbox: the phone's camera app writes the shot
 * to the file the chat hands it, and the chat uploads it to the storage host and sends it over the
 * IM socket; the reopened conversation shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TakePhotoMessageTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsSentAndKept() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone has a camera and a camera app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));

        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        Intent chat = next();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the input's extra button opens the toolbox; its camera entry asks the camera app for a shot
        conversation.findViewById(R.id.btn_extra).performClick();
        waitFor(() -> PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄") != null);
        PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄").performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(conversation).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(toCamera.intent.getAction())) {
            toCamera = shadowOf(conversation).getNextStartedActivityForResult();
        }

        // the camera app writes the shot where it was asked to and answers OK
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(conversation).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent());

        // uploaded to the storage host and sent
        waitFor(() -> server.uploadedUrls().size() == 1);

        // the server kept it: the conversation opened again ends with the picture
        DkfConversationActivity reopened = open(DkfConversationActivity.class, chat);
        waitFor(() -> newestIsPicture(reopened));
        assertEquals(1, server.uploadedUrls().size());
    }

    /** Whether the conversation's newest message, scrolled to as the reader does, is a picture. */
    private static boolean newestIsPicture(Activity conversation) {
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        int count = messages.getAdapter() == null ? 0 : messages.getAdapter().getItemCount();
        if (count == 0) return false;
        messages.scrollToPosition(count - 1);
        SignedInShop.idle();
        RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(count - 1);
        return newest != null && newest.itemView.findViewById(R.id.message_image) != null
                && newest.itemView.findViewById(R.id.message_image).getVisibility() == View.VISIBLE;
    }
}
