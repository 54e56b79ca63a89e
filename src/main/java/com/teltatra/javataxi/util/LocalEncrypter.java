/*
 * Encrypts and decrypts strings with AES in CBC mode as Base64 text, wrapping them in URL encoding
 * for transport, and converts byte arrays to and from base-36 strings. The URL methods pass values
 * through unchanged when MyApplication.isEncrypt is false, so both ends must agree on that flag.
 */
package com.teltatra.javataxi.util;

import android.util.Base64;
import android.util.Log;

import com.teltatra.javataxi.MyApplication;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocalEncrypter {

    private static String key = "LOCAL_ENCRYPT_KEY";
    private static String TAG = "LocalEncrypter";

    public static String returnEncryptURLCode(int value) throws Exception {
        return returnEncryptURLCode(String.valueOf(value));
    }

    /**
     * Order matters: encrypt first, then URL-encode the Base64 text, whose '+', '/', '=' and line
     * breaks would otherwise break a query string. returnDecryptURLCode undoes these steps in
     * reverse.
     */
    public static String returnEncryptURLCode(String value) throws Exception {

        if(!MyApplication.isEncrypt)
            return value;

        String en = null;
        try {
            en = Encrypt(value, key);
            en = URLEncoder.encode(en, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return en;

    }

    public static String returnDecryptURLCode(String value) throws Exception {

        if(!MyApplication.isEncrypt)
            return value;

        String de = null;
        try {

            Log.w(TAG, "URLDecoder: " + URLDecoder.decode(value, "utf-8"));

            de = Decrypt(URLDecoder.decode(value, "utf-8"), key);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        Log.w(TAG, "de length: " + de.length());

        return de;
    }

    public static String Encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // Transformation
                                                                    // is
                                                                    // algorithm
                                                                    // + mode +
                                                                    // Padding
        byte[] keyBytes = new byte[16];
        // The key string's UTF-8 bytes are cut to 16 or zero-padded to 16, giving AES-128. The
        // same 16 bytes also form the IV, and Decrypt derives both identically so output
        // round-trips.
        byte[] b = key.getBytes("utf-8");
        int len = b.length;
        if (len > keyBytes.length)
            len = keyBytes.length;

        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] results = cipher.doFinal(text.getBytes("utf-8"));
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        return Base64.encodeToString(results, 0);
    }

    public static String Decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = new byte[16];
        byte[] b = key.getBytes("utf-8");
        int len = b.length;
        if (len > keyBytes.length)
            len = keyBytes.length;

        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal throws on a wrong key or corrupted input, because the PKCS5 padding will not
        // check out.
        byte[] results = cipher.doFinal(Base64.decode(text, 0));
        return new String(results, "utf-8");
    }

    /**
     * Prepends 0x01 so the BigInteger is positive and leading zero bytes survive: {0x00, 0x05}
     * becomes 0x010005, or 65541, written in base 36.
     */
    public String bytesToString(byte[] content) {
        byte[] ret = new byte[content.length + 1];
        ret[0] = 0x01;
        System.arraycopy(content, 0, ret, 1, content.length);

        return new BigInteger(ret).toString(36);
    }

    /**
     * Reverses bytesToString: parsing base 36 restores the 0x01-prefixed bytes, and the copy drops
     * that first byte.
     */
    public byte[] stringToBytes(String content) {
        byte[] ret = new BigInteger(content, 36).toByteArray();

        return Arrays.copyOfRange(ret, 1, ret.length);
    }
}
