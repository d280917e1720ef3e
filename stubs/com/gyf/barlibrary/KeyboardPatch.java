/* Stand-in for KeyboardPatch (com.gyf.barlibrary), which no registry here serves: only the members this project calls. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the content view above the soft keyboard when the window lays out behind the system bars
 * (where adjustResize alone has no effect): the content gets a bottom padding as tall as the part
 * of the window the keyboard covers.
 */
public class KeyboardPatch {

    private final View decorView;
    private final View contentView;
    private final int basePaddingBottom;
    private boolean enabled;

    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int windowHeight = decorView.getRootView().getHeight();
            int covered = windowHeight - visible.bottom;
            // A navigation bar alone covers far less than a fifth of the window; a keyboard more.
            int bottom = covered > windowHeight / 5 ? basePaddingBottom + covered : basePaddingBottom;
            if (contentView.getPaddingBottom() != bottom) {
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                        contentView.getPaddingRight(), bottom);
            }
        }
    };

    private KeyboardPatch(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        this.contentView = content != null ? content : decorView;
        this.basePaddingBottom = contentView.getPaddingBottom();
    }

    public static KeyboardPatch patch(Activity activity) {
        return new KeyboardPatch(activity);
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
}
