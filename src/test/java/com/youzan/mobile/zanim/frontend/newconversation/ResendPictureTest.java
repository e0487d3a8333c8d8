/*
 * Covers the refused-send and resend path for a camera photo under Robolectric. After sign-in it
 * fakes a camera app and the FileProvider, opens Li Lei's conversation, quits Li Lei's reception
 * from the talk list's popup, and takes a photo whose row ends up showing the failed mark. A buyer
 * message pushed through the running ImSocketServer brings the customer back. A tap on the failed
 * mark then resends the photo, confirmed by a second upload and by a reopened conversation that
 * ends in a picture. The row helpers return null instead of throwing, so they can sit inside
 * waitFor conditions.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.clickable;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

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

import localserver.ImSocketServer;
import localserver.LocalShopServer;

/**
 * A photo sent after the agent quit the customer's reception is refused and its row shows the
 * failed mark; once the buyer writes again, a tap on the mark sends it again, and the reopened
 * conversation ends with it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResendPictureTest {
    /**
     * Started once for the class. Its uploadedUrls list counts the uploads of both sends, the
     * refused one and the resend.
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
        // The shared_prefs folder of the app package's data dir under Robolectric's temp
        // directory, created if absent.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // Written whole, so any earlier file is replaced by one holding only LubanBoxIP.
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aRefusedPictureIsSentAgain() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity of this test opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone has a camera and a camera app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An implicit capture intent resolves only to an activity whose filter carries
        // CATEGORY_DEFAULT. So one made-up activity is registered with ACTION_IMAGE_CAPTURE in
        // that category.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Creates the app's FileProvider from its manifest entry with meta-data. Without the
        // meta-data, the content URI handed over in EXTRA_OUTPUT could not be opened for writing
        // below.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));

        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        // rowOf sees only attached children, so the row must be laid out on screen, not just
        // present in the adapter.
        waitFor(() -> rowOf(list, "Li Lei") != null);
        rowOf(list, "Li Lei").performClick();
        // Kept so that the same conversation can be opened again at the end.
        Intent chat = next();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the agent quits Li Lei's reception from the list
        rowOf(list, "Li Lei").performLongClick();
        // The long press shows a PopupWindow, and the shadow application records the most recent
        // one.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView entries = menu.getContentView().findViewById(R.id.listview);
        // Builds the view for position 0 of the popup's list from its adapter, then clicks the
        // view that clickable gives for the quit label. The entry must sit at position 0.
        clickable(entries.getAdapter().getView(0, null, entries), "退出接待").performClick();
        // The row leaving the list marks that the quit has taken effect before the photo is taken.
        waitFor(() -> rowOf(list, "Li Lei") == null);

        // a photo taken then is uploaded, but the IM server refuses it: its row shows the failed mark
        conversation.findViewById(R.id.btn_extra).performClick();
        // The condition waits until the lookup by that label finds an icon in the window's views.
        waitFor(() -> PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄") != null);
        PictureMessageTest.iconOf(conversation.getWindow().getDecorView(), "拍摄").performClick();
        // Intents started for result are queued on the shadow. Earlier ones are drained until the
        // capture intent comes up. If the queue empties first, the next call yields null and the
        // loop stops with a NullPointerException.
        ShadowActivity.IntentForResult toCamera = shadowOf(conversation).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(toCamera.intent.getAction())) {
            toCamera = shadowOf(conversation).getNextStartedActivityForResult();
        }
        // Plays the camera app: it opens the EXTRA_OUTPUT URI through the content resolver, writes
        // a 48x32 PNG into it, and then answers RESULT_OK with an empty intent.
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(conversation).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent());
        // the agent drags the messages down, which closes the toolbox
        long t = SystemClock.uptimeMillis();
        history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 200, 0));
        // The failed mark must show on the newest row, which is the photo's own row.
        waitFor(() -> failedMark(newestRow(history)) != null);
        // Exactly one upload so far, even though the IM server refused the message.
        assertEquals(1, server.uploadedUrls().size());

        // the buyer writes again, which brings the customer back; the failed mark sends it again
        assertEquals(1, ImSocketServer.running().buyerSends("c-wx-40001", "Are you still there?"));
        waitFor(() -> newestRow(history) != null && texts(newestRow(history)).contains("Are you still there?"));
        // The buyer's text is now newest, so the photo's row is found by its visible image
        // instead. It must still be attached after the scroll that newestRow made.
        failedMark(pictureRow(history)).performClick();
        // The resend is seen as a second upload. The test needs the count to reach two.
        waitFor(() -> server.uploadedUrls().size() == 2);

        // the server kept it: the conversation opened again ends with the picture
        DkfConversationActivity reopened = open(DkfConversationActivity.class, chat);
        RecyclerView again = reopened.findViewById(R.id.conversation_view);
        // Every step is null-checked: the reopened list may have no adapter yet, and its newest
        // row may be a text row without message_image.
        waitFor(() -> again.getAdapter() != null && newestRow(again) != null
                && newestRow(again).findViewById(R.id.message_image) != null
                && newestRow(again).findViewById(R.id.message_image).getVisibility() == View.VISIBLE);
    }

    /** The newest row, scrolled to as the reader does, or null. */
    private static View newestRow(RecyclerView messages) {
        // A missing adapter counts as zero items, so this can be polled on a conversation that has
        // just been opened.
        int count = messages.getAdapter() == null ? 0 : messages.getAdapter().getItemCount();
        if (count == 0) return null;
        messages.scrollToPosition(count - 1);
        SignedInShop.idle();
        // Null while the last position has no laid-out holder, even after the scroll and idle.
        RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(count - 1);
        return newest == null ? null : newest.itemView;
    }

    /** The row on screen showing a picture, or null. */
    private static View pictureRow(RecyclerView messages) {
        // Scans only attached children, from the first, and returns the first one whose
        // message_image is VISIBLE. Rows where that view is absent, GONE or INVISIBLE are passed
        // over.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View image = messages.getChildAt(i).findViewById(R.id.message_image);
            if (image != null && image.getVisibility() == View.VISIBLE) return messages.getChildAt(i);
        }
        return null;
    }

    /** The row's failed mark when it shows, or null. */
    private static View failedMark(View row) {
        // A null row, a row without send_warning, or a mark that is not VISIBLE all yield null.
        View mark = row == null ? null : row.findViewById(R.id.send_warning);
        return mark != null && mark.getVisibility() == View.VISIBLE ? mark : null;
    }

    /** The list's row showing the name, or null. */
    private static View rowOf(RecyclerView list, String name) {
        // A substring match over each attached row's texts, so the first row whose texts contain
        // the name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
