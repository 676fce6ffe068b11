package com.wellano.carfriend_enterprise.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol value: the text of a student's booking QR code (scanned in ZDYYSelectActivity), which
 * is "…?userid=…&uuid=…" encrypted the same way as {@link AESUtils}: AES-128/CBC/PKCS5Padding,
 * key = IV = the built-in key string below as 16 UTF-8 bytes, Base64 text.
 */
public class AesUtil {
    private static final String QR_KEY = "AES_KEY_16_BYTES";

    /** @return the plain text, or null if the text is not a valid cipher text for this key */
    public static String decrypt(String base64CipherText) {
        try {
            byte[] key = AESUtils.toKeyBytes(QR_KEY);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] plain = cipher.doFinal(Base64.decode(base64CipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
