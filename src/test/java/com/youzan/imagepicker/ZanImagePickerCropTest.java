/*
 * Drives the single-picture cropping path end to end under Robolectric. It seeds a fake media
 * store with two generated JPEGs and opens the peer-pay settings screen from its link. It then
 * steps through the entry screen, the picker, the picture grid and the crop screen. No screen
 * starts another for real: each one is opened from the intent that SignedInShop.next returns, and
 * each result is handed back by hand with receiveResult, innermost screen first. The test ends by
 * checking the file the caller receives and the upload that follows it.
 */
package com.youzan.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.ui.AppMarketingSettingsFragment;
import com.dornevik.kdt.business.marketing.ui.PayMainActivity;
import com.dornevik.kdt.medium.app.AppFileProvider;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.youzan.edward.UCropActivity;
import com.youzan.imagepicker.choosepic.ChoosePicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The picture picker with cropping on, from the marketing settings' background picker (wsc://marketing/peerpay, one picture, 1:1):
 * {@code ImagePickerActivity.select} -> {@code ZanImagePickerActivity} -> {@code ChoosePicActivity} (a tap picks)
 * -> the crop screen {@code UCrop} starts -> the cropped picture goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanImagePickerCropTest {

    /**
     * Started once for the class and stopped after it; both signIn and the closing upload check
     * talk to it.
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

    @Test
    public void picksOnePictureCropsItSquareAndReturnsTheCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted and the storage is reported mounted before any screen
        // opens, because the picture files sit on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The gallery rows point at real files here, because the crop screen decodes the file it
        // is given and the test later measures its output.
        File camera = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        File tea = new File(camera, "tea.jpg");
        // old.jpg is added at 100 and tea.jpg at 300, so a newest-first sort lists tea.jpg first.
        // The tap at adapter position 1 (position 0 is the camera cell) therefore picks tea.jpg,
        // as the crop intent's input check confirms.
        Gallery.images = Arrays.asList(image(new File(camera, "old.jpg"), 100), image(tea, 300));
        // Registers Gallery under the media store's authority, so media queries made in this test
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the app's file provider, which the crop screen's input is handed out under (Robolectric installs no manifest provider)
        Robolectric.buildContentProvider(AppFileProvider.class).create(app.getPackageManager()
                .getProviderInfo(new ComponentName(app, AppFileProvider.class), PackageManager.GET_META_DATA));

        // the peer-pay card's settings: its background button asks for one picture, cropped 1:1
        SignedInShop.signIn(server);
        PayMainActivity page = SignedInShop.openLink("wsc://marketing/peerpay", PayMainActivity.class);
        page.findViewById(com.dornevik.kdt.R.id.marketing_settings_background_button).performClick();
        Intent toEntry = SignedInShop.next();
        ImagePickerActivity entry = SignedInShop.open(ImagePickerActivity.class, toEntry);
        Intent toPicker = SignedInShop.next();
        // The default of false means an absent extra also counts as a request for cropping.
        assertFalse(toPicker.getBooleanExtra("choose_pic_not_crop", false));
        ZanImagePickerActivity picker = SignedInShop.open(ZanImagePickerActivity.class, toPicker);
        Intent toGrid = SignedInShop.next();
        ChoosePicActivity grid = SignedInShop.open(ChoosePicActivity.class, toGrid);

        // single pick: the camera cell first, then the newest picture; a tap picks it at once
        RecyclerView list = grid.findViewById(R.id.fragment_recyclerView);
        // The grid fills its adapter asynchronously. A count of three is the camera cell plus the
        // two gallery pictures.
        SignedInShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The list is not laid out by itself here, and findViewHolderForAdapterPosition returns
        // null for a position with no bound view. So it is measured and laid out at a phone-sized
        // 1080x1920 before the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_grid_item_image).performClick();
        // In single-pick mode the tap alone finishes the grid; no confirm step is needed.
        assertTrue(grid.isFinishing());
        // The grid's result is fed to the picker as the reply to the intent that opened the grid.
        // Pairing it with that intent is what lets the picker match the request.
        shadowOf(picker).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        // the crop screen, held to 1:1, on the picked picture
        Intent toCrop = SignedInShop.next();
        assertNotNull("no crop screen started", toCrop);
        assertEquals(UCropActivity.class.getName(), toCrop.getComponent().getClassName());
        // The crop input must be the file that was tapped.
        assertTrue(toCrop.<Uri>getParcelableExtra("com.youzan.edward.InputUri").getPath().endsWith("/tea.jpg"));
        // Only the ratio is checked, X over Y with zero tolerance. A missing extra turns the
        // quotient into NaN or infinity, which fails the check.
        assertEquals(1f, toCrop.getFloatExtra("com.youzan.edward.AspectRatioX", 0f) / toCrop.getFloatExtra("com.youzan.edward.AspectRatioY", 0f), 0f);
        UCropActivity crop = SignedInShop.open(UCropActivity.class, toCrop);
        // Lets the crop screen finish loading its image before the confirm button is pressed.
        SignedInShop.idle();
        // The confirm button is found by its text, the platform's OK string, by searching the
        // window's view tree.
        button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result goes to the picker first, and only then does the picker's own result go
        // to the entry screen. This mirrors the order in which the screens were opened, in
        // reverse.
        shadowOf(picker).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(entry).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the caller gets only the cropped picture: a square cut out of the 40x30 one
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        List<String> urls = shadowOf(entry).getResultIntent().getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS);
        assertEquals(1, urls.size());
        // The returned entry is a URI string; its path names the cropped file.
        File cropped = new File(Uri.parse(urls.get(0)).getPath());
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        // The file name carries an eight-digit and a six-digit timestamp part, so only its shape
        // is checked.
        assertTrue(cropped.getName().matches("cropped_\\d{8}_\\d{6}\\.jpg"));
        Bitmap out = BitmapFactory.decodeFile(cropped.getPath());
        // A square crop of the 40x30 source comes out 24 pixels on each side. Width and height are
        // compared as one list, so a failure shows both.
        assertEquals(Arrays.asList(24, 24), Arrays.asList(out.getWidth(), out.getHeight()));

        // the settings screen takes the crop: uploaded to the storage host, then saved as the card's background
        shadowOf(page).receiveResult(toEntry, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        AppMarketingSettingsFragment settings = (AppMarketingSettingsFragment) page.getSupportFragmentManager()
                .findFragmentById(com.dornevik.kdt.R.id.common_fragment_container);
        // The flag is read right after the result arrives, before the server can have answered.
        // The wait then needs exactly one recorded upload and the flag turned off again.
        assertTrue(settings.isUploading());
        SignedInShop.waitFor(() -> server.uploadedUrls().size() == 1 && !settings.isUploading());
    }

    /**
     * Depth-first search of the view tree. It returns the first Button whose text equals the given
     * text, or null if there is none; contentEquals lets styled text match a plain string.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a 40x30 bitmap as a quality-90 JPEG and returns one gallery row. The row's order is
     * path, name, date added, MIME type, size, width, height, which must match the column list in
     * Gallery.query. The size is read after the stream is closed, so it is the final file length.
     */
    private static Object[] image(File file, long added) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Object[]{file.getPath(), file.getName(), added, "image/jpeg", file.length(), 40, 30};
    }

    /** The phone's media store: the images in the gallery, as its files table answers a query. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the rows before the provider is created; empty until then.
         */
        public static List<Object[]> images = Collections.emptyList();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The position of each column here is the index into the arrays built by image.
            List<String> columns = Arrays.asList(MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT);
            List<Object[]> rows = new ArrayList<>(images);
            // Only a sort starting with date_added is honoured, and a sort ending in DESC reverses
            // it. Any other sort keeps insertion order. Example: rows added at 100 and 300 under
            // "date_added DESC" give tea.jpg (300) first.
            if (sort != null && sort.startsWith("date_added")) {
                rows.sort((a, b) -> Long.compare((Long) a[2], (Long) b[2]) * (sort.endsWith("DESC") ? -1 : 1));
            }
            // The cursor's columns follow the caller's projection in whatever order it asks for
            // them.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 0; id < rows.size(); id++) {
                Object[] out = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    int at = columns.indexOf(projection[c]);
                    // _ID is made up as the sorted row index plus one, so ids start at 1. A
                    // projected column this table lacks yields null.
                    out[c] = MediaStore.Files.FileColumns._ID.equals(projection[c]) ? id + 1 : at >= 0 ? rows.get(id)[at] : null;
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
