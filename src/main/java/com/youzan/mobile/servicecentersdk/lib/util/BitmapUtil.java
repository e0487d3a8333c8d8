/*
 * Decodes, scales, compresses and writes image files. compressImage decodes a source image, either
 * in full or down-sampled to a requested size. It then writes a JPEG whose quality drops as the
 * source file grows past a size limit. saveBitmap and scaleBitmap serve the save runnables, which
 * report through onBitmapSaveListener.
 */
package com.youzan.mobile.servicecentersdk.lib.util;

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
	 * save bitmap object and del the file
	 */
	public static File saveBitmap(String f, Bitmap b) {
		File file = new File(f);
		// Marks the file for deletion when the VM exits, so the saved image does not outlive the
		// process.
		file.deleteOnExit();
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 100, fout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			fout.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Default maximum width that ScaleAndSaveRunnable passes to scaleBitmap. It is a public
	 * mutable static.
	 */
	public static int maxSize = 400;

	/**
	 * Only the width is bounded. An 800x600 image with a limit of 400 gives a factor of 0.5 and a
	 * 400x300 result. A 300x2000 image is copied at scale 1, unchanged in size.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSizeValue) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float value = 1.0f;

		if (w > maxSizeValue) {
			value = maxSizeValue / (float) w;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(value, value);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;

	}


	 /**
     * 压缩图片并写入输出路径 注意：内部无组件，可以在线程里调用。
     *
     * @return 图片的完整地址
     */
    public static String compressImage(final String template, final String outputPath, int maximumSize, int reqWidth, int reqHeight) {
        String imagePath = Uri.parse(template).getPath();

        if (imagePath == null) {
            return "";
        }

        Bitmap bitmap = null;
        // Down-sampling is used only when both requested dimensions are nonzero. This also keeps
        // calculateInSampleSize from dividing by zero.
        if (reqWidth != 0 && reqHeight != 0) {
            bitmap = decodeSampledBitmap(imagePath, reqWidth, reqHeight);
        } else {
            bitmap = decodeBitmap(imagePath);
        }

        if (bitmap == null) {
            return "";
        }

        FileOutputStream stream = null;
        boolean success = true;
        try {
            stream = new FileOutputStream(outputPath);
            int quality = 90;
            // maximumSize is in kilobytes, checked against the source file, not the decoded
            // bitmap. With a limit of 200 and a 400 KB source, quality = 0.9 * 204800 / 409600 *
            // 100 = 45. Sources under the limit keep quality 90.
            if (FileUtils.getFileLength(imagePath) / 1024 >= maximumSize) {
                quality = (int) (0.9D * (maximumSize * 1024) / FileUtils.getFileLength(imagePath) * 100);
            }
            // A failed decode has already returned "", so bitmap is not null here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (FileNotFoundException e) {
            success = false;
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        bitmap = null;

        // Returns "" when the output file could not be opened. Otherwise it returns the output
        // path.
        if (!success) {
            return "";
        }

        return outputPath;
    }

	/**
	 * Decodes the whole file at full size as ARGB_8888 through its file descriptor. It returns
	 * null when the file cannot be opened or decoded.
	 */
	public static Bitmap decodeBitmap(String filePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File file = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			if (fis != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes twice. The first pass reads only the dimensions into options. The second decodes
	 * pixels with the sample size computed from them.
	 */
	public static Bitmap decodeSampledBitmap(String path, int width, int height) {

		// First decode with inJustDecodeBounds = true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width, height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);

	}

	/**
	 * Uses the larger of the rounded height and width ratios. For a 4000x3000 image and a
	 * 1000x1000 request, the ratios are 3 and 4, so the result is 4. BitmapFactory rounds
	 * non-power-of-two sample sizes down. Images already within both bounds get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round(height / (float) reqHeight);
			final int widthRatio = Math.round(width / (float) reqWidth);

			// Choose the largest ratio as inSampleSize value
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;

	}

	/**
	 * The save runnables call this listener on the activity's UI thread.
	 */
	public interface onBitmapSaveListener {
		public void onSaveSuccess(File file);

		void onSaveFailed();
	}

}
