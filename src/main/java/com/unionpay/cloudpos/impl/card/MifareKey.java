/*
 * Holds a MIFARE key, initialized to the platform constant MifareClassic.KEY_DEFAULT.
 */
package com.unionpay.cloudpos.impl.card;

import android.nfc.tech.MifareClassic;

public class MifareKey {
	private byte[] key = MifareClassic.KEY_DEFAULT;
}
