/*
 * EditText that reports each selection change to a single optional listener before passing it on
 * to the superclass.
 */
package com.netease.newapp.tools.widget.selection;

import android.content.Context;

import com.netease.newapp.tools.widget.textview.BaseEditText;

/**
 * <pre>
 *     desc   : 可监听选区变化的 edittext
 * </pre>
 */
public class SelectionEditText extends BaseEditText {

    private OnSelectionChangedListener listener;

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionChangedListener {
        void onChanged(int selStart, int selEnd);
    }

    public SelectionEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The listener stays null until setListener is called, and until then changes reach only
        // the superclass; a later setListener replaces the earlier listener.
        if (listener != null) {
            listener.onChanged(selStart, selEnd);
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
