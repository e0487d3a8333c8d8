/*
 * Defines an identity card value class that holds no fields or methods.
 */
package com.unionpay.cloudpos.idcardreader;

public class IDCard {

}
