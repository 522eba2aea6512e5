/*
 * Both generators draw from one shared SecureRandom.
 */
package util;

import java.security.SecureRandom;

/**
 * A fresh account name and password offered by quick register.
 */
public class RegisterAccountUtil {
    private static final SecureRandom random = new SecureRandom();
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    public static String getDefaultUsername() {
        // nextInt(90000000) gives 0 to 89999999, so the number always has eight digits: a draw of
        // 0 gives "ald10000000" and the top draw gives "ald99999999".
        return "ald" + (10000000 + random.nextInt(90000000));
    }

    public static String getDefaultPassword() {
        StringBuilder password = new StringBuilder();
        // Eight picks, each from the 32 characters of CHARS.
        for (int i = 0; i < 8; i++) {
            password.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return password.toString();
    }
}
