package com.zendalor.inrange.CoaguCheckSdk;

import java.math.BigInteger;
import java.util.Arrays;

public class ConversionUtils
{
	/**
	 * BigInteger.intValue keeps only the low 32 bits of a longer value.
	 */
	public static int bytesToInt(byte array[]) 
	{
		String hexValue = CoaguChekBLEDevice.byteArrayToHex(array);
			
		BigInteger b = new BigInteger(hexValue, 16);
		
		return b.intValue();
	}

	public static float bytesTofloat(byte array[])
	{
		String hexValue = CoaguChekBLEDevice.byteArrayToHex(array);

		BigInteger b = new BigInteger(hexValue, 16);

		return b.floatValue();
	}
	
	/**
	 * The first two parts are the last two bytes, last byte first. The third part is the bytes
	 * before them, also last byte first, read as one number, so at least three bytes are needed.
	 */
	public static String getSoftVersion(byte[] array)
	{
		byte rev[] = reverseBytes(array);
		return String.valueOf(rev[0] & 0xFF) + "." + String.valueOf(rev[1] & 0xFF) + "." + bytesToInt(Arrays.copyOfRange(rev, 2, rev.length)) ;
	}
	
	/**
	 * Expects an even-length hex string, two characters per byte, e.g. "0aff" gives {0x0A, (byte)
	 * 0xFF}.
	 */
	public static byte[] hexStringToByteArray(String s) 
	{
	    int len = s.length();
	    
	    byte[] data = new byte[len / 2];
	    
	    for (int i = 0; i < len; i += 2) 
	    {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i + 1), 16));
	    }
	    
	    return data;
	}

	/**
	 * Returns a new array and leaves the input unchanged.
	 */
	public static byte[] reverseBytes(byte[] bytes){
        byte[] rev_bytes = new byte[bytes.length];
        int k = rev_bytes.length - 1;
        for(int i = 0 ; i < rev_bytes.length; i ++){
            rev_bytes[i] = bytes[k];
            k = k - 1;
        }
       return rev_bytes;
    }
	
}
