/*
 * Integer source codes; signUp takes one through its annotated source parameter and sends it as a
 * decimal string.
 */
package com.youzan.mobile.account.api;

public @interface AccountSource {
    /**
     * Each constant's value equals its numeric suffix; the declared values are 1 to 39 except 14,
     * plus 51.
     */
    int SOURCE_1 = 1;
    int SOURCE_2 = 2;
    int SOURCE_3 = 3;
    int SOURCE_4 = 4;
    int SOURCE_5 = 5;
    int SOURCE_6 = 6;
    int SOURCE_7 = 7;
    int SOURCE_8 = 8;
    int SOURCE_9 = 9;
    int SOURCE_10 = 10;
    int SOURCE_11 = 11;
    int SOURCE_12 = 12;
    int SOURCE_13 = 13;
    int SOURCE_15 = 15;
    int SOURCE_16 = 16;
    int SOURCE_17 = 17;
    int SOURCE_18 = 18;
    int SOURCE_19 = 19;
    int SOURCE_20 = 20;
    int SOURCE_21 = 21;
    int SOURCE_22 = 22;
    int SOURCE_23 = 23;
    int SOURCE_24 = 24;
    int SOURCE_25 = 25;
    int SOURCE_26 = 26;
    int SOURCE_27 = 27;
    int SOURCE_28 = 28;
    int SOURCE_29 = 29;
    int SOURCE_30 = 30;
    int SOURCE_31 = 31;
    int SOURCE_32 = 32;
    int SOURCE_33 = 33;
    int SOURCE_34 = 34;
    int SOURCE_35 = 35;
    int SOURCE_36 = 36;
    int SOURCE_37 = 37;
    int SOURCE_38 = 38;
    int SOURCE_39 = 39;
    int SOURCE_51 = 51;
}
