package com.wellano.carfriend_enterprise.utils;

/** String helpers. */
public class StringUtils {

    /** Removes every occurrence of the character; null stays null. */
    public static String remove(String str, char remove) {
        if (str == null || str.indexOf(remove) < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != remove) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
