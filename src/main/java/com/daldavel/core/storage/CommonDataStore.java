/*
 * Keeps one process-wide Properties map behind synchronized static methods and stores it in the
 * app's data directory. save writes an 8-byte CRC32 of the plain properties text, followed by that
 * text encrypted with AES keyed on ANDROID_ID. load decrypts the file and merges its entries only
 * when the recomputed checksum matches. Reads see saved values only after load, and changes
 * persist only after save.
 */
package com.daldavel.core.storage;

import android.content.Context;
import android.provider.Settings.Secure;

import com.daldavel.core.crypto.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;

public final class CommonDataStore {

    private static final String fileName = "CommonData.dat";
    /**
     * The file on disk is named by the decimal hashCode of fileName, not by fileName itself.
     */
    private static final String fileNameHash = String.valueOf(fileName.hashCode());

    private static Properties properties = new Properties();

    private CommonDataStore() {
    }

    public static synchronized String dump() {
        return properties.toString();
    }

    public static synchronized String get(String key) {
        return properties.getProperty(key);
    }

    public static synchronized void set(String key, String value) {
        properties.setProperty(key,value);
    }

    public static synchronized void remove(String key) {
        properties.remove(key);
    }

    public static synchronized void load(Context context) {
        FileInputStream fis = null;

        try {
            File file = new File(context.getApplicationInfo().dataDir, fileNameHash);
            if (file.exists()) {
                fis = new FileInputStream(file);

                // File layout: 8-byte CRC32 of the plain properties, then the encrypted properties
                byte[] checksumSource = new byte[8];
                // The file length minus the checksum; a file shorter than 8 bytes gives a negative
                // size, which throws and is caught below.
                byte[] propertiesSource = new byte[(int) file.length() - 8];

                fis.read(checksumSource, 0, 8);
                fis.read(propertiesSource);

                String deviceID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
                // Falling back to fileName here and in save keeps both sides on the same key when
                // ANDROID_ID is null.
                if (deviceID == null) deviceID = fileName;
                byte[] propertiesBytes = CipherUtil.decrypt("AES", deviceID, propertiesSource);

                ByteBuffer byteBuffer = ByteBuffer.wrap(checksumSource);
                long checksumDigest_Stored = byteBuffer.getLong();
                // If decryption failed, propertiesBytes is null and crc32 throws; the catch
                // absorbs this and the map stays unchanged.
                long checksumDigest_Generated = CipherUtil.crc32(propertiesBytes);

                // properties.load adds to the current map without clearing it, so keys set before
                // load stay unless the file has them too.
                if (checksumDigest_Stored == checksumDigest_Generated) properties.load(new ByteArrayInputStream(propertiesBytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) try { fis.close(); } catch (IOException e) { }
        }
    }

    public static synchronized void save(Context context) {
        FileOutputStream fos = null;

        try {
            File file = new File(context.getApplicationInfo().dataDir, fileNameHash);
            fos = new FileOutputStream(file);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The checksum covers this plain text, which is what load recomputes after decrypting.
            properties.store(baos, null);

            byte[] checksumBytes = new byte[8];
            ByteBuffer checksumByteBuffer = ByteBuffer.wrap(checksumBytes);
            // putLong writes big-endian, which matches getLong in load.
            checksumByteBuffer.putLong(CipherUtil.crc32(baos.toByteArray()));

            String deviceID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            if (deviceID == null) deviceID = fileName;
            byte[] encryptedProperties = CipherUtil.encrypt("AES", deviceID, baos.toByteArray());

            fos.write(checksumBytes);
            fos.write(encryptedProperties);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) try { fos.close(); } catch (IOException e) { }
        }
    }
}
