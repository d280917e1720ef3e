// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.utils;

import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String join(String separator, String[] parts) {
        return join(separator, parts, 0, parts.length - 1);
    }

    /** Joins parts[from..to], both ends included. */
    public static String join(String separator, String[] parts, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to && i < parts.length; i++) {
            if (i > from) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static String join(String separator, List<String> parts) {
        return join(separator, parts.toArray(new String[parts.size()]));
    }
}
