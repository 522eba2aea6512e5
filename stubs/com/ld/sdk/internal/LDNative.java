/*
 * Stand-in for the LD SDK's native library (not in the tree): encrypt is a hex MD5 digest of its
 * input, and genSalt is the LD_SIGN_SALT setting of the manifest.
 */
package com.ld.sdk.internal;

import com.ld.sdk.LDSdk;
import com.ld.sdk.util.LDUtil;

import java.nio.charset.StandardCharsets;

public final class LDNative {
    private LDNative() {
    }

    public static String encrypt(String input) {
        return LDUtil.INSTANCE.md5(input.getBytes(StandardCharsets.UTF_8));
    }

    public static String genSalt() {
        return LDSdk.INSTANCE.setting("LD_SIGN_SALT");
    }
}
