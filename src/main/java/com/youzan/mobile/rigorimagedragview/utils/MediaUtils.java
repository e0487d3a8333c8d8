/*
 * Media helpers for the grid. createMediaFile picks a .jpg or .mp4 path in a "gridmedia" folder
 * under the public Pictures directory. Two AsyncTasks read a video frame off the main thread and
 * scale it to 480x480 with scaleBitmap; one returns the bitmap, the other writes it as a JPEG or
 * reuses a cached file. Both report back through a listener from onPostExecute, on the main
 * thread. isVideoFile decides by file extension alone.
 */
package com.youzan.mobile.rigorimagedragview.utils;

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
     * Overwritten by each createMediaFile call that returns a file, and shared across all callers.
     */
    public static File lastFile;

    /**
     * type 1 creates a .jpg file, type 2 an .mp4 file; other types return null.
     */
    public static File createMediaFile(int type, String name) {
        // The folder is created on demand, but only a File path is returned; the media file itself
        // is not created here.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.
                DIRECTORY_PICTURES), "gridmedia");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".mp4");
        } else {
            return null;
        }
        lastFile = mediaFile;
        return mediaFile;
    }

    /**
     * 加载视频
     */
    public static void loadVideoFrame(String videoPath, LoadVideoFrameListener listener) {
        // A new task is built per call because an AsyncTask instance can be executed only once.
        LoadVideoFrameTask task = new LoadVideoFrameTask(listener);
        task.execute(videoPath);
    }

    /**
     * 加载视频
     */
    public static class LoadVideoFrameTask extends AsyncTask<String, Integer, Bitmap> {

        private LoadVideoFrameListener listener;

        public LoadVideoFrameTask(LoadVideoFrameListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            String path = paths[0];
            try {
                // Network URLs go through the overload that takes a header map, here an empty one;
                // anything else is treated as a local path.
                if (path.startsWith("http") || path.startsWith("https")) {
                    media.setDataSource(path, new HashMap<String, String>());
                } else {
                    media.setDataSource(path);
                }
                // If the retriever returns no frame, scaleBitmap passes the null through, so the
                // listener gets null.
                return scaleBitmap(480, 480, media.getFrameAtTime());
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // The retriever is released on every path, including after an exception.
                try { media.release(); } catch (IOException ignored) { }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (listener != null) {
                listener.onFrameReady(bitmap);
            }
        }
    }

    public interface LoadVideoFrameListener {
        void onFrameReady(Bitmap bitmap);
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: for 1920x1080 the factors
     * are 0.25 and about 0.444, giving about 480x480.
     */
    public static Bitmap scaleBitmap(float newWidth, float newHeight, Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / bitmap.getWidth();
        float scaleHeight = newHeight / bitmap.getHeight();

        matrix.postScale(scaleWidth, scaleHeight);

        // create a new bitmap from old bitmap and matrix
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * 加载视频
     */
    public interface OnLoadVideoImageListener {
        void onImageReady(File file);
    }

    /**
     * 加载视频
     */
    public static class LoadVideoImageTask extends AsyncTask<String, Integer, File> {

        private OnLoadVideoImageListener listener;

        @Override
        protected File doInBackground(String... paths) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            String path = paths[0];
            Bitmap frameBitmap;
            File file = null;
            try {
                // The "http" prefix also matches "https" URLs.
                if (path.startsWith("http")) {
                    media.setDataSource(path, new HashMap<String, String>());
                } else {
                    media.setDataSource(path);
                }
                frameBitmap = media.getFrameAtTime();
                String filename = DownloadUtils.INSTANCE.findCachedFile(path);
                // An empty cached name means no cache hit; the thumbnail is then written as JPEG
                // at quality 60, named after the video.
                if (filename.isEmpty()) {
                    // The thumbnail is named after the video's base name with a .jpg extension,
                    // and any older file of that name is deleted first.
                    file = createMediaFile(1, DownloadUtils.INSTANCE.getFileNameWithoutExtension(path));
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    Bitmap cameraBitmap = scaleBitmap(480, 480, frameBitmap);
                    // Returns null when no frame could be read, so nothing is written.
                    if (cameraBitmap == null) {
                        return null;
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        fos.flush();
                    } finally {
                        // Closed in finally so the stream is released even if compress or flush
                        // throws.
                        fos.close();
                    }
                } else {
                    file = new File(filename);
                }
            } catch (IllegalArgumentException ex) {
                // On any caught exception the method still returns whatever file was assigned
                // before the failure, possibly null.
                ex.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try { media.release(); } catch (IOException ignored) { }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (listener != null) {
                listener.onImageReady(file);
            }
        }
    }

    /**
     * 判断文件是否为视频文件
     *
     * @param path 文件路径
     * @return 扩展名为视频格式时返回 true
     */
    public static boolean isVideoFile(String path) {
        // Only the ending of the path is checked, including the dot before the extension.
        if (path == null) {
            return false;
        }

        // Lower-cased first so "clip.MOV" becomes "clip.mov" and matches "mov".
        path = path.toLowerCase();
        String[] videoExtension = new String[]{"mpeg", "mpg", "mp4", "m4v", "mov", "3gp", "3gpp"
                , "3g2", "3gpp2", "mkv", "webm", "ts", "avi"};
        // Returns on the first matching extension; "movie.ts" matches "ts", while a path with no
        // dot before the extension never matches.
        for (int i = 0; i < videoExtension.length; i++) {
            if (path.endsWith("." + videoExtension[i])) {
                return true;
            }
        }
        return false;
    }
}
