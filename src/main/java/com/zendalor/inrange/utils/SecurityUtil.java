package com.zendalor.inrange.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a reading before upload: AES/CBC/PKCS5Padding with the key shared with the server and
 * a fresh random IV, sent as Base64 of the IV followed by the ciphertext.
 */
public class SecurityUtil {
    private static final byte[] KEY = "InRangeUploadKey".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    public String EncryptData(String data) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] body = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, body, 0, iv.length);
            System.arraycopy(encrypted, 0, body, iv.length, encrypted.length);
            return Base64.encodeToString(body, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
