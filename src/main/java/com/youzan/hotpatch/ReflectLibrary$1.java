/*
 * Orders ABI name strings so that higher-priority entries of ReflectLibrary.ABI sort first. Names
 * are lower-cased in the US locale before matching.
 */
package com.youzan.hotpatch;

import java.util.Comparator;
import java.util.Locale;

final class ReflectLibrary$1 implements Comparator<String> {


    @Override
    public int compare(String one, String sec) {
        if (one.equals(sec)) {
            return 0;
        }
        ReflectLibrary.ABI[] abis = ReflectLibrary.ABI.values();
        // A name absent from the table keeps -1, so it sorts after every known ABI, including
        // UNKNOWN at 0.
        int onePriority = -1;
        int secPriority = -1;
        for (ReflectLibrary.ABI abi : abis) {
            if (abi.name.equals(one.toLowerCase(Locale.US))) {
                onePriority = abi.priority;
            }
            if (abi.name.equals(sec.toLowerCase(Locale.US))) {
                secPriority = abi.priority;
            }
            if (onePriority != -1 && secPriority != -1) {
                break;
            }
        }
        // Subtracting one's priority from sec's sorts by descending priority. For example,
        // arm64-v8a (8) against armeabi (6) gives 6 - 8 = -2, so arm64-v8a comes first.
        return secPriority - onePriority;
    }
}
