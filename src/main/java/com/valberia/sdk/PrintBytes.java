package com.valberia.sdk;

import android.util.Log;

/**
 * Hex dump of received bytes, for the parsers' logs.
 */
public class PrintBytes {

	/**
	 * Logs the first length bytes of data as hex pairs and returns that text.
	 */
	public static String printData(byte[] data, int length)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length && i < data.length; i++)
		{
			text.append(String.format("%02X ", data[i] & 0xFF));
		}
		Log.d("PrintBytes", text.toString().trim());
		return text.toString().trim();
	}
}
