/*
 * Computes MessageDigest hashes by algorithm name and formats them as lowercase hex.
 */
package com.daldavel.core.crypto;

import java.security.MessageDigest;

public final class DigestUtil {

    private DigestUtil() {}

    /**
     * Returns null when the algorithm is unknown or any step throws.
     */
    public static byte[] digest(byte[] bytes, String algorithm) {
        byte[] digest = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(bytes);
            digest = digester.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digest;
    }

    public static String digestHex(byte[] bytes, String algorithm) {
        String hexStr = "";

        byte[] digest = digest(bytes, algorithm);

        if (digest != null) {
            for (int i = 0; i < digest.length; ++i) {
                // Each byte becomes two hex digits, so byte -1 gives ff and a 20-byte digest gives
                // 40 characters.
                hexStr += String.format("%02x", digest[i]);
            }
            return hexStr;
        }

        return null;
    }
}
