/*
 * Turns null into an empty string and returns any other text unchanged.
 */
package com.netease.newapp.helper;

public class TextFormatter {

    public static String format(String text) {
        return text == null ? "" : text;
    }
}
