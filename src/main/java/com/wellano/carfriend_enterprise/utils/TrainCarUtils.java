package com.wellano.carfriend_enterprise.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol values: every business parameter of the school API ("jiaxiaohttps") is encrypted one
 * by one before the request is signed ({@link SignUtil}).
 * AES-128/CBC/PKCS5Padding over the UTF-8 value, result as standard Base64 on one line. The key
 * is the string that CheckVersionTask.getTrainCarAESkey() stores in XCBPreference under
 * {@value #KEY_PREF} (UTF-8 bytes cut or zero-padded to 16); until one is stored, the built-in
 * {@value #DEFAULT_KEY}. {@link #encryptAES3} uses the key bytes as IV, {@link #encryptAES0} an IV
 * of 16 zero bytes. A null value is sent as "".
 */
public class TrainCarUtils {
    /** XCBPreference entry holding the key fetched from the server. */
    public static final String KEY_PREF = "TrainCarAESkey";
    private static final String DEFAULT_KEY = "TRAIN_CAR_AESKEY";

    /** Encryption of the "third" (ISNEWPAGE_AES_third) request mode: IV = key. */
    public static String encryptAES3(String value) {
        byte[] key = AESUtils.toKeyBytes(getKey());
        return encrypt(value, key, key);
    }

    /** Encryption of the coach-evaluation requests: IV = 16 zero bytes. */
    public static String encryptAES0(String value) {
        return encrypt(value, AESUtils.toKeyBytes(getKey()), new byte[16]);
    }

    /** The key string in use (also the signing secret of {@link SignUtil}). */
    public static String getKey() {
        String key = XCBPreference.getString(KEY_PREF);
        return TextUtils.isEmpty(key) ? DEFAULT_KEY : key;
    }

    private static String encrypt(String value, byte[] key, byte[] iv) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
