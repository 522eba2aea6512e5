/*
 * Null passes through as null. For example, "A" becomes "41" and "é" becomes "c3a9".
 */
package crypto;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a text as the hex of its UTF-8 bytes: the form the request keys and the stored
 * account names and passwords take.
 */
public class StringCoder {
    public static String encode(String text) {
        return text == null ? null : Digest.hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
