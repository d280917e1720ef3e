/*
 * Keeps one process-wide regular typeface and one bold typeface, starting from the platform
 * defaults. The base text widgets read them each time they attach to a window.
 */
package com.netease.newapp.tools.widget.textview;

import android.graphics.Typeface;

/**
 * Holds the regular and bold typefaces used by the base text widgets
 */
public class TypefaceHolder {

    private static Typeface regularTypeface = Typeface.DEFAULT;
    private static Typeface boldTypeface = Typeface.DEFAULT_BOLD;

    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public static Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public static boolean setRegularTypeface(Typeface typeface) {
        // A null typeface is rejected with false, and the previous typeface is kept.
        if(typeface == null)
            return false;
        regularTypeface = typeface;
        return true;
    }

    public static boolean setBoldTypeface(Typeface typeface) {
        if (typeface == null)
            return false;
        boldTypeface = typeface;
        return true;
    }
}
