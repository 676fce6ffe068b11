package com.wellano.carfriend_enterprise.view.sortlistview;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin initials, e.g. "北京驾校" into "bjjx", for sorting and searching
 * school names. It relies on the first level of GB2312 (the 3755 common characters), which is
 * ordered by pinyin: the code where each initial letter starts is enough to find it.
 */
public class CharacterParser {
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** GB2312 code (high byte * 256 + low byte) of the first character of each initial. */
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    /** Code after the last first-level character. */
    private static final int END = 55290;

    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * Each Chinese character of the first GB2312 level becomes its lower-case pinyin initial;
     * every other character is kept as it is.
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char letter = c < 128 ? 0 : initial(c);
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString();
    }

    /**
     * Pinyin initial of c, or 0 when c is not a first-level GB2312 character.
     */
    private char initial(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        if (code < CODES[0] || code >= END) {
            return 0;
        }
        for (int i = CODES.length - 1; i >= 0; i--) {
            if (code >= CODES[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
