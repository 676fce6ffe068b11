package com.wellano.carfriend_enterprise.utils;

import android.content.Context;

/** Password and phone-number rules of the registration / password screens. */
public class Verify {

    /**
     * Password format check (true means valid): 8-16 characters, no whitespace, and at least two
     * of the kinds digit, letter, other character.
     */
    public static boolean isContainsSpace(String pwd) {
        if (pwd == null || pwd.length() < 8 || pwd.length() > 16) {
            return false;
        }
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (Character.isWhitespace(c)) {
                return false;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0) >= 2;
    }

    /**
     * Password strength score, 0-100 (below 60 is "too simple"):
     * length (≤4: 5, 5-7: 10, ≥8: 25) + letters (one case: 10, both: 20) + digits (one: 10,
     * more: 20) + other characters (one: 10, more: 25) + bonus (letters and digits: 2, plus
     * others: 3, with both letter cases: 5).
     */
    public static int passwordStrong(String pwd) {
        if (pwd == null) {
            return 0;
        }
        int lower = 0, upper = 0, digits = 0, others = 0;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c >= 'a' && c <= 'z') {
                lower++;
            } else if (c >= 'A' && c <= 'Z') {
                upper++;
            } else if (c >= '0' && c <= '9') {
                digits++;
            } else {
                others++;
            }
        }
        int score = pwd.length() <= 4 ? 5 : pwd.length() < 8 ? 10 : 25;
        boolean letters = lower + upper > 0;
        score += !letters ? 0 : (lower > 0 && upper > 0) ? 20 : 10;
        score += digits == 0 ? 0 : digits == 1 ? 10 : 20;
        score += others == 0 ? 0 : others == 1 ? 10 : 25;
        if (letters && digits > 0 && others > 0) {
            score += (lower > 0 && upper > 0) ? 5 : 3;
        } else if (letters && digits > 0) {
            score += 2;
        }
        return score;
    }

    /** Regular expression of a mainland mobile number (11 digits, starting 13-19). */
    public static String getRegular(Context context) {
        return "^1[3-9]\\d{9}$";
    }
}
