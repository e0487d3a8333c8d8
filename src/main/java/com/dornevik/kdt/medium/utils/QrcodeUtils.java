/*
 * Renders text into QR bitmaps, decodes barcodes from image files, and captures views as bitmaps
 * for saving, using ZXing. createQrBitmap encodes with UTF-8 and high error correction, then fills
 * a pixel array where dark modules are opaque black and light ones take the given color.
 * decodeQrFromFile is an RxJava chain: it checks the file on an io thread, loads it downsampled,
 * decodes it with decodeHints, and delivers the text on the main thread. saveViewAsImage joins
 * captureView with BitmapUtil and shows the outcome as a toast.
 */
package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class QrcodeUtils {
    /**
     * Sentinels: passing -999 as the margin keeps ZXing's default quiet zone, and passing it as
     * the color leaves light pixels unset.
     */
    public static int defaultMarginUnset = -999;
    public static int defaultColorUnset = -999;
    /**
     * Filled in the static block below and passed to every decode in decodeQrFromFile.
     */
    public static final Map<DecodeHintType, Object> decodeHints =
            new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> data = new ArrayList<>();
        data.add(BarcodeFormat.AZTEC);
        data.add(BarcodeFormat.CODABAR);
        data.add(BarcodeFormat.CODE_39);
        data.add(BarcodeFormat.CODE_93);
        data.add(BarcodeFormat.CODE_128);
        data.add(BarcodeFormat.DATA_MATRIX);
        data.add(BarcodeFormat.EAN_8);
        data.add(BarcodeFormat.EAN_13);
        data.add(BarcodeFormat.ITF);
        data.add(BarcodeFormat.MAXICODE);
        data.add(BarcodeFormat.PDF_417);
        data.add(BarcodeFormat.QR_CODE);
        data.add(BarcodeFormat.RSS_14);
        data.add(BarcodeFormat.RSS_EXPANDED);
        data.add(BarcodeFormat.UPC_A);
        data.add(BarcodeFormat.UPC_E);
        data.add(BarcodeFormat.UPC_EAN_EXTENSION);
        // ZXing turns on its slower, more thorough search whenever this key is present.
        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // Limiting the formats to these 17 makes MultiFormatReader try only the matching readers.
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, data);
        // Character set used to interpret byte-mode text inside decoded symbols.
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /** Same as {@link #createQrBitmap(String, int, int, int)}. */
    public static Bitmap createQrCode(String data, int size, int margin, int color) throws WriterException {
        return createQrBitmap(data, size, margin, color);
    }

    public static Bitmap createQrBitmap(String data, int size, int margin, int color) throws WriterException {
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets roughly 30% of the symbol be damaged or covered and still decode.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        if (margin != defaultMarginUnset) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        // A null text is encoded as empty. The matrix is size by size unless the code needs more
        // modules than that, in which case it is larger. Example: size 300 gives a 300x300 bitmap.
        BitMatrix matrix = new MultiFormatWriter().encode(data == null ? "" : data, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pix = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // With the color unset, light pixels stay 0, which is fully transparent in ARGB.
                // With a color set, every pixel starts as that color and dark modules then
                // overwrite it with black.
                if (color != defaultColorUnset) {
                    pix[y * width + x] = color;
                }
                if (matrix.get(x, y)) {
                    pix[y * width + x] = 0xff000000;
                }
            }
        }

        // ARGB_4444 uses half the memory of ARGB_8888 but keeps only 4 bits per channel, so a
        // custom light color is quantized.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static void saveViewAsImage(Context context, View view) {
        // The toast reports only the boolean result of saving and gives no further detail on
        // failure.
        if (BitmapUtil.saveBitmapAndScan(context, captureView(view))) {
            ToastUtils.showResToast(context, com.dornevik.kdt.medium.R.string.save_ok);
        } else {
            ToastUtils.showResToast(context, com.dornevik.kdt.medium.R.string.save_failed);
        }
    }

    public static io.reactivex.Observable<String> decodeQrFromFile(final String path) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // A missing path or a directory signals an error, so the decode steps never run.
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    e.onNext(file);
                } else {
                    e.onError(new RuntimeException("Image not exits"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).map(new Function<File, Bitmap>() {
            @Override
            public Bitmap apply(File file) throws Exception {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the dimensions. Example: 1200 wide by 900 high gives
                // min(2, 3) = 2, so inSampleSize 2 loads 600x450. Android rounds the sample size
                // down to a power of two, and sides under 400 px keep a scale of 1.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), opts);
                int scale = Math.min(opts.outHeight / 400, opts.outWidth / 400);
                opts.inSampleSize = (scale > 0) ? scale : 1;
                opts.inJustDecodeBounds = false;
                // If the file is not a decodable image, decodeFile returns null, and RxJava's map
                // turns a null result into an error.
                return BitmapFactory.decodeFile(file.getPath(), opts);
            }
        }).map(new Function<Bitmap, String>() {
            @Override
            public String apply(Bitmap image) throws Exception {
                int width = image.getWidth();
                int height = image.getHeight();
                int[] data = new int[width * height];
                image.getPixels(data, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                // decode throws NotFoundException when no barcode is found, and it reaches the
                // subscriber on the main thread as onError.
                return new MultiFormatReader().decode(bitmap, decodeHints).getText();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Bitmap captureView(View v) {
        // Precondition: the view has been measured with a nonzero size, since createBitmap rejects
        // a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(),
                v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            return null;
        }
        Canvas canvas = new Canvas(bmp);
        // draw renders the view's current content, children included, onto the bitmap without
        // needing a window.
        v.draw(canvas);
        return bmp;
    }
}
