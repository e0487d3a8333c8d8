/*
 * Builds random strings of ASCII letters and digits, picking each character uniformly with a new
 * java.util.Random on every call.
 */
package com.dornevik.kdt.overview.util;

import java.util.Random;

public class AnalyticsUtils {

    private static char[] alphanumericChars() {
        StringBuilder sb = new StringBuilder();
        sb.append("qwertyuiopasdfghjklzxcvbnm");
        sb.append("qwertyuiopasdfghjklzxcvbnm".toUpperCase());
        sb.append("1234567890");

        return sb.toString()
                .toCharArray();
    }

    public static String randomString(int size) {

        char[] characters = alphanumericChars();

        Random random = new Random();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {

            // The index runs from 0 to 61 over the 62 characters, and a size of 0 or less returns
            // an empty string.
            int character = random.nextInt(characters.length);

            sb.append(characters[character]);

        }

        return sb.toString();
    }
}
