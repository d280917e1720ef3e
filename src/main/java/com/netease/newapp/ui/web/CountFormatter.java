/*
 * Caps display counts: values above 9999, e.g. 10000, give "9999+"; others print unchanged.
 */
package com.netease.newapp.ui.web;

public class CountFormatter {

    public static String formatCount(long number) {
        return number > 9999 ? "9999+" : number + "";
    }
}
