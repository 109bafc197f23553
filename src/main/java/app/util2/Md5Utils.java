/*
 * Hashes a string to lowercase hexadecimal MD5 using one shared digest; any failure returns the
 * input unchanged.
 */
package app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private static MessageDigest digest;

    private static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int n = bytes[i];
            // Java bytes are signed, so negatives are shifted into 0 to 255. For example, byte -1
            // becomes 255, which gives digits 15 and 15, written ff.
            if (n < 0)
                n += 256;
            int d1 = n / 16;
            int d2 = n % 16;
            buf.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
        }
        return buf.toString();
    }

    /**
     * Synchronized because every call shares the one stateful MessageDigest. digest() also resets
     * it for the next call.
     */
    public static synchronized String md5(String raw) {
        try {
            MessageDigest digest = getDigest();
            if (digest == null) {
                return raw;
            }
            byte[] bytes = digest.digest(raw.getBytes("UTF-8"));
            return toHex(bytes);
        } catch (Exception e) {
            return raw;
        }
    }

    private static MessageDigest getDigest() {
        // The first MessageDigest obtained is kept and reused for all later calls, one at a time.
        if (digest != null) {
            return digest;
        }
        try {
            digest = MessageDigest.getInstance("MD5");
            return digest;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
