package com.zendalor.inrange.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns an image sent as hex text back into a Bitmap. Returns null when the bytes are not an
 * image.
 */
public class HexStringToBitMapConvertor {

    public static Bitmap convert(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
