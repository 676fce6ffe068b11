package com.wellano.carfriend_enterprise.utils;

import android.graphics.Paint;
import android.widget.TextView;

/** TextView text helpers. */
public class TextViewUtils {

    /**
     * Breaks the text into lines that fill the TextView's content width character by character
     * (instead of the word-based wrapping, which leaves ragged gaps in mixed Chinese/Latin text).
     * Existing line breaks are kept. Returns the text unchanged while the view has no width yet.
     */
    public static String autoSplitText(TextView tv, String rawText) {
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (rawText == null || width <= 0) {
            return rawText;
        }
        Paint paint = tv.getPaint();
        String[] lines = rawText.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                sb.append('\n');
            }
            String line = lines[l];
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);
                float chWidth = paint.measureText(String.valueOf(ch));
                // a character that does not fit starts a new line (never an empty one)
                if (lineWidth > 0 && lineWidth + chWidth > width) {
                    sb.append('\n');
                    lineWidth = 0;
                }
                sb.append(ch);
                lineWidth += chWidth;
            }
        }
        return sb.toString();
    }
}
