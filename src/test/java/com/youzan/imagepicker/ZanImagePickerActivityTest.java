/*
 * Walks an image pick through three activities: ImagePickerActivity.select starts the entry
 * screen, which starts ZanImagePickerActivity, which starts the ChoosePicActivity grid. Each
 * next() takes the intent just started, and open builds that activity. The grid's images come from
 * Gallery, a content provider registered under the media store authority that answers from a
 * static list of rows. The files behind those rows are real JPEGs under the app's external files
 * dir. Results are handed back by receiveResult, from grid to picker to entry, and the entry must
 * return the URI already chosen followed by the new picks. A last part rebuilds the grid to check
 * that a pick survives recreation.
 */
package com.youzan.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.youzan.imagepicker.choosepic.ChoosePicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's picker entry ({@code ImagePickerActivity.select}) -> {@code ZanImagePickerActivity} ->
 * {@code ChoosePicActivity}, picking from the phone's gallery (the device's media store, below) and handing the
 * picks back to the caller, after the ones already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanImagePickerActivityTest {

    @Test
    public void picksGalleryImagesUpToTheLimitAndReturnsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted and mounted before any screen opens, since the screens work on files under
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // Added dates 100, 300 and 200 give the newest-first order tea-2, tea-3, tea-1 once the
        // query sorts by date_added descending.
        Gallery.images = Arrays.asList(image(new File(camera, "tea-1.jpg"), 100),
                image(new File(camera, "tea-2.jpg"), 300), image(new File(camera, "tea-3.jpg"), 200));
        // Registering under MediaStore.AUTHORITY routes media store queries to Gallery, which
        // reads images afresh at each query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        // the caller: two slots left of three, one picture already chosen
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("file:///chosen/logo.jpg"));
        ImagePickerActivity.select(caller, new ImagePickerActivity.PickParamsHolder()
                .setMaxCount(3).setSelectedItems(chosen).setNotCrop(true).setShowCamera(false), 7);
        Intent toEntry = SignedInShop.next();
        ImagePickerActivity entry = SignedInShop.open(ImagePickerActivity.class, toEntry);
        Intent toPicker = SignedInShop.next();
        assertEquals(ZanImagePickerActivity.class.getName(), toPicker.getComponent().getClassName());
        // A limit of 3 with one picture already chosen leaves 2, which the entry passes on as
        // max_pic_num.
        assertEquals(2, toPicker.getIntExtra("max_pic_num", 0));
        ZanImagePickerActivity picker = SignedInShop.open(ZanImagePickerActivity.class, toPicker);
        Intent toGrid = SignedInShop.next();
        ChoosePicActivity grid = SignedInShop.open(ChoosePicActivity.class, toGrid);

        RecyclerView list = grid.findViewById(R.id.fragment_recyclerView);
        // The grid loads in the background. Waiting for three adapter items and then idling lets
        // the rows be laid out, so three children exist.
        SignedInShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        SignedInShop.idle();
        assertEquals(3, list.getChildCount());
        TextView done = grid.findViewById(R.id.actionbar_single_menu_item_text);
        // With nothing picked, the done button is disabled.
        assertFalse(done.isEnabled());

        // newest first: tea-2, tea-3, tea-1; a third pick is refused with the limit
        pick(list, 0);
        pick(list, 1);
        assertTrue(done.isEnabled());
        pick(list, 2);
        assertEquals(String.format(grid.getString(R.string.max_pic_num_over_msg), 2), ShadowToast.getTextOfLatestToast());
        // un-picking frees a slot
        pick(list, 0);
        // The picks now stand at positions 1 and 2, tea-3 and tea-1, which is the list handed back
        // below.
        pick(list, 2);
        done.performClick();
        assertTrue(grid.isFinishing());

        List<String> picked = Arrays.asList("file://" + new File(camera, "tea-3.jpg").getPath(),
                "file://" + new File(camera, "tea-1.jpg").getPath());
        assertEquals(picked, shadowOf(grid).getResultIntent().getStringArrayListExtra("selected_pic_uris"));
        // The result is relayed step by step: the grid's code and intent go to the picker, then
        // the picker's go to the entry, and each finishes on receipt.
        shadowOf(picker).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(entry).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // The entry's result keeps the earlier choice first, followed by the new picks.
        List<String> all = new ArrayList<>(chosen);
        all.addAll(picked);
        assertEquals(all, shadowOf(entry).getResultIntent().getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS));

        // a turned screen recreates the grid: the pick made before it stays marked and is handed back
        ActivityController<ChoosePicActivity> again = Robolectric.buildActivity(ChoosePicActivity.class, toGrid).setup();
        RecyclerView first = again.get().findViewById(R.id.fragment_recyclerView);
        SignedInShop.waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 3);
        SignedInShop.idle();
        // Picks tea-3 alone, so after recreation the result is only the first element of picked.
        pick(first, 1);
        ChoosePicActivity turned = again.recreate().get();
        RecyclerView grid2 = turned.findViewById(R.id.fragment_recyclerView);
        SignedInShop.waitFor(() -> grid2.getAdapter() != null && grid2.getAdapter().getItemCount() == 3);
        SignedInShop.idle();
        // The mark at position 1 must still be visible after the rebuild, restored rather than
        // picked again.
        assertEquals(View.VISIBLE, grid2.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.pic_grid_item_image_selected_mark).getVisibility());
        TextView done2 = turned.findViewById(R.id.actionbar_single_menu_item_text);
        assertTrue(done2.isEnabled());
        done2.performClick();
        assertEquals(picked.subList(0, 1), shadowOf(turned).getResultIntent().getStringArrayListExtra("selected_pic_uris"));
    }

    /**
     * Clicks the pick sign of the row at the given adapter position, which must already be laid
     * out. It then idles so the grid's state updates before the next step.
     */
    private static void pick(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        SignedInShop.idle();
    }

    /**
     * Writes a 40 by 30 JPEG followed by 64 more bytes, then returns a gallery row in the order of
     * Gallery's columns: path, name, date added, mime type, length, width and height. The length
     * is read after writing, so it includes those extra bytes.
     */
    private static Object[] image(File file, long added) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.write(new byte[64]);
        }
        return new Object[]{file.getPath(), file.getName(), added, "image/jpeg", file.length(), 40, 30};
    }

    /** The phone's media store: the images in the gallery, as its files table answers a query. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance, not the test. The test
         * replaces the list whole, and query copies it at each call.
         */
        static List<Object[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a cursor shaped by the caller's projection: _ID gets the 1-based row number, a
         * known column gets that row's value, and any other column is null. Only a sort starting
         * with date_added is applied, descending when it ends in DESC; any other sort keeps list
         * order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> columns = Arrays.asList(MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT);
            List<Object[]> rows = new ArrayList<>(images);
            if (sort != null && sort.startsWith("date_added")) {
                // With DESC the comparison is negated, so dates 100, 300 and 200 come out as 300,
                // 200, 100.
                rows.sort((a, b) -> Long.compare((Long) a[2], (Long) b[2]) * (sort.endsWith("DESC") ? -1 : 1));
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 0; id < rows.size(); id++) {
                Object[] out = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    int at = columns.indexOf(projection[c]);
                    // IDs are numbered 1, 2, 3 after sorting, so they follow the sorted order, not
                    // the list's.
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
