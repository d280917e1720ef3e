/* Stand-in for BarParams (com.gyf.barlibrary), which no registry here serves: only the members this project calls. */
package com.gyf.barlibrary;

import android.graphics.Color;

/**
 * The settings an {@link ImmersionBar} collects before {@link ImmersionBar#init()} applies them.
 */
public class BarParams {
    /** Whether the content is padded below the status bar. */
    public boolean fits = false;
    /** Whether the keyboard patch should be switched on for the window. */
    public boolean keyboardEnable = false;
    /** Whether a translucent navigation bar is used where the status bar is only translucent (before Lollipop); real name unknown, kept as the code calls it. */
    public boolean w = true;

    int statusBarColor = Color.TRANSPARENT;
    boolean darkFont = false;
    float statusBarAlpha = 0.0f;
}
