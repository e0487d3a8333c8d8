/*
 * Saves a list by marshalling it into a Parcel and writing the bytes to a temporary file that is
 * then renamed over the key's file. Loading reads the whole file back into a Parcel. The static
 * space set by start picks the folder for every later call, and start, save and load synchronize
 * on the class. Crc64Long turns a string into a 64-bit value that can serve as a key.
 */
package cn.zenvavan.wall.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Lists of Parcelables kept in files, one file per 64-bit key, under a folder of the app's files
 * named by {@link #start}.
 */
public class CacheService2 {
    private static final long POLY64_REV = 0xC96C5795D7870F42L;
    private static final long[] CRC_TABLE = new long[256];

    static {
        // Each entry is i shifted right eight times, with POLY64_REV XORed in whenever the bit
        // shifted out is 1; this is the reflected byte-at-a-time table.
        for (int i = 0; i < 256; i++) {
            long v = i;
            for (int j = 0; j < 8; j++) {
                v = (v & 1) != 0 ? (v >>> 1) ^ POLY64_REV : v >>> 1;
            }
            CRC_TABLE[i] = v;
        }
    }

    /**
     * Shared by all callers, so calls made before any start use the "default" folder.
     */
    private static String space = "default";

    /** Picks the folder (by name) that later saves and loads use. */
    public static synchronized void start(Context ctx, String name) {
        space = name;
        dir(ctx).mkdirs();
    }

    /** CRC-64 (ECMA-182, reflected) of the key's UTF-8 bytes. */
    public static long Crc64Long(String key) {
        // The register starts as all ones and is inverted again on return.
        long crc = ~0L;
        for (byte b : key.getBytes(Charset.forName("UTF-8"))) {
            // The low byte of crc XOR the input byte indexes the table, and & 0xFF keeps a
            // negative byte in the range 0 to 255.
            crc = CRC_TABLE[(int) ((crc ^ b) & 0xFF)] ^ (crc >>> 8);
        }
        return ~crc;
    }

    public static synchronized void saveDataList2Cache(Context ctx, long key, ArrayList<? extends Parcelable> list)
            throws IOException {
        Parcel parcel = Parcel.obtain();
        byte[] data;
        try {
            // writeList records each element's type, which is what lets readArrayList rebuild them
            // with this class's loader.
            parcel.writeList(list);
            data = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        File dir = dir(ctx);
        dir.mkdirs();
        // Writing under a .tmp name first means a failed write never leaves partial data under the
        // key's real name.
        File tmp = new File(dir, Long.toHexString(key) + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file(ctx, key))) {
            throw new IOException("cannot replace " + file(ctx, key));
        }
    }

    /** The list saved under key, or null when nothing is saved. */
    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<Parcelable> loadCachedDataList(Context ctx, long key) throws IOException {
        File f = file(ctx, key);
        // A missing file yields null, which is distinct from a saved empty list.
        if (!f.isFile()) {
            return null;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(f);
        try {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] data = buf.toByteArray();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it must be rewound before reading.
            parcel.setDataPosition(0);
            return parcel.readArrayList(CacheService2.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    private static File dir(Context ctx) {
        // The folder follows space, so the same key under two different names lands in two
        // separate files.
        return new File(ctx.getFilesDir(), "cache2/" + space);
    }

    private static File file(Context ctx, long key) {
        // Named by the key in lowercase hex without leading zeros: 255 becomes "ff", and a
        // negative key gives 16 digits.
        return new File(dir(ctx), Long.toHexString(key));
    }
}
