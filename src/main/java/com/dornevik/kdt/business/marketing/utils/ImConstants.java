/*
 * Declares a public class that holds an empty nested static class.
 */
package com.dornevik.kdt.business.marketing.utils;

public class ImConstants {

    public static class IMRequestKeyForSocket {
    }
}
