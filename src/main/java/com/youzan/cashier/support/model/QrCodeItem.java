/*
 * Builds the bytes for a QR code, chosen by printer class. Sprt58Printer subclasses get the raw
 * content. Sprt80Printer and IprtPrinter subclasses get one vendor command from buildQrCommand.
 * BTPrinter subclasses get an ESC sequence from ESCHelper, and other printers get the raw content.
 * Size and ErrorLevel ordinals index the four parallel tables, so the enums and tables must keep
 * four entries in matching order. encodeToBitmap renders the text with ZXing and is also used by
 * ImageItem.
 */
package com.youzan.cashier.support.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.oem.iprt.IprtPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.oem.sprt.Sprt80Printer;
import com.youzan.cashier.support.utils.ByteUtil;
import com.youzan.cashier.support.utils.ESCHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrCodeItem implements IPrintItem {
    /**
     * Indexed by Size.ordinal(); the default Q selects the third entry.
     */
    public static final int[] sizeCodes = new int[]{0x01, 0x04, 0x06, 0x08};
    public static final int[] sizeModules = new int[]{0x01, 0x03, 0x05, 0x06};
    /**
     * Indexed by ErrorLevel.ordinal(), like levelCodes below.
     */
    public static final int[] levelIndexes = new int[]{0, 1, 2, 3};
    public static final int[] levelCodes = new int[]{0x4c, 0x4d, 0x51, 0x48};
    private String content;
    private Size size;
    private ErrorLevel errorLevel;

    /**
     * Both size and error level start at Q.
     */
    public QrCodeItem(String content) {
        this.size = Size.Q;
        this.errorLevel = ErrorLevel.Q;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public Size getSize() {
        return size;
    }

    /**
     * @param data content
     * @param size module size
     * @param ecc  error correction level as 'L', 'M', 'Q' or 'H'
     * @return printer commands
     */
    public static byte[] buildQrCommand(String data, int size, int ecc) {

        // The content length is split into a low and a high byte: 300 bytes give pL 44 and pH 1.
        // Every getBytes() call here uses the platform default charset.
        byte pL = (byte) (data.getBytes().length % 256);
        byte pH = (byte) (data.getBytes().length / 256);

        byte[] header = new byte[]{0x1D, 0x5A, 0x02, 0x1B, 0x5A, 0x00, (byte) ecc, (byte) size, pL, pH};

        return ByteUtil.concat(header, data.getBytes());
    }

    /**
     * The order is size, error level, data, then print. On an exception the trace is printed and
     * whatever was already written is returned.
     */
    public static byte[] buildEscQrCommand(String data, int size, int ecc) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(ESCHelper.setQrSize(size));
            stream.write(ESCHelper.setQrErrorLevel(ecc));
            stream.write(ESCHelper.storeQrData(data));
            stream.write(ESCHelper.printQrCode(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    public QrCodeItem setSize(@NonNull Size size) {
        this.size = size;
        return this;
    }

    public QrCodeItem setErrorLevel(@NonNull ErrorLevel level) {
        this.errorLevel = level;
        return this;
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class<? extends IPrinter> printerClass, Format format, IPrinter.Protocol protocol) {
        // This check runs first, so a class matching several branches is handled here.
        if (Sprt58Printer.class.isAssignableFrom(printerClass)) {
            return content.getBytes();
        } else if (Sprt80Printer.class.isAssignableFrom(printerClass) || IprtPrinter.class.isAssignableFrom(printerClass)) {
            return buildQrCommand(content, sizeModules[size.ordinal()], levelCodes[errorLevel.ordinal()]);
        } else if (BTPrinter.class.isAssignableFrom(printerClass)) {
            return buildEscQrCommand(content, sizeCodes[size.ordinal()], levelIndexes[errorLevel.ordinal()]);
        }
        return content.getBytes();
    }

    /**
     * The UTF-8 hint encodes non-ASCII text as UTF-8. Set modules become 0 and others white.
     * RGB_565 has no alpha, so 0 renders black. A WriterException returns null.
     */
    public static Bitmap encodeToBitmap(String text, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hintMap = new HashMap<>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hintMap);
            int[] colors = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        colors[y * width + x] = 0;
                    } else {
                        colors[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum Size {
        L, M, Q, H
    }

    public enum ErrorLevel {
        L, M, Q, H
    }
}
