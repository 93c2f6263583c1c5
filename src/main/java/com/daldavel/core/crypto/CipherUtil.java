/*
 * Static helpers for NO_WRAP Base64, CRC32 checksums and javax.crypto encryption. encrypt and
 * decrypt derive the key from the password in the same way, so data encrypted with one algorithm
 * and password decrypts with the same pair. Both methods print any exception and return null.
 */
package com.daldavel.core.crypto;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

    private CipherUtil() {}

    public static byte[] decodeString(String base64) { return Base64.decode(base64, Base64.NO_WRAP); }
    public static byte[] decodeBytes(byte[] base64) { return Base64.decode(base64, Base64.NO_WRAP); }
    public static String encodeToString(byte[] bytes) { return Base64.encodeToString(bytes, Base64.NO_WRAP); }
    public static byte[] encodeBytes(byte[] bytes) { return Base64.encode(bytes, Base64.NO_WRAP); }

    public static long crc32(byte[] bytes) { CRC32 checksum = new CRC32(); checksum.update(bytes); return checksum.getValue(); }
    /**
     * Pads to eight lowercase hex digits; for example, a checksum of 255 gives 000000ff.
     */
    public static String crc32Hex(byte[] bytes) { return String.format("%08x", crc32(bytes)); }

    public static byte[] encrypt(String algorithm, String password, byte[] source) {
        byte[] data = null;
        try {
            byte[] key = null;
            // For AES, the UTF-8 password bytes are cycled into a 16-byte key; other algorithms
            // take the raw bytes, so their length must suit that algorithm.
            if (algorithm.equals("AES")) key = expandKey(password.getBytes("UTF-8"));
            else                         key = password.getBytes("UTF-8");

            SecretKeySpec sks = new SecretKeySpec(key, algorithm);
            // With only the algorithm name, getInstance uses the provider's default mode and
            // padding.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            data = cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static byte[] decrypt(String algorithm, String password, byte[] encrypted) {
        byte[] data = null;
        try {
            byte[] key = null;
            if (algorithm.equals("AES")) key = expandKey(password.getBytes("UTF-8"));
            else                         key = password.getBytes("UTF-8");

            SecretKeySpec sks = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, sks);
            data = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Repeats the source bytes into a 16-byte (128-bit) key
    private static byte[] expandKey(byte[] source) {
        List<Byte> keyList = new ArrayList<Byte>();

        int seed = 0;
        for (int i = seed; i < (128 + seed); i += 8) {
            keyList.add(source[(i / 8) % source.length]);
        }

        byte[] expanded = new byte[keyList.size()];
        for (int i = 0; i < keyList.size(); i++) {
            expanded[i] = keyList.get(i);
        }

        return expanded;
    }
}
