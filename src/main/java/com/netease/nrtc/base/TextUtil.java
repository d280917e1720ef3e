/*
 * String checks that accept null, plus a join that uses a fixed two parts.
 */
package com.netease.nrtc.base;

public final class TextUtil {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Walks by code point, so supplementary-plane digits count. An empty sequence returns true,
     * and null throws NullPointerException.
     */
    public static boolean isAllDigits(CharSequence cs) {
        int sz = cs.length();
        int i = 0;
        while (i < sz) {
            int cp = Character.codePointAt(cs, i);
            if (!Character.isDigit(cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * True for null, for empty, or for only whitespace characters as judged by
     * Character.isWhitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        int sz = cs.length();
        if (sz == 0) {
            return true;
        }
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // Joins exactly the first two parts
    public static String join(CharSequence separator, CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            builder.append(parts[i]);
            // The separator is added only after the first part, so join("#", "a", "b") gives a#b.
            // Extra parts are ignored, and fewer than two parts throw
            // ArrayIndexOutOfBoundsException.
            if (1 != i) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
