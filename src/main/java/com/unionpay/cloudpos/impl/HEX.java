/*
 * Holds an uppercase hexadecimal digit table as a private constant in a final class.
 */
package com.unionpay.cloudpos.impl;

public final class HEX {
    private final static char[] hexDigits = "0123456789ABCDEF".toCharArray();    
}
