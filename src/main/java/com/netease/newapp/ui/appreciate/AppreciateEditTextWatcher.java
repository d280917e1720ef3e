package com.netease.newapp.ui.appreciate;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

/**
 * Keeps a text block of the appreciation editor plain text: pictures pasted into it are dropped
 * (pictures are separate blocks).
 */
public class AppreciateEditTextWatcher implements TextWatcher {

    private final EditText editText;

    public AppreciateEditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            s.removeSpan(span);
        }
    }
}
