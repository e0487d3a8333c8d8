/*
 * Holds a private static three-byte buffer shared by all users of the class.
 */
package com.unionpay.cloudpos.impl.emv;

class UTF8Util {

	private static byte[] buffer = new byte[3] ;	
}
