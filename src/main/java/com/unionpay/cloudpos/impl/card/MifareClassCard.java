/*
 * Declares an empty class for MIFARE Classic cards with no fields or methods.
 */
package com.unionpay.cloudpos.impl.card;

public class MifareClassCard  {
}
