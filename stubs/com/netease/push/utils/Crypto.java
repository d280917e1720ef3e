/* Stand-in for the push client core's helper (com.netease.push.utils), which can't be had here: a notify id that is
 * no number becomes a non-negative int. */
package com.netease.push.utils;

public class Crypto {
    public static int getUniqueInteger(String id) {
        return id.hashCode() & 0x7fffffff;
    }
}
