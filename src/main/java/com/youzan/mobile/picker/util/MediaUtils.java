/*
 * Writes picker media files under a "youzan" folder in the public Pictures directory, and extracts
 * a video frame off the UI thread. createMediaFile builds a .jpg or .mp4 path and records it in
 * the static lastOutputFile. LoadVideoImageTask uses that path to save a 480x480 JPEG thumbnail,
 * or returns the path DownloadUtils reports when it is non-empty. LoadVideoFrameTask returns the
 * scaled Bitmap itself. Both tasks hand their result, where null means failure, to a listener on
 * the main thread in onPostExecute, but only when one is present.
 */
package com.youzan.mobile.picker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MediaUtils {
    /**
     * Shared mutable static holding the last path createMediaFile built; a call that returns null
     * leaves it unchanged.
     */
    public static File lastOutputFile;

    /**
     * Only the path is built and no file is created. For example, type 1 with name "abc" gives
     * <Pictures>/youzan/abc.jpg. The method returns null when the folder cannot be made or when
     * type is neither 1 nor 2.
     */
    public static File createMediaFile(int type, String name) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File mediaFile;

        File mediaStorageDir = new File(root, "youzan");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // 1: image (.jpg), 2: video (.mp4)
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".mp4");
        } else {
            return null;
        }
        lastOutputFile = mediaFile;
        return mediaFile;
    }

    /**
     * Scales the bitmap to the given width and height in pixels.
     */
    public static Bitmap scaleBitmap(float newWidth, float newHeight, Bitmap bitmap) {
        // A null input comes straight back, so a frame that failed to decode passes through as
        // null.
        if (bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The X and Y factors are independent, so the aspect ratio is not kept: 960x540 scaled to
        // 480x480 uses factors 0.5 and about 0.889.
        float realW = newWidth / (float) bitmap.getWidth();
        float realH = newHeight / (float) bitmap.getHeight();
        matrix.postScale(realW, realH);
        // The last argument, true, asks for filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    public static class LoadVideoImageTask extends AsyncTask<String, Integer, File> {

        private OnLoadVideoImageListener listener;

        @Override
        protected File doInBackground(String[] params) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            FileOutputStream outputStream = null;
            // Only the first parameter is read, so execute needs at least one path.
            String videoPath = params[0];
            File out = null;
            try {
                // A path starting with http goes to the URL overload with empty headers; any other
                // path is opened as a local file.
                if (videoPath.startsWith("http")) {
                    mmr.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    mmr.setDataSource(videoPath);
                }

                Bitmap bitmap = mmr.getFrameAtTime();
                // When this local path is non-empty, it is returned as the result and no thumbnail
                // is written.
                String path = DownloadUtils.Companion.getLocalPath(videoPath);
                if (!path.isEmpty()) {
                    out = new File(path);
                } else {
                    // The name comes from the path's hashCode, so the same path always maps to the
                    // same file, and an older copy is deleted first. A negative hash gives a name
                    // such as -123.jpg.
                    out = createMediaFile(1, String.valueOf(videoPath.hashCode()));
                    if (out != null && out.exists()) {
                        out.delete();
                    }

                    bitmap = scaleBitmap(480, 480, bitmap);
                    // Returns null before writing when no frame was decoded or no file path could
                    // be made.
                    if (out == null || bitmap == null) {
                        return null;
                    }
                    outputStream = new FileOutputStream(out);
                    // Saved as JPEG at quality 60.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try { outputStream.close(); } catch (IOException ignored) { }
                }
                // Release is attempted even after an exception, and its IOException is ignored.
                try { mmr.release(); } catch (IOException ignored) { }
            }
            return out;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread; a null file is passed on as it is.
            if (listener != null) {
                listener.onVideoImageLoaded(file);
            }
        }
    }

    /**
     * Same frame extraction as LoadVideoImageTask, but the scaled frame is returned in memory and
     * nothing is written to disk.
     */
    public static class LoadVideoFrameTask extends AsyncTask<String, Integer, Bitmap> {
        private LoadVideoFrameListener listener;

        @Override
        protected Bitmap doInBackground(String[] params) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String videoPath = params[0];

            Bitmap bitmap = null;
            try {
                // isNetwork
                if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
                    mmr.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    mmr.setDataSource(videoPath);
                }
                Bitmap frame = mmr.getFrameAtTime();
                bitmap = scaleBitmap(480, 480, frame);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                try { mmr.release(); } catch (IOException ignored) { }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (listener != null) {
                listener.onFrameLoaded(bitmap);
            }
        }
    }

    /**
     * Receives the thumbnail file, or null on failure.
     */
    public interface OnLoadVideoImageListener {
        void onVideoImageLoaded(File imageFile);
    }

    /**
     * Receives the scaled frame, or null on failure.
     */
    public interface LoadVideoFrameListener {
        void onFrameLoaded(Bitmap bitmap);
    }
}
