/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and hands ciphertext
 * around as uppercase hex. The key is derived from the caller's seed with PBKDF2 (HmacSHA1, 100
 * iterations, 256 bits) over a 32-byte salt, and the IV is 16 bytes. Salt and IV are read from the
 * files "salt" and "iv" in the app's internal files directory, or are filled from SecureRandom and
 * written there on first use (KitKat and later only). Decryption recovers the text only when it
 * sees the same seed, salt file and iv file as the encryption that produced it.
 */
package com.quaralia.core.util.security;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.quaralia.core.ui.app.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

    private static final String HEX = "0123456789ABCDEF";
    private static final int KEY_SIZE = 32; // AES-256
    private static final int IV_SIZE = 16;

    /**
     * The text is turned into bytes with the platform default charset, which decryptData uses
     * again when rebuilding the String. For example, 5 bytes of text pad to one 16-byte block and
     * come back as 32 hex characters.
     */
    public static String encryptData(String seed, String clearText) {
        SecretKey secureKey = deriveKeySecurely(seed, KEY_SIZE);
        byte[] iv = retrieveIv();
        byte[] cipherText = encryptData(clearText.getBytes(), iv, secureKey);

        return toHex(cipherText);
    }

    /**
     * secretText must be the hex form produced by encryptData, since toByte parses two characters
     * per byte.
     */
    public static String decryptData(String seed, String secretText) {
        SecretKey insecureKey = deriveKeySecurely(seed, KEY_SIZE);
        byte[] iv = retrieveIv();
        return new String(decryptData(toByte(secretText), iv, insecureKey));
    }

    private static byte[] encryptData(byte[] data, byte[] iv, SecretKey key) {
        return encryptOrDecrypt(data, key, iv, true);
    }

    private static byte[] decryptData(byte[] data, byte[] iv, SecretKey key) {
        return encryptOrDecrypt(data, key, iv, false);
    }

    private static byte[] encryptOrDecrypt(byte[] data, SecretKey key, byte[] iv, boolean encrypt) {
        try {
            final Cipher c = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            // data is only replaced when doFinal succeeds, so after a GeneralSecurityException the
            // input bytes are returned unchanged.
            data = c.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Uses PBKDF2 with salt to derive the key from the password.
     */
    private static SecretKey deriveKeySecurely(String password, int keySize) {
        // keySize * 8 turns the 32-byte KEY_SIZE into the 256-bit key length PBEKeySpec expects.
        // The salt is fetched anew on each derivation.
        final KeySpec keySpec = new PBEKeySpec(password.toCharArray(), retrieveSalt(),
                100, keySize * 8);
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            final byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            // Every failure here becomes an unchecked RuntimeException, so callers of encryptData
            // and decryptData get no checked exception.
            throw new RuntimeException("Deal with exceptions properly!", e);
        }
    }

    /**
     * Get the persistent salt, kept in the app's internal "salt" file.
     *
     * @return The 'salt' in bytes.
     */
    private static byte[] retrieveSalt() {
        // The salt length is tied to KEY_SIZE, so it is 32 bytes.
        byte[] salt = new byte[KEY_SIZE];
        readFromFileOrCreateRandom("salt", salt);
        return salt;
    }

    /**
     * Get the IV
     */
    private static byte[] retrieveIv() {
        byte[] iv = new byte[IV_SIZE];
        readFromFileOrCreateRandom("iv", iv);
        return iv;
    }

    /**
     * Helper method. Reads the bytes from the given file if it exists. Else,
     * fills them from SecureRandom and stores them in the file.
     */
    private static void readFromFileOrCreateRandom(String fileName, byte[] bytes) {
        // The file helpers are marked @RequiresApi(KITKAT). Below that level, each call gets fresh
        // random bytes that are never stored, so salt and IV differ between calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fileExists(fileName)) {
            readBytesFromFile(fileName, bytes);
        } else {
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(bytes);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                writeToFile(fileName, bytes);
            }
        }
    }

    private static boolean fileExists(String filename) {
        final File file = new File(AppUtil.getApplicationContext().getFilesDir(), filename);
        return file.exists();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void readBytesFromFile(String fileName, byte[] bytes) {
        try (FileInputStream fis = AppUtil.getApplicationContext().openFileInput(fileName)) {
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the array is
            // full. A file shorter than the array ends the loop with a RuntimeException.
            while (read < bytes.length) {
                final int readThisTime = fis.read(bytes, read, bytes.length - read);
                if (readThisTime <= 0) {
                    throw new RuntimeException("Couldn't read from " + fileName);
                }
                read += readThisTime;
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read from " + fileName, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void writeToFile(String fileName, byte[] bytes) {
        // MODE_PRIVATE replaces any existing file content with the new bytes.
        try (FileOutputStream fos = AppUtil.getApplicationContext().openFileOutput(fileName,
                Context.MODE_PRIVATE)) {
            fos.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't write to " + fileName, e);
        }
    }

    /**
     * Converts the given hex string back to bytes.
     */
    private static byte[] toByte(String hexString) {
        // Two hex characters make one byte, and an odd trailing character is ignored. For example,
        // "0AFF" gives {0x0A, (byte)0xFF}, since Integer.valueOf("FF", 16) is 255 and byteValue
        // wraps it to -1.
        final int len = hexString.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Converts the given bytes to hex.
     */
    private static String toHex(byte[] buf) {
        // A null array gives an empty string.
        if (buf == null)
            return "";
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte aBuf : buf) {
            appendHex(result, aBuf);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The high nibble is written before the low one. The mask drops sign extension: for b =
        // -1, b >> 4 is -1, and & 0x0f gives 15, which is 'F'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

}
