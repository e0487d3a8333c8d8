/*
 * Converts between hexadecimal strings and byte arrays at two characters per byte, with uppercase
 * output; for even-length strings of hex digits the two methods undo each other.
 */
package com.unionpay.cloudpos.impl.card;

/**
 * HEX string and byte array conversion utilities.
 */
public final class HEX {    
    private final static char[] hexDigits = "0123456789ABCDEF".toCharArray();    
    
    /**
     * Convert hex string to byte array.
     */
    public static byte[] hexStringToBytes(final String hex) {                    
        final String newHex = hex.toUpperCase() ;
        // Each byte takes two characters, so an odd trailing character is dropped; for example
        // "ABC" yields one byte.
        final int size = newHex.length() / 2;
        int i = 0;
        int count = 0;
        byte[] value = new byte[size];
        while (count < size) {
            // Digits are mapped by arithmetic alone, so after uppercasing the input must hold only
            // 0-9 or A-F; for example "1a" gives (1<<4)|10 = 0x1A.
            int m = newHex.charAt(i++);
            if (m <= '9') {
                m -= '0';
            } else {
                m -= 'A';
                m += 10;
            }
            m = m << 4;
            int l = newHex.charAt(i++);
            if (l <= '9') {
                l -= '0';
            } else {                
                l -= 'A';
                l += 10;
            }
            value[count] = (byte) (m | l);            
            count += 1;
        }
        return value;
    }
    
    /**
     * Convert byte array to hex string.
     */
    public static String bytesToHexString(final byte[] bArray) {
        // Null gives null, and an empty array gives an empty string.
        if(bArray == null)
            return null;
        final int size = bArray.length;
        int j = 0;
        final char[] buffer = new char[ size * 2 ];
        for (int i = 0; i < size; i++) {            
            final int idx8Bits = (int)bArray[i];           
            // The cast sign-extends negative bytes and the mask keeps only the nibble: for 0xFF
            // the int is -1, -1>>4 is -1, masked to 15, giving "FF".
            final int idx4Bits = (idx8Bits >> 4) & 0x0F;          
            buffer[j++] = hexDigits[idx4Bits];            
            final int idx4Bits0 = (idx8Bits >> 0) & 0x0F;            
            buffer[j++] = hexDigits[idx4Bits0];
        }
        final String outs = new String(buffer);
        return outs;                
    }
}
