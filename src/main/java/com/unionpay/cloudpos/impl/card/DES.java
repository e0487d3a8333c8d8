package com.unionpay.cloudpos.impl.card;

public final class DES {
    /**
     * Package-private uppercase hex digit table, indexed 0 to 15.
     */
    final static char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Cannot instantiate this class.
     */
    private DES() {
    }
}
