// Part of the stand-in backend: the app's request-value encryption and password hash, server side.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes what the app encrypts, as utils.AESUtils / TrainCarUtils encrypt it: AES/CBC/PKCS5Padding
 * over the UTF-8 value, Base64 text; a key string becomes 16 bytes by taking its UTF-8 bytes cut or
 * zero-padded to 16.
 * <ul>
 * <li>AESUtils (phone, ID number to the central API): key and IV are both the key string the caller
 * passes. That string differs per screen, so a value is tried against every one (APP_KEYS).</li>
 * <li>TrainCarUtils (values of the "new" school protocol): the key the server hands out
 * (xcbapi/traincar/getAesKey), or the app's built-in one before it has fetched it; encryptAES3 uses
 * the key as IV, encryptAES0 an IV of zeros.</li>
 * </ul>
 */
final class Crypto {

    /** The key strings the app's callers pass to AESUtils.loadKeyAES / encryptAES. */
    static final String[] APP_KEYS = {
            "AES_KEY_16_BYTES", "YOUR_AES_KEY_16B", "AES_KEY_PLACEHOLDER", "AES_KEY_16_CHARS",
            "YOUR_AES_KEY_HEX", "YOUR_AES_KEY", "REPLACE_WITH_KEY"};

    /** TrainCarUtils' key until the app has fetched one. */
    static final String TRAIN_CAR_DEFAULT_KEY = "TRAIN_CAR_AESKEY";

    private static final byte[] ZERO_IV = new byte[16];

    private Crypto() {
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 bytes from a key string: its UTF-8 bytes, cut or zero-padded to 16. */
    static byte[] keyBytes(String keyStr) {
        return Arrays.copyOf(keyStr.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** As AESUtils.encryptAES(plain, loadKeyAES(keyStr), keyStr), without line breaks. */
    static String encrypt(String plain, String keyStr) throws Exception {
        return encrypt(plain, keyBytes(keyStr), keyBytes(keyStr));
    }

    static String encrypt(String plain, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64, byte[] key, byte[] iv) throws Exception {
        // A '+' of Base64 that reached us unescaped in a query string has become a space.
        byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    /** An AESUtils-encrypted value in plain text; a value that none of the keys opens is returned as is. */
    static String decodeApp(String value) {
        for (String k : APP_KEYS) {
            String plain = tryDecrypt(value, keyBytes(k), keyBytes(k));
            if (plain != null) {
                return plain;
            }
        }
        return value;
    }

    /**
     * The (key, IV) pairs a TrainCarUtils value may be encrypted with, most likely first: the
     * server's key with IV = key (encryptAES3) and with a zero IV (encryptAES0), then the same with
     * the app's built-in key.
     */
    static List<byte[][]> trainCarCiphers(String serverKey) {
        List<byte[][]> list = new ArrayList<>();
        for (String k : new String[] {serverKey, TRAIN_CAR_DEFAULT_KEY}) {
            if (k != null && !k.isEmpty()) {
                list.add(new byte[][] {keyBytes(k), keyBytes(k)});
                list.add(new byte[][] {keyBytes(k), ZERO_IV});
            }
        }
        return list;
    }

    /**
     * The plain text, or null if the key does not open the value. A wrong key fails the padding
     * check or, rarely, gives bytes that are not printable, so garbage is not taken for a value.
     */
    static String tryDecrypt(String value, byte[] key, byte[] iv) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            String plain = decrypt(value, key, iv);
            return printable(plain) ? plain : null;
        } catch (Exception e) {
            return null; // not this key, or not encrypted at all
        }
    }

    private static boolean printable(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < 0x20 || ch == 0xfffd || (ch >= 0x7f && ch < 0xa0)) {
                return false;
            }
        }
        return true;
    }
}
