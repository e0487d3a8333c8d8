/*
 * Checked exception that stores its own message string and returns it from getMessage.
 */
package com.talrivio.kivvidevicessdk;

public class KvException extends Exception
{
	String message;
	public KvException(String message) 
	{
		this.message = message;
	}
	public String getMessage() 
	{
		return message;
	}

}
