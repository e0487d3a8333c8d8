/*
 * Converts between comma-joined text and lists, and between delimited text and long arrays. join
 * builds one comma-separated string, while splitToLongArray splits by a regular expression and
 * parses each piece, keeping the array the same length as the number of pieces.
 */
package com.youzan.bizperm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    /**
     * @see String#split(String) 的逆操作
     */
    public static String join(@NonNull List list, @Nullable String split) {
        // The separator written is always ","; split is only put in place of null elements. For
        // example, [1, null, 3] with "-" gives "1,-,3". An empty first item leaves the buffer
        // empty, so ["", "b"] gives "b" with no comma.
        StringBuffer buffer = new StringBuffer();
        for (Object obj : list) {
            if (obj == null) {
                obj = split;
            }
            if (buffer.length() == 0) {
                buffer.append(obj);
            } else {
                buffer.append(",");
                buffer.append(obj);
            }
        }

        return buffer.toString();
    }

    /**
     * @see String#split(String) )
     */
    public static long[] splitToLongArray(@NonNull String str, @NonNull String regexp) {
        // A null or empty string returns an empty array before split is reached.
        if (TextUtils.isEmpty(str)) {
            return new long[0];
        }

        // regexp is a regular expression, so "." or "|" must be escaped. String.split drops
        // trailing empty pieces, so "1,2,," gives two pieces.
        String[] parts = str.split(regexp);
        long[] longs = new long[parts.length];

        for (int i = 0; i < parts.length; i++) {
            try {
                // A piece that fails to parse leaves 0 at its index; for example, "1,x,3" split on
                // "," gives [1, 0, 3].
                longs[i] = Long.parseLong(parts[i]);
            } catch (NumberFormatException e) {
                // nop
            }
        }

        return longs;
    }
}
