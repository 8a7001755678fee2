/*
 * Stores string values in the app's private SharedPreferences file in encrypted form. The values
 * are encrypted with AES/CBC/PKCS5Padding and written as lowercase hex text. setValueString
 * encrypts the value, hex-encodes it with bytesToHex and commits it; getValueString reads the hex
 * back, decodes it with hexToBytes and decrypts it. encrypt and decrypt each rebuild the cipher
 * and key specs through initMCrypt, so callers need no setup step first. Failures on the get and
 * set paths are printed and swallowed: a failed read returns "" and a failed write leaves the
 * stored value unchanged.
 */
package com.dorbetor.intecom.vtc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PreferenceUtil {
    /**
     * Stays null if the constructor gets a null context; getValueString and setValueString catch
     * the resulting exception, but removeValueString has no catch and lets it reach the caller.
     */
    private SharedPreferences sp = null;
    private Cipher cipher;
    /**
     * initMCrypt turns these 16-character strings into default-charset bytes, giving a 16-byte CBC
     * IV and a 16-byte AES key.
     */
    private String ivString = "fedcba9876543210";
    private String keyString = "0123456789abcdef";
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    public static final String AUTH_TOKEN = "auth_token";
    public static final String URL_INSTALL = "url_install";
    public static final String CHECK_FIRST_OPEN = "check_first_open";

    public PreferenceUtil(Context context) {
        if (context != null) {
            String pkname = context.getApplicationInfo().packageName;
            // Mode 0 is Context.MODE_PRIVATE, and the file is named after the application's
            // package name.
            sp = context.getSharedPreferences(pkname, 0);
        }
    }

    /**
     * Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and values under 16 get
     * a leading zero, so 0x0A becomes "0a" rather than "a". The result is therefore always twice
     * the array length, and an empty array gives "".
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) {
                if ((data[i] & 0xFF) < 16)
                    str = str + "0" + Integer.toHexString(data[i] & 0xFF);
                else
                    str = str + Integer
                            .toHexString(data[i] & 0xFF);
            }
            return str;
        }
    }

    /**
     * Each pair of characters is parsed as one base-16 byte. len rounds down, so a trailing odd
     * character is ignored: "abc" yields the single byte 0xAB. A value of 255 is cast to -1, and a
     * non-hex pair makes Integer.parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    /**
     * Expects the hex text that setValueString stores. An empty code raises "Empty string" before
     * the try block, so that message has no prefix. Any later failure is rethrown as a plain
     * Exception whose message starts with "[decrypt]", and the original exception type is lost.
     */
    public byte[] decrypt(String code) throws Exception {
        initMCrypt();
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    /**
     * The text is turned into bytes with the platform default charset. PKCS5 padding rounds the
     * output up to the next multiple of 16 bytes, so 5 bytes of text give 16 bytes, and 16 bytes
     * of text give 32.
     */
    public byte[] encrypt(String text) throws Exception {
        initMCrypt();
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(text.getBytes());

        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    /**
     * A missing key reads as "", which decrypt rejects with "Empty string". The catch then returns
     * "", so absent, malformed and undecryptable values all look the same to the caller. trim
     * strips any whitespace around the stored hex before decoding.
     */
    public String getValueString(String key) {
        try {

            String value = sp.getString(key, "").trim();
            return new String(decrypt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs on every encrypt and decrypt, so each call gets a new Cipher. If getInstance throws,
     * the error is only printed and cipher keeps its earlier value, which is null on the first
     * call; the cipher.init that follows then fails and is wrapped by the caller.
     */
    public void initMCrypt() {
        ivSpec = new IvParameterSpec(ivString.getBytes());
        keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public void removeValueString(String key) {
        // commit writes synchronously and its boolean result is ignored.
        sp.edit().remove(key).commit();
    }

    /**
     * A null or empty value makes encrypt throw; the exception is caught and printed, so the old
     * stored value stays in place. Use removeValueString to delete a key instead.
     */
    public void setValueString(String key, String value) {
        try {
            byte[] e = encrypt(value);
            String passEncrypt = bytesToHex(e);
            sp.edit().putString(key, passEncrypt).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
