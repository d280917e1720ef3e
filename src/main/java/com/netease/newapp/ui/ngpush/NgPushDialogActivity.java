/*
 * Shows a push message as a full-width window pinned to the top of the screen that closes itself
 * after five seconds unless the user acts first. start packs title, message and ext into the
 * launch intent, and onCreate reads them back, sets up the window and schedules the timeout.
 * onTouch then routes to the link parsed from ext on a tap, or closes on an upward swipe. The
 * finished flag is shared by the timeout and the touch handler so the timeout does not call finish
 * again after a touch already did.
 */
package com.netease.newapp.ui.ngpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.helper.SchemeRouter;

public class NgPushDialogActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Extra keys shared by start and onCreate; renaming one on only one side leaves the fields
     * null.
     */
    private static final String EXTRA_TITLE = "ngpush_title";
    private static final String EXTRA_MESSAGE = "ngpush_msg";
    private static final String EXTRA_EXT = "ngpush_ext";

    private TextView messageView;
    /**
     * Y positions, local to the container, from the last ACTION_UP and ACTION_DOWN; comparing them
     * tells a tap from a swipe.
     */
    private float upY;
    private float downY;
    private String title;
    private String message;
    private String ext;

    /**
     * Set before each finish call so the delayed timeout skips an activity the user has already
     * closed.
     */
    private boolean finished;
    private LinearLayout container;

    /**
     * Does nothing unless all three strings are non-empty. NEW_TASK is required because the
     * caller's context, such as the push receiver's, need not be an Activity.
     */
    public static void start(Context context, String title, String message, String ext) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(ext)) {
            Intent intent = new Intent(context, NgPushDialogActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_MESSAGE, message);
            intent.putExtra(EXTRA_EXT, ext);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ngpush_dialog_activity);
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            message = getIntent().getStringExtra(EXTRA_MESSAGE);
            ext = getIntent().getStringExtra(EXTRA_EXT);
        }
        // The window is gravity TOP, full width and as tall as its content. TYPE_SYSTEM_ALERT
        // places it above other apps, and FLAG_NOT_FOCUSABLE keeps it from taking key input focus.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setAttributes(layoutParams);

        // Auto-dismiss 5000 ms after creation, scheduled through BaseActivity's postDelayedTask;
        // it finishes only if nothing else has set finished.
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    finish();
                }
            }
        }, 5000L);

        initViews();
    }

    /**
     * Binds the views; the text shown is the title, not the message.
     */
    private void initViews() {
        messageView = (TextView) findViewById(R.id.message);
        container = (LinearLayout) findViewById(R.id.container);
        container.setOnTouchListener(this);
        messageView.setText(title);
        // Setting a click listener makes the container clickable, so its own touch handling
        // consumes ACTION_DOWN and the following ACTION_UP still reaches onTouch.
        container.setOnClickListener(v -> {
        });
    }

    /**
     * A tap is a vertical move of under 5 pixels: down 100 and up 102 routes. Any upward move of 5
     * or more closes: down 100 and up 95 closes, as does up 90. A downward move of 5 or more, such
     * as down 100 and up 110, leaves the window open and returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                if (downY == upY || Math.abs(downY - upY) < 5) {
                    // Routes only when ext parses to a non-empty URL, tagging the source as
                    // "PUSH"; the activity finishes either way.
                    String url = SchemeRouter.parseLinkUrl(ext);
                    if (!TextUtils.isEmpty(url)) {
                        CountSourceEntity controlSourceEntity = new CountSourceEntity();
                        controlSourceEntity.setOutsource("PUSH");
                        SchemeRouter.route(url, this, controlSourceEntity);
                    }
                    finished = true;
                    finish();
                    handled = true;
                } else if (downY - 5 >= upY) { //滑动关闭
                    finished = true;
                    finish();
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
        }
        return handled;
    }
}
