/* Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry here serves: only the members this project calls. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects status bar settings for an activity (or a fragment of it) and applies them to the
 * activity's window in {@link #init()}. One instance is kept per activity and per fragment, so
 * later {@code with(...)} calls see the settings made earlier.
 */
public class ImmersionBar {

    private static final Map<Object, ImmersionBar> INSTANCES = new WeakHashMap<>();
    private static final Object STATUS_VIEW_TAG = new Object();

    // Held weakly: the instance map is keyed weakly by the activity and must not keep it alive.
    private final WeakReference<Activity> activityRef;
    private final boolean forFragment;
    private BarParams barParams = new BarParams();
    private WeakReference<View> paddedContent;
    private int[] contentPaddingBefore;

    private ImmersionBar(Activity activity, boolean forFragment) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }
        this.activityRef = new WeakReference<>(activity);
        this.forFragment = forFragment;
    }

    public static ImmersionBar with(Activity activity) {
        synchronized (INSTANCES) {
            ImmersionBar bar = INSTANCES.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity, false);
                INSTANCES.put(activity, bar);
            }
            return bar;
        }
    }

    public static ImmersionBar with(Fragment fragment) {
        synchronized (INSTANCES) {
            ImmersionBar bar = INSTANCES.get(fragment);
            if (bar == null) {
                bar = new ImmersionBar(fragment.getActivity(), true);
                INSTANCES.put(fragment, bar);
            }
            return bar;
        }
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        Activity activity = activityRef.get();
        if (activity != null) {
            barParams.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        }
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        barParams.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0.0f);
    }

    /**
     * Dark status bar icons; where the system cannot draw them, the status bar colour is
     * darkened by {@code statusAlpha} instead so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        barParams.darkFont = isDarkFont;
        barParams.statusBarAlpha = isDarkFont ? Math.max(0.0f, Math.min(1.0f, statusAlpha)) : 0.0f;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        barParams.fits = fits;
        return this;
    }

    public BarParams getBarParams() {
        return barParams;
    }

    /** Applies the collected settings to the activity's window. */
    public void init() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        View decorView = window.getDecorView();
        boolean kitkatStyle = Build.VERSION.SDK_INT < 21 || OSUtils.isEMUI3_1();
        // Dark icons count as supported only from API 23 in this stub, so on older MIUI and Flyme
        // systems the colour is darkened by statusBarAlpha instead, unlike the library, which also
        // turns on dark status bar text there through those systems' own window settings.
        boolean darkIconsSupported = Build.VERSION.SDK_INT >= 23;
        int color = barParams.statusBarColor;
        if (barParams.darkFont && !darkIconsSupported) {
            color = blend(color, Color.BLACK, barParams.statusBarAlpha);
        }
        if (!kitkatStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (darkIconsSupported) {
                if (barParams.darkFont) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            decorView.setSystemUiVisibility(flags);
            window.setStatusBarColor(color);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (barParams.w && hasNavigationBar(activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            setKitkatStatusBarView(activity, (ViewGroup) decorView, color);
        }
        // This stub's init never reads barParams.keyboardEnable, unlike the library, whose init
        // sets up its keyboard patch when that flag is on.
        applyContentPadding(activity, kitkatStyle);
        // setContentView may still replace the content view after this call; apply again then.
        final boolean kitkat = kitkatStyle;
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    applyContentPadding(activity, kitkat);
                }
            }
        });
    }

    /** Forgets this instance; a fragment's instance hands the window back to the activity's. */
    public void destroy() {
        Activity activity = activityRef.get();
        ImmersionBar activityBar;
        synchronized (INSTANCES) {
            Object key = null;
            for (Map.Entry<Object, ImmersionBar> entry : INSTANCES.entrySet()) {
                if (entry.getValue() == this) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key != null) {
                INSTANCES.remove(key);
            }
            activityBar = forFragment && activity != null ? INSTANCES.get(activity) : null;
        }
        if (activityBar != null && !activity.isFinishing()) {
            activityBar.init();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        return getInternalDimension(activity.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return getInternalDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }

    private static int getInternalDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        if (id == 0) {
            return 0;
        }
        try {
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    private void setKitkatStatusBarView(Activity activity, ViewGroup decorView, int color) {
        View statusView = null;
        for (int i = 0; i < decorView.getChildCount(); i++) {
            if (decorView.getChildAt(i).getTag() == STATUS_VIEW_TAG) {
                statusView = decorView.getChildAt(i);
                break;
            }
        }
        if (statusView == null) {
            statusView = new View(activity);
            statusView.setTag(STATUS_VIEW_TAG);
            decorView.addView(statusView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = android.view.Gravity.TOP;
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        statusView.setVisibility(View.VISIBLE);
    }

    /** Pads the current content view below the status bar (and above a translucent navigation bar). */
    private void applyContentPadding(Activity activity, boolean kitkatStyle) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View previous = paddedContent == null ? null : paddedContent.get();
        if (previous != content) {
            if (previous != null && contentPaddingBefore != null) {
                previous.setPadding(contentPaddingBefore[0], contentPaddingBefore[1],
                        contentPaddingBefore[2], contentPaddingBefore[3]);
            }
            contentPaddingBefore = new int[]{content.getPaddingLeft(), content.getPaddingTop(),
                    content.getPaddingRight(), content.getPaddingBottom()};
            paddedContent = new WeakReference<>(content);
        }
        int top = barParams.fits ? getStatusBarHeight(activity) : 0;
        int bottom = kitkatStyle && barParams.w ? getNavigationBarHeight(activity) : 0;
        content.setPadding(0, top, 0, bottom);
    }

    private static int blend(int color, int over, float ratio) {
        if (Color.alpha(color) == 0) {
            return Color.argb((int) (255 * ratio), Color.red(over), Color.green(over), Color.blue(over));
        }
        float keep = 1.0f - ratio;
        int r = (int) (Color.red(color) * keep + Color.red(over) * ratio);
        int g = (int) (Color.green(color) * keep + Color.green(over) * ratio);
        int b = (int) (Color.blue(color) * keep + Color.blue(over) * ratio);
        return Color.argb(Color.alpha(color), r, g, b);
    }
}
