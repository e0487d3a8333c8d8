/*
 * Registers a content observer on both the internal and the external image tables. On each change
 * it queries the newest image of that table. It reports the image's path to the listener only if
 * the image was added since startListen and no more than ten seconds ago, and its lower-cased path
 * contains a keyword. Up to twenty reported paths are remembered, so one image is not reported
 * twice. startListen and stopListen bracket the observation, and each of them resets that memory.
 */
package com.dornevik.kdt.core.utils.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new images and reports those that look like screenshots (their path
 * names a screenshot folder or file, and they were added after listening started).
 */
public class ScreenShotListenManager {

    /**
     * Matched as plain substrings of the lower-cased path, in a folder name or in the file name.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /** Images added more than this many seconds before the change are not new screenshots. */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * Cap on remembered paths; adding a twenty-first drops the oldest.
     */
    private static final int MAX_REMEMBERED = 20;

    private final Context context;
    /**
     * Observer callbacks are posted to the main thread, so the media query and the listener call
     * run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> reported = new ArrayList<>();
    private OnScreenShotListener listener;
    private long startTimeSeconds;
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;

    public interface OnScreenShotListener {
        void onShot(String screenPath);
    }

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Starting again while already listening does nothing and keeps the first start time.
        if (internalObserver != null) {
            return;
        }
        reported.clear();
        // In seconds, to compare with DATE_ADDED, which the media store keeps in seconds.
        startTimeSeconds = System.currentTimeMillis() / 1000;
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
        } catch (Exception e) {
            // Without access to the media store there is nothing to listen to.
            internalObserver = null;
            externalObserver = null;
        }
    }

    public void stopListen() {
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception ignored) {
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception ignored) {
            }
            externalObserver = null;
        }
        // Clearing the start time and the memory lets a later startListen begin afresh.
        startTimeSeconds = 0;
        reported.clear();
    }

    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted newest first, and only the first row is read, so each change checks a single
            // image: the latest one in that table.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            handleMediaRowData(path, dateAdded);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path, long dateAddedSeconds) {
        // The same newest row is read again on each later change, so a path already in the list is
        // skipped.
        if (!isScreenShot(path, dateAddedSeconds) || reported.contains(path)) {
            return;
        }
        reported.add(path);
        if (reported.size() > MAX_REMEMBERED) {
            reported.remove(0);
        }
        if (listener != null) {
            listener.onShot(path);
        }
    }

    private boolean isScreenShot(String path, long dateAddedSeconds) {
        // Rejects images added before listening began: with a start at 1000 s, an image dated 998
        // s never counts.
        if (TextUtils.isEmpty(path) || dateAddedSeconds < startTimeSeconds) {
            return false;
        }
        // Age is measured when the change arrives. At 1015 s, an image dated 1003 s (12 s old) is
        // dropped, and one dated 1008 s (7 s old) goes on to the keyword check.
        if (System.currentTimeMillis() / 1000 - dateAddedSeconds > MAX_AGE_SECONDS) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri contentUri;

        MediaContentObserver(Uri contentUri) {
            // Uses the outer manager's main-thread handler; each observer keeps its own table uri,
            // so the query reads the table that changed.
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(contentUri);
        }
    }
}
