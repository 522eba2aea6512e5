/*
 * Stand-in for the LD SDK's native library (not in the tree): encrypt is a hex MD5 digest of its
 * input, and genSalt is the LD_SIGN_SALT setting of the manifest.
 */
package com.ld.sdk.internal;

import com.ld.sdk.LDSdk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LDNative {
    private LDNative() {
    }

    public static String encrypt(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String genSalt() {
        return LDSdk.INSTANCE.setting("LD_SIGN_SALT");
    }
}
