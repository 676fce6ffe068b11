package com.wellano.carfriend_enterprise.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol values: the phone number / user name / ID number sent to the central API
 * ({@code username}, {@code phonenum}, {@code Phonenum}, {@code newphone}, {@code sfzh}).
 * AES-128/CBC/PKCS5Padding over the UTF-8 text; key and IV are both the key string the caller
 * passes, taken as UTF-8 bytes cut or zero-padded to 16 bytes; the result is standard Base64
 * with line breaks (callers strip the "\n").
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** The AES key made from the key string. */
    public static SecretKeySpec loadKeyAES(String key) {
        return new SecretKeySpec(toKeyBytes(key), "AES");
    }

    /**
     * @param iv the key string again: its 16-byte form is the CBC initialisation vector
     */
    public static String encryptAES(String plain, SecretKey key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(toKeyBytes(iv)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    /** UTF-8 bytes of the text, cut or zero-padded to 16 bytes (AES-128 key / IV size). */
    static byte[] toKeyBytes(String text) {
        byte[] bytes = new byte[16];
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, bytes.length));
        return bytes;
    }
}
