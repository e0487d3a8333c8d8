/*
 * Converts between hex strings and byte arrays for the EMV code. hexStringToBytes strips spaces,
 * uses isHexString to check that an even number of hex digits remains, and then packs them with
 * packHexString. toHexString renders bytes as uppercase pairs through toHexStringRange and
 * appendHexByte, and hexCharAt masks each nibble.
 */
package com.unionpay.cloudpos.impl.emv;

import android.util.Log;

import com.unionpay.cloudpos.impl.POSTerminalImpl;

class StringUtil  {

	static final char []hexDigits = new char []{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	private static final char []blanks = new char []{' ',' ',' ',' ',' ',' ',' ',' '};
	static char hexCharAt( final int digit ){
		// Only the low four bits count, so 0x1A gives 'A' and a sign-extended negative value still
		// indexes inside the table.
		return hexDigits[ digit & 0x0F ];
	}
	
	
	static String removeSpaces( final String string ) ///删除空格
	{
	    if( string == null ) return null ;
	    if( string.length() == 0 ) return "" ;
	    final StringBuffer buffer = new StringBuffer() ;
        for( int i = 0 , length = string.length() ; i < length ; ++i )
        {
            // Only the ASCII space is removed; tabs and other whitespace stay and later fail
            // isHexString.
            if( ' ' == string.charAt( i ) ) continue ;
            buffer.append( string.charAt( i ) ) ;
        }
        return buffer.toString() ;
    }
    
	static byte[] hexStringToBytes( final String hexString ) //hex字符串转成字节
	{
	    if( hexString == null ) return null ;
	    final String str = removeSpaces( hexString ) ;
	    // Bad characters or an odd digit count return null rather than throwing; for example "1A
	    // 2B" yields bytes 1A 2B, while "1A2" yields null.
	    if( isHexString( str , false ) )
	    {
	        return packHexString( str , 0 , str.length() >> 1 ) ;
	    }
	    return null ;
	}

	static byte[] packHexString( final String hexString ,  
						  				final int offset , 
						  				final int length ) //hex字符串打包成字节
	{
	    // length is a byte count, so 2*length characters are read starting at offset.
	    final int bytesNeeded = length ;
	    byte []result = new byte[ bytesNeeded ] ;
	    final int endIndex = bytesNeeded << 1 ;
	    for( int i = 0 ; i < endIndex ; ++i )
	    {
	        // Even positions fill the high nibble and odd ones the low nibble, OR-ed into the
	        // zeroed array, so "A5" gives 10<<4 | 5 = 0xA5. The characters must already be hex
	        // digits, because Character.digit returns -1 otherwise.
	        result[ i >> 1 ] |= Character.digit( hexString.charAt( offset + i ) , 16 ) << 
	                    	( ( i & 1 ) == 1 ? 0 : 4 ) ;
	    }
	    return result ;
	}
	
	private static void appendHexByte( final StringBuffer sb , final byte b )
	{
		    // For b = (byte)0xF3, b>>4 is -1 and masks to 'F', and b masks to '3', giving "F3".
		    sb.append( hexCharAt( b >> 4 ) ) ;
		    sb.append( hexCharAt( b ) ) ;
	}
	
	static String toHexStringRange( final byte []data , 
							  final int startIndex , 
							  final int length , 
							  final boolean addSpace )
	{
	    if( data == null ) return null ;
	    if( data.length == 0 ) return "" ;
	    final StringBuffer sb = new StringBuffer() ;
	    // The byte at startIndex is always written; length works as the exclusive end index, which
	    // is why toHexString passes 0 and data.length.
	    appendHexByte( sb , data[ startIndex ] ) ;
	    for( int i = startIndex + 1 ; i < length ; ++i )
	    {
	        // With addSpace, bytes are separated by single spaces with none trailing, as in "1A
	        // 2B".
	        if( addSpace ) sb.append( " " ) ;
	        appendHexByte( sb , data[ i ] ) ;
	    }
	    return sb.toString() ;
	}
	
	static String toHexString( final byte []data ) /// hex 转换成string
	{
		if(data==null)
			return null;
	    String str = toHexStringRange( data , 0 , data.length , false ) ;
	    Log.i(POSTerminalImpl.tag, "toHexString value:"+str);
	    return str;	
	}	  
    
	static boolean isHexString( final String hexString , final boolean removeSpaces )
	{
	    if( hexString == null || hexString.length() == 0 ) return false ;
	    int count = 0 ;
	    // With removeSpaces false any space fails the check; with true, spaces are skipped and not
	    // counted.
	    for( int i = hexString.length() - 1 ; i >= 0 ; --i )
	    {
	        final char c = hexString.charAt( i ) ;
	        if( c == ' ' )
	        {
	            if( removeSpaces ) continue ;
	            return false ;
	        }
	        if( "1234567890abcdefABCDEF".indexOf( c ) < 0 ) 
	        {
	            return false ;
	        }
	        ++count ;
	    }
	    // Only an even digit count passes, so "1A2", with three digits, is rejected.
	    return ( count & 0x01 ) == 0 ;
	}
}
