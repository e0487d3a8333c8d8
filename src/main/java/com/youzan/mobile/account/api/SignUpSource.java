/*
 * Lists integer codes for sign-up sources, from 1 to 35. Each SOURCE_n constant holds the value n.
 */
package com.youzan.mobile.account.api;

public class SignUpSource {
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
    public static final int SOURCE_3 = 3;
    public static final int SOURCE_4 = 4;
    public static final int SOURCE_5 = 5;
    public static final int SOURCE_6 = 6;
    public static final int SOURCE_7 = 7;
    public static final int SOURCE_8 = 8;
    public static final int SOURCE_9 = 9;
    public static final int SOURCE_10 = 10;
    public static final int SOURCE_11 = 11;
    public static final int SOURCE_12 = 12;
    public static final int SOURCE_13 = 13;
    /**
     * No constant is defined for 14, so SOURCE_13 is followed directly by SOURCE_15.
     */
    public static final int SOURCE_15 = 15;
    public static final int SOURCE_16 = 16;
    public static final int SOURCE_17 = 17;
    public static final int SOURCE_18 = 18;
    public static final int SOURCE_19 = 19;
    public static final int SOURCE_20 = 20;
    public static final int SOURCE_21 = 21;
    public static final int SOURCE_22 = 22;
    public static final int SOURCE_23 = 23;
    public static final int SOURCE_24 = 24;
    public static final int SOURCE_25 = 25;
    public static final int SOURCE_26 = 26;
    public static final int SOURCE_27 = 27;
    public static final int SOURCE_28 = 28;
    public static final int SOURCE_29 = 29;
    public static final int SOURCE_30 = 30;
    public static final int SOURCE_31 = 31;
    public static final int SOURCE_32 = 32;
    public static final int SOURCE_33 = 33;
    public static final int SOURCE_34 = 34;
    public static final int SOURCE_35 = 35;

    public SignUpSource() {
    }

    public @interface Source {
    }
}
