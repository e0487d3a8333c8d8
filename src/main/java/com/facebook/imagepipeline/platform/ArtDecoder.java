/*
 * Decodes encoded images into bitmaps taken from a bitmap pool, optionally decoding only a
 * rectangle. Each public entry first runs a bounds-only pass to build decode options, then passes
 * a stream to the protected decoder. That decoder takes a pooled bitmap sized for the target, sets
 * it as inBitmap and borrows a 16 KB scratch buffer from d. If decoding throws a RuntimeException
 * and the config was not ARGB_8888, the whole call is repeated once with ARGB_8888. The
 * length-limited entry caps the stream at length bytes and, when isJpegComplete is false, appends
 * the two bytes in b to the stream.
 */
package com.facebook.imagepipeline.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.v4.util.Pools;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.VisibleForTesting;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.streams.LimitedInputStream;
import com.facebook.common.streams.TailAppendingInputStream;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes images on Android 5.0 and above using {@link android.graphics.BitmapFactory}.
 */
@TargetApi(21)
public class ArtDecoder implements PlatformDecoder {
  private static final Class<?> a = ArtDecoder.class;
  // JPEG end-of-image marker
  private static final byte[] b = new byte[] {(byte) 0xff, (byte) 0xd9};

  /**
   * Supplies the bitmaps reused as inBitmap, takes them back when a decode fails, and is passed
   * along with each successful result.
   */
  private final BitmapPool c;

  // Pool of 16K temporary decode buffers, preallocated in the constructor
  @VisibleForTesting
  final Pools.SynchronizedPool<ByteBuffer> d;

  public ArtDecoder(BitmapPool bitmapPool, int maxNumThreads,
      Pools.SynchronizedPool byteBufferPool) {
    this.c = bitmapPool;
    this.d = byteBufferPool;
    // Seeds one buffer per thread so up to maxNumThreads concurrent decodes can each acquire one
    // without allocating.
    for (int i = 0; i < maxNumThreads; ++i) {
      this.d.release(ByteBuffer.allocate(16 * 1024));
    }
  }

  @Override
  public CloseableReference<Bitmap> a(
      final EncodedImage encodedImage,
      final Bitmap.Config bitmapConfig,
      final Rect regionToDecode) {
    BitmapFactory.Options options = a(encodedImage, bitmapConfig);
    // The retried call passes ARGB_8888, so its own flag is false and a second failure is rethrown
    // instead of recursing again.
    boolean retryWithArgb8888 = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
    try {
      return a(encodedImage.m(), options, regionToDecode);
    } catch (RuntimeException re) {
      if (retryWithArgb8888) {
        // Retry decoding with Bitmap.Config.ARGB_8888
        return a(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode);
      } else {
        throw re;
      }
    }
  }

  @Override
  public CloseableReference<Bitmap> a(
      final EncodedImage encodedImage,
      final Bitmap.Config bitmapConfig,
      final Rect regionToDecode,
      final int length) {
    final boolean isJpegComplete = encodedImage.e(length);
    BitmapFactory.Options options = a(encodedImage, bitmapConfig);
    InputStream jpegDataStream = encodedImage.m();
    Preconditions.a(jpegDataStream);
    // The stream is wrapped only when p() exceeds length, for example 5000 against 3000 gives a
    // stream that stops after 3000 bytes.
    if (encodedImage.p() > length) {
      jpegDataStream = new LimitedInputStream(jpegDataStream, length);
    }
    InputStream forceEOIisInputStream = isJpegComplete ?
        jpegDataStream :
        new TailAppendingInputStream(jpegDataStream, b);
    boolean retryWithArgb8888 = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
    try {
      return a(forceEOIisInputStream, options, regionToDecode);
    } catch (RuntimeException re) {
      // The retry goes through the three-argument overload, so the retried decode reads without
      // the length cap or the appended tail.
      if (retryWithArgb8888) {
        // Retry decoding with Bitmap.Config.ARGB_8888
        return a(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode);
      } else {
        throw re;
      }
    }
  }

  /**
   * @param inputStream encoded image data
   * @param options options configured to size the bitmap properly
   * @param regionToDecode if non-null, only this region is decoded into the bitmap
   * @return a closeable reference of the requested bitmap
   */
  protected CloseableReference<Bitmap> a(
      final InputStream inputStream,
      final BitmapFactory.Options options,
      final Rect regionToDecode) {
    Preconditions.a(inputStream);
    // Without a region the pooled bitmap is sized from the bounds pass; with one, from the region,
    // so a 100x50 rectangle gives width 100 and height 50.
    int width = options.outWidth, height = options.outHeight;
    if (regionToDecode != null) {
      width = regionToDecode.width();
      height = regionToDecode.height();
    }
    int sizeInBytes = BitmapUtil.a(width, height, options.inPreferredConfig);
    final Bitmap bitmap = c.get(sizeInBytes);
    if (bitmap == null) {
      throw new NullPointerException("BitmapPool.get returned null");
    }

    options.inBitmap = bitmap;
    ByteBuffer byteBuffer = d.acquire();
    // The pool is empty when more decodes run at once than buffers were seeded; the fresh buffer
    // is released into the pool in the finally block.
    if (byteBuffer == null) {
      byteBuffer = ByteBuffer.allocate(16 * 1024);
    }

    Bitmap regionDecodedBitmap = null;
    try {
      options.inTempStorage = byteBuffer.array();

      BitmapRegionDecoder bitmapRegionDecoder = null;

      if (regionToDecode != null) {
        try {
          // The pooled bitmap is reshaped to the region's size and config so decodeRegion can
          // write into it through inBitmap.
          bitmap.reconfigure(width, height, options.inPreferredConfig);
          // Falls back to a full decode if the region decoder fails with an IOException
          bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);
          regionDecodedBitmap = bitmapRegionDecoder.decodeRegion(regionToDecode, options);
        } catch (IOException ioe) {
          FLog.b(a, "Could not decode region %s, decoding full bitmap instead.",
              regionToDecode);
        } finally {
          if (bitmapRegionDecoder != null) {
            bitmapRegionDecoder.recycle();
          }
        }
      }
      // Still null when no region was requested or the region decoder hit an IOException, so the
      // full stream is decoded.
      if (regionDecodedBitmap == null) {
        regionDecodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
      }
    } catch (IllegalArgumentException iae) {
      // The pooled bitmap goes back to the pool and the stream is reset and decoded with default
      // options into a new bitmap that is not pooled; a null result or an IOException from reset
      // rethrows the original exception.
      c.release(bitmap);

      try {
        inputStream.reset();
        Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream);
        if (bitmap2 == null) {
          throw iae;
        }
        return CloseableReference.a(bitmap2, SimpleBitmapReleaser.a());
      } catch (IOException ioe) {
        throw iae;
      }
    } catch (RuntimeException re) {
      c.release(bitmap);
      throw re;
    } finally {
      // The scratch buffer returns to the pool on every path, including the fallback return and
      // rethrows.
      d.release(byteBuffer);
    }

    // A different instance means the decoder did not write into the pooled bitmap, so both bitmaps
    // are freed and the call fails.
    if (bitmap != regionDecodedBitmap) {
      c.release(bitmap);
      regionDecodedBitmap.recycle();
      throw new IllegalStateException();
    }

    return CloseableReference.a(regionDecodedBitmap, c);
  }

  /**
   * The bounds-only pass reads dimensions without allocating pixels; a width or height of -1 means
   * BitmapFactory could not read the header. The options are then switched to a real decode, with
   * inMutable set so the decoded bitmap can be the reused inBitmap.
   */
  private static BitmapFactory.Options a(
      final EncodedImage encodedImage,
      final Bitmap.Config bitmapConfig) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = encodedImage.o();
    options.inJustDecodeBounds = true;

    BitmapFactory.decodeStream(encodedImage.m(), null, options);
    if (options.outWidth == -1 || options.outHeight == -1) {
      throw new IllegalArgumentException();
    }

    options.inJustDecodeBounds = false;
    options.inDither = true;
    options.inPreferredConfig = bitmapConfig;
    options.inMutable = true;
    return options;
  }
}
