package com.wellano.carfriend_enterprise.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Protocol value: the "sign" parameter of school-API requests. Over all parameters already in
 * the map (the encrypted values plus v and ts; an existing "sign" entry is skipped), sorted by
 * name: {@code name1=value1&name2=value2&…&key=<TrainCarUtils key>} (null values as ""), then
 * SHA-1 of the UTF-8 bytes as 40 lower-case hex characters.
 */
public class SignUtil {

    public static String getSHA(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        sb.append("key=").append(TrainCarUtils.getKey());
        try {
            return MD5.toHex(MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
