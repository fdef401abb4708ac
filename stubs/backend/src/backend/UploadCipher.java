// Stand-in for the clinic's server (stubs/backend): the scheme of the reading uploads, the same one
// the app's utils.SecurityUtil.EncryptData uses. Base64 (standard, no line breaks) of a 16-byte random
// IV followed by the AES/CBC/PKCS5Padding ciphertext of the UTF-8 text; the key is the 16 ASCII bytes
// of the seed's "uploadKey".
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class UploadCipher {

    private final SecretKeySpec key;

    UploadCipher(String asciiKey) {
        this.key = new SecretKeySpec(asciiKey.getBytes(StandardCharsets.US_ASCII), "AES");
    }

    String decrypt(String body) throws GeneralSecurityException {
        byte[] all = Base64.getDecoder().decode(body.trim());
        if (all.length < 32) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + ct.length);
        System.arraycopy(ct, 0, all, 16, ct.length);
        return Base64.getEncoder().encodeToString(all);
    }

    /** Encrypts standard input for a hand-made upload: java -cp ... backend.UploadCipher SEED < reading.json */
    public static void main(String[] args) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.in.transferTo(buf);
        String key = Store.load(Paths.get(args[0])).uploadKey;
        System.out.print(new UploadCipher(key).encrypt(buf.toString(StandardCharsets.UTF_8)));
    }
}
