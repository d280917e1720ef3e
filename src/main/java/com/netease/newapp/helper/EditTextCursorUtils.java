/*
 * Sets an EditText's cursor drawable to the app's own by writing TextView's private
 * mCursorDrawableRes through reflection; any failure is swallowed, leaving the default cursor.
 */
package com.netease.newapp.helper;

import android.widget.EditText;
import android.widget.TextView;

import com.netease.newapp.R;

import java.lang.reflect.Field;

public class EditTextCursorUtils {

    public static void applyCursorDrawable(EditText editText) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            /** 为编辑框光标设置自定义的游标指示器 */
            f.set(editText, R.drawable.edittext_nomal_cursor_bg);
        } catch(Exception ignored) {
        }
    }
}
