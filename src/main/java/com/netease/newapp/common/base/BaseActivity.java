/*
 * Base activity that sets up the status bar through ImmersionBar, watches connectivity and reports
 * only real changes to subclasses, and closes a duplicate launcher instance that is not the task
 * root. It also offers soft-keyboard and delayed-task helpers. Delayed tasks are tagged with the
 * concrete class name, so onDestroy can remove all of them at once. One LifecycleTransformer bound
 * to DESTROY is created in onCreate and kept in lifecycle, while getLifecycleProvider and its two
 * aliases build a fresh one on each call.
 */
package com.netease.newapp.common.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.common.R;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.tools.thread.HandlerUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

    private InputMethodManager inputMethodManager;
    /**
     * Runtime class name, used as the HandlerUtils tag so every task this activity posts can be
     * cancelled together in onDestroy.
     */
    private String className = this.getClass().getName();
    protected ImmersionBar immersionBar;
    /**
     * Subclasses return false to skip both the colored status bar set in onCreate and the dark
     * status-bar font applied in initImmersionBar.
     */
    protected boolean useImmersionBar() {
        return true;
    }
    protected LifecycleTransformer lifecycle;

    /**
     * Called only when connectivity differs from the last state seen, not on every broadcast.
     */
    protected void onNetworkChanged(boolean connected) {}

    /**
     * Seeded in onCreate before the receiver is registered, so the first broadcast is compared
     * against the real state.
     */
    private boolean lastNetworkState = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Status bar setup runs before super.onCreate; initImmersionBar then adds the dark font to
        // the same instance when night mode is off.
        if (useImmersionBar()) {
            immersionBar = ImmersionBar.with(this);
            immersionBar.statusBarColor(R.color.standard_content_bg).fitsSystemWindows(true).init();
        }
        this.initImmersionBar();

        super.onCreate(savedInstanceState);
        this.lastNetworkState = NetworkUtils.isConnected();
        // On each CONNECTIVITY_ACTION the state is read again; for example, last true and now
        // false calls onNetworkChanged(false), while a second false broadcast calls nothing.
        LocalBroadcastHelper.registerReceiver(this, this.bindToLifecycle(), ConnectivityManager.CONNECTIVITY_ACTION, new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent intent, String s) {
                boolean connected = NetworkUtils.isConnected();
                if (lastNetworkState != connected) onNetworkChanged(connected);
                lastNetworkState = connected;
            }
        }, null);

        // A launcher intent that arrives when this activity is not the task root means the task
        // already exists. Finishing returns before inputMethodManager and lifecycle are assigned,
        // so both stay null in that instance.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();return;//避免重复开启主界面
            }
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lifecycle = this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Runs from both onCreate and onStart, and touches the bar only when night mode is off; it
     * creates the ImmersionBar instance if none exists yet.
     */
    private void initImmersionBar() {
        if (!AppSettings.isNightMode() && useImmersionBar()) {
            if (immersionBar == null) {
                immersionBar = ImmersionBar.with(this);
            }
            immersionBar.statusBarDarkFont(true, 0.3f).init();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.initImmersionBar();
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null)
            immersionBar.destroy();
        inputMethodManager = null;
        // Cancels every task posted through postDelayedTask or focusAndShowKeyboard, since they
        // share className as their tag.
        HandlerUtils.removeCallbacks(className);
        super.onDestroy();
    }

    /**
     * Returns a new transformer on each call instead of the stored lifecycle field; both end
     * streams at DESTROY.
     */
    public LifecycleTransformer getLifecycleProvider() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public LifecycleTransformer getReceiverHolder() {
        return getLifecycleProvider();
    }

    public LifecycleTransformer getViewContext() {
        return getLifecycleProvider();
    }

    protected void postDelayedTask(Runnable task, long delay) {
        HandlerUtils.postDelayed(task, className, delay);
    }

    /**
     * Uses inputMethodManager from onCreate, so it works only between onCreate and onDestroy. With
     * no focused view, showing toggles the keyboard with SHOW_FORCED and hiding does nothing.
     */
    protected void setSoftInputVisible(boolean visible) {
        if (visible) {
            if (getCurrentFocus() == null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                inputMethodManager.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The keyboard is shown after 200 ms only if the view still holds focus by then, or if no view
     * was passed; the task uses className as its tag, so onDestroy cancels it.
     */
    protected void focusAndShowKeyboard(final View editText) {
        if (editText != null) {
            editText.requestFocus();
        }
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText == null || editText.isFocused()) {
                    setSoftInputVisible(true);
                }
            }
        }, className, 200);
    }
}
