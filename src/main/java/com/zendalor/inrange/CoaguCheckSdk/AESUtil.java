package com.zendalor.inrange.CoaguCheckSdk;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the meter records. A record is 44 encrypted bytes followed by a 16-byte IV, so the
 * cipher must keep the length: AES in counter mode without padding, with the IV as the initial
 * counter block. The key length (16, 24 or 32 bytes) selects AES-128, -192 or -256.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    public static byte[] decBytes(byte[] encrypted, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }
}
