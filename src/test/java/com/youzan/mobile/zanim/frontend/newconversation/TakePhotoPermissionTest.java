/*
 * Signs the shop in against a local server, then fakes a device with storage granted, storage
 * mounted, a camera feature and a camera app that answers image-capture intents. It opens Li Lei's
 * conversation from the messages tab and taps the toolbox's camera entry while CAMERA is not
 * granted, checking that exactly that one permission is requested. It then plays the system's part
 * by granting CAMERA and handing the result back to the activity, and looks through the activities
 * started for result for an image capture. The server is started once for the class and stopped
 * after it, while the preferences file is rewritten before each test.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import localserver.LocalShopServer;

/**
 * The agent taps the toolbox's camera entry before the app may use the camera: the system asks,
 * the agent allows it, and the camera app is asked for the shot without a second tap.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TakePhotoPermissionTest {
    /**
     * Static so the class-level start and stop methods can reach it; one server serves every test
     * method of the class.
     */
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
        // With lazy loading the application is not created until first use, so this file is
        // already in place when the app starts and reads its preferences.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The name follows Android's default shared-preferences file name, the package name plus
        // "_preferences"; writing it replaces anything an earlier test left there.
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void thePhotoAskedForBeforeTheCameraIsAllowedIsTakenOnceTheAgentAllowsIt() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted up front so CAMERA is the only permission left missing, which the
        // later array check expects to be requested alone.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        // Registers a camera activity that the app's implicit capture intent can resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents only resolve to filters that carry the default category, so
        // without it the capture intent would find no camera.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Creates the manifest's FileProvider, reading its meta-data, so the app can build a
        // content URI for the photo file it hands to the camera.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));

        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose text contains the name is clicked, not only the first.
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        // The history must have loaded before the toolbox is used.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the camera entry, tapped without the camera permission: the system asks for it
        conversation.findViewById(R.id.btn_extra).performClick();
        waitFor(() -> PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄") != null);
        PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄").performClick();
        // Robolectric shows no dialog; the shadow only records the latest permission request,
        // whose code and names are reused below.
        ShadowActivity.PermissionsRequest asked = shadowOf(conversation).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        // the agent allows it in the system's dialog: the camera app is asked for the shot
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The same request code is passed back so the activity can match the result to the pending
        // camera request.
        conversation.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        boolean toCamera = false;
        // Drains the queue of activities started for result; OR-ing means a capture intent
        // anywhere in it passes, whatever else was started and in whatever order.
        for (ShadowActivity.IntentForResult started = shadowOf(conversation).getNextStartedActivityForResult();
                started != null; started = shadowOf(conversation).getNextStartedActivityForResult()) {
            toCamera |= MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction());
        }
        assertTrue(toCamera);
    }
}
