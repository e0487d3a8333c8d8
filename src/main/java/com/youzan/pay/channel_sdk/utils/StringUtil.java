/*
 * String helpers that test for null or empty and right-pad a string to a target length. The
 * padRight overloads end in the String version, which repeats the pad string cyclically and cuts
 * it at exactly the needed length.
 */
package com.youzan.pay.channel_sdk.utils;

public class StringUtil {
    public static boolean isEmpty(String src)
    {
        // Both null and "" count as empty; a string of spaces does not.
        return (null == src || src.length() == 0);
    }

    public static boolean isNotEmpty(String src)
    {
        return (null != src && src.length() > 0);
    }

    public static String padRight(String source, int size)
    {
        return padRight(source, size, ' ');
    }

    public static String padRight(String source, int size, char padChar)
    {
        if (null == source)
        {
            return null;
        }
        else
        {
            // The char version checks the length itself, so an input already long enough is
            // returned as the same instance without building a pad string.
            int charsToPad = size - source.length();

            if (charsToPad <= 0)
            {
                return source;
            }
            else
            {
                return padRight(source, size, String.valueOf(padChar));
            }
        }
    }

    private abstract static class WordTokenizer
    {
    }

    private static final WordTokenizer primaryTokenizer;
    private static final WordTokenizer secondaryTokenizer;
    private static final WordTokenizer tertiaryTokenizer;
    private static final WordTokenizer quaternaryTokenizer;

    static
    {
        primaryTokenizer = new WordTokenizer() {};
        secondaryTokenizer = new WordTokenizer() {};
        tertiaryTokenizer = new WordTokenizer() {};
        quaternaryTokenizer = new WordTokenizer() {};
    }

    /**
     * A null source returns null, and a null or empty pad string becomes one space. A source at or
     * over size is returned unchanged, not truncated. For padRight("AB", 7, "xy"), 5 chars are
     * needed, more than the pad length 2, so the loop fills x,y,x,y,x and gives "ABxyxyx";
     * padRight("AB", 3, "xyz") takes the prefix "x" and gives "ABx".
     */
    public static String padRight(String source, int size, String padString)
    {
        if (null == source)
        {
            return null;
        }
        else if (null == padString || padString.length() == 0)
        {
            padString = " ";
        }

        final int padStringLength = padString.length();
        final int charsToPad = size - source.length();
        if (charsToPad <= 0)
        {
            return source;
        }
        else if (charsToPad == padStringLength)
        {
            return source + padString;
        }
        else if (charsToPad < padStringLength)
        {
            return source + padString.substring(0, charsToPad);
        }
        else
        {
            final char[] padding = new char[charsToPad];
            final char[] padChars = padString.toCharArray();
            for (int i = 0; i < charsToPad; i++)
            {
                // i % padStringLength cycles through the pad characters from the start.
                padding[i] = padChars[i % padStringLength];
            }
            return source + new String(padding);
        }
    }
}
