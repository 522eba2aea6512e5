/*
 * Encrypts and decrypts text with a key derived from a key string. Both directions build a fresh
 * Cipher in run, so calls share no cipher state.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request and reply cipher: AES with the MD5 of the key text, the cipher text in hex, so it can
 * stand unencoded in a URL.
 */
public class CryptoUtil {

    public static String encrypt(String plain, String key) {
        return Digest.hex(run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipherText, String key) {
        // Each byte is read from two hex characters. An odd final character is ignored, and a
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[cipherText.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(run(Cipher.DECRYPT_MODE, key, bytes), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // MD5 yields 16 bytes, so the key is always AES-128 whatever the key text's length.
            cipher.init(mode, new SecretKeySpec(Digest.md5(key), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // A wrong key or corrupted text fails at doFinal with a bad padding error, which
            // surfaces here as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
