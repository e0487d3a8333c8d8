/*
 * Adds a frame at time 1 for each of two video paths to the shadow retriever. It then calls the
 * thumbnail task's doInBackground directly on the test thread, and each returned file is named
 * after its video with ".mp4" turned into ".jpg".
 */
package com.youzan.mobile.rigorimagedragview.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid's video thumbnails ({@code MediaUtils.LoadVideoImageTask}): a video with no cached
 * picture gets a thumbnail of its own first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoThumbnailTest {
    @Test
    public void twoVideosWithoutCachedPicturesGetThumbnailsNamedAfterThem() {
        // Storage is reported as mounted before the task runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> names = new ArrayList<>();
        for (String video : List.of("/sdcard/DCIM/opening.mp4", "/sdcard/DCIM/counter.mp4")) {
            ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888));
            names.add(new MediaUtils.LoadVideoImageTask().doInBackground(video).getName());
        }
        assertEquals(List.of("opening.jpg", "counter.jpg"), names);
    }
}
