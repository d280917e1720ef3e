/*
 * Loads the regular and bold typefaces from font files in the app's assets. When creation throws a
 * runtime exception, it logs the error through Timber and falls back to the platform default or
 * default-bold typeface. Each call creates a new Typeface. The remaining getters all return the
 * same asset URI of the regular font file.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font loading could possibly bring some device-related exceptions
 */
public class FontSettings {

    public static Typeface loadRegularTypeface(Context context) {
        Typeface regular = Typeface.DEFAULT;
        try {
            regular = Typeface.createFromAsset(context.getAssets(),
                    "font/FZLTH_GBK.TTF");
        } catch (RuntimeException e) {
                timber.log.Timber.e(e.getMessage());
        }
        return regular;
    }

    public static Typeface loadBoldTypeface(Context context) {
        Typeface bold = Typeface.DEFAULT_BOLD;
        try {
            bold = Typeface.createFromAsset(context.getAssets(),
                    "font/FZLTHB_GBK.TTF");
        } catch (RuntimeException e) {
                timber.log.Timber.e(e.getMessage());
        }
        return bold;
    }

    public static String getRegularFontUri() {
        return "file:///android_asset/font/FZLTH_GBK.TTF";
    }

    public static String getFontPath() {
        return getRegularFontUri();
    }

    public static String getFontChange() {
        return getRegularFontUri();
    }

    public static String getFontName() {
        return getRegularFontUri();
    }

}
