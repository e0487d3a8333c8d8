/*
 * Holds bitmap helpers for saving, scaling, decoding and recompressing images. saveBitmap writes
 * PNG data and returns the File, or null when the path can't be opened. saveBitmapToGallery builds
 * a timestamped path under FileUtils.imageDir, saves there and hands the file to MediaUtils.
 * compressImage decodes a source in one of two ways: whole through decodeBitmap, or downsampled
 * through decodeSampledBitmap, whose factor comes from calculateInSampleSize. It then writes JPEG
 * at a quality scaled to a size limit in KB. Checked failures come back as null, false or an empty
 * string rather than as exceptions.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 保存到相册的回调
     */
    public interface onBitmapSaveListener {
        /**
         * 保存成功的回调
         *
         * @param file
         */
        void onSuccess(File file);

        /**
         * 保存失败的回调
         */

        void onFailure();
    }

    /**
     * The width limit in pixels that BitmapUtil$1 passes to scaleBitmap. It is a mutable static,
     * so changing it affects every later scaling task.
     */
    public static int maxSize = 400;

    /**
     * 将Bitmap转换成文件
     * 保存文件
     *
     * @param fullName
     * @param bm
     */
    public static File saveBitmap(String fullName, Bitmap bm) {
        // An existing file at fullName is overwritten. PNG is lossless, so the quality argument of
        // 100 has no effect.
        File mfile = new File(fullName);
        // Schedules the file for deletion when the VM exits normally.
        mfile.deleteOnExit();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mfile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // If the stream could not be opened, null is returned above, so a File is only returned
        // once the stream was opened.
        try {
            // Flush and close failures are printed but don't change the returned value.
            fos.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mfile;
    }

    /**
     * just save bitmap to {gallery folder}
     * @param context
     * @param bitmap
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap){
        // Returns false without writing anything when the context or bitmap is null.
        if (context == null || bitmap == null){
            return false;
        }
        // The name is the current time to the second plus .jpg, and getImagePath adds the IMG_
        // prefix. Two saves within the same second therefore target the same path. The file
        // content is still PNG.
        String fileName = FileUtils.createImageFileName();
        String path = FileUtils.getImagePath(fileName);

        File savedFile = saveBitmap(path,bitmap);
        // saveBitmap returns null when the target could not be opened for writing.
        if (savedFile == null){
            return false;
        }

        // MediaUtils gets both the full path and the bare name. Its outcome isn't checked, so true
        // reflects only the save step.
        MediaUtils.insertImageToGallery(context,path,fileName);

        return true;
    }

    /**
     * 将一个Bitmap 按一定比例缩小
     *
     * @param bitmap
     * @param maxSize 缩略图的最大边的值
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        // Only the width is compared with maxSize, so a tall, narrow image is not reduced. For
        // example, 800x1200 with maxSize 400 gives a scale of 0.5 and a 400x600 result. A width of
        // 400 or less keeps scale 1.
        int height = bitmap.getHeight();
        // 缩放比
        float scale;

        // 按照固定宽度进行等比率缩放
        if (width > maxSize) {
            scale = (float) maxSize / width;
        } else {
            scale = 1f;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 压缩图片并写入目标路径
     *
     * @return 目标路径，失败时返回空字符串
     */
    public static String compressImage(String srcPath, String targetPath, int maxSize, int reqWidth, int reqHeight) {
        String realPath = Uri.parse(srcPath).getPath();
        if(realPath == null){
            return "";
        }
        Bitmap bitmap = null;
        // A zero reqWidth or reqHeight means decode at full size. Otherwise the image is
        // downsampled toward the requested bounds.
        if(reqWidth == 0 || reqHeight == 0){
            bitmap = decodeBitmap(realPath);
        }else{
            bitmap = decodeSampledBitmap(realPath,reqWidth,reqHeight);
        }
        if(bitmap == null){
            return "";
        }
        FileOutputStream fos = null;
        boolean compressResult = true;
        try {

            // Any existing file at targetPath is overwritten.
            fos = new FileOutputStream(targetPath);
            int quality = 90;  // 原始压缩质量90
            // maxSize is in KB and is compared with the source file's size, not with the decoded
            // bitmap. For example, maxSize 200 and a 409600-byte source give targetSize 184320 and
            // quality 184320 / 409600 * 100 = 45. Smaller sources keep quality 90.
            if(FileUtils.getFileSize(realPath)/1024 >= maxSize){
                double targetSize = (double)(maxSize*1024 * 0.9);
                quality = (int) (targetSize/FileUtils.getFileSize(realPath)*100);
            }

            // A failed decode has already returned an empty string above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            compressResult = false;
        } finally {
            // The stream is closed whether or not writing succeeded. A close error is printed and
            // leaves compressResult unchanged.
            if(fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // At this point only a failure to open targetPath turns the result into the empty string.
        return compressResult?targetPath:"";
    }





    /**
     * decode一个Bitmap
     * @param srcPath
     * @return
     */
    public static Bitmap decodeBitmap(String srcPath) {
        // Decodes the whole image from a file descriptor. inPurgeable and inInputShareable are
        // deprecated flags that newer Android versions ignore.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //图片的配置设为ARGB_8888
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //关闭dither
        options.inDither = false;
        //设置图片可以被回收
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = null;
        File file = new File(srcPath);
        FileInputStream inputStream = null;

        try {
            // A missing file leaves inputStream null, so after the stack trace the method returns
            // null.
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                // BitmapFactory returns null when the data can't be decoded.
                bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Works in two passes. The first pass, with inJustDecodeBounds set, reads only outWidth and
     * outHeight and allocates no pixels. The second pass decodes with the computed inSampleSize.
     * Returns null for a missing or undecodable file.
     */
    public static Bitmap decodeSampledBitmap(String srcPath,int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath,options);

        // Must run after the bounds pass, because calculateInSampleSize reads outWidth and
        // outHeight from these same options.
        options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);

        // Reset so that the second decodeFile returns pixels instead of null.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(srcPath,options);
    }

    /**
     * 计算一个大致原尺寸所需要的inSampleSize
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Takes the larger of the two rounded ratios, which follows the side that overshoots more.
        // For example, 4000x3000 against 1000x1000 gives wRatio 4 and hRatio 3, so the result is
        // 4. The decoder rounds a value that is not a power of two down to one. compressImage only
        // reaches this method with nonzero bounds.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both bounds keeps 1, so it is not downsampled.
        if (height > reqHeight || width > reqWidth) {

            final int wRatio = Math.round((float) width / reqWidth);
            final int hRatio = Math.round((float) height / reqHeight);

            inSampleSize = hRatio > wRatio ? hRatio : wRatio;

        }
        return inSampleSize;
    }

}
