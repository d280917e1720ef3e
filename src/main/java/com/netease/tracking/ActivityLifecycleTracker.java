/*
 * Follows activity lifecycle events for the whole application and reports screen views. After init
 * registers the tracker with the Application, each callback logs itself. Resume also records the
 * current activity and clears the fragment reference. Resume then sends a "pv"/"da_screen" event
 * through StatisticsTracker, unless the activity is a ScreenTrackingSwitch reporting enabled.
 * Consecutive PageInfo screens are chained through lastPageUrl, so each report can carry the
 * previous URL as its referrer.
 */
package com.netease.tracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.analytics.JsonPayloads;
import com.netease.analytics.ServerConfig;
import com.netease.analytics.StatisticsTracker;
import com.netease.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Tracks current Activity/Fragment/Screen.
 */
@TargetApi(14)
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by init; each init call builds a new tracker that registers itself and replaces this
     * reference.
     */
    private static ActivityLifecycleTracker instance;
    /**
     * Weak references let a finished activity or fragment be collected even though the tracker
     * outlives it.
     */
    private WeakReference currentActivityRef = new WeakReference<>(null);
    private WeakReference currentFragmentRef = new WeakReference<>(null);
    /**
     * URL of the last PageInfo screen reported, sent as $referrer with the next one.
     */
    private String lastPageUrl;

    /**
     * The context's application context must be an Application, or the cast throws
     * ClassCastException.
     */
    private ActivityLifecycleTracker(Context context) {
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Context context) {
        instance = new ActivityLifecycleTracker(context);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("DA.AppState", "onActivityCreated " + activity.toString());
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.debug("DA.AppState", "onActivityStarted " + activity.toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("DA.AppState", "onActivityResumed " + activity.toString());
        setCurrentActivity(activity);
        // Dropping the fragment on each resume keeps a fragment from an earlier activity from
        // being reported under this one.
        currentFragmentRef.clear();
        // An activity that implements ScreenTrackingSwitch and returns true here gets no
        // activity-level event from this callback.
        if (activity instanceof ScreenTrackingSwitch) {
            ScreenTrackingSwitch st = (ScreenTrackingSwitch) activity;
            if (st.isScreenTrackingEnabled())
                return;
        }
        //track the activity
        trackScreen(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug("DA.AppState", "onActivityPaused " + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.debug("DA.AppState", "onActivityStopped " + activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.debug("DA.AppState", "onActivitySaveInstanceState " + activity.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug("DA.AppState", "onActivityDestroyed " + activity.toString());
    }

    public Object getCurrentFragment() {
        return currentFragmentRef.get();
    }

    /**
     * A null argument is ignored and the previous reference is kept.
     */
    public void setCurrentActivity(Activity currentActivity) {
        if (currentActivity != null) {
            this.currentActivityRef = new WeakReference<>(currentActivity);
        }
    }

    /**
     * Returns without reporting for a null activity, a missing tracker, an activity whose
     * canonical class name is excluded, or page-view tracking switched off in the server config.
     */
    private void trackScreen(Activity activity) {
        if (activity == null)
            return;
        StatisticsTracker tracker = StatisticsTracker.getInstance();
        if (tracker == null)
            return;
        HashSet<String> activityBlacklist = tracker.getExcludedActivities();
        if (activityBlacklist != null && activityBlacklist.contains(activity.getClass().getCanonicalName()))
            return;
        ServerConfig config = ServerConfig.getInstance();
        if (!config.isPageViewTrackingEnabled())
            return;

        Map<String, String> properties = new HashMap<>();
        final String activityName = activity.getClass().getSimpleName();
        // Default title from the activity; String.valueOf turns a null title into the text "null".
        properties.put("$screenTitle", String.valueOf(activity.getTitle()));

        //If there is a Fragment, tracking the fragment
        Object fragment = getCurrentFragment();

        Object target;
        String targetName;
        // A fragment is reported only if its activity is a ScreenTrackingSwitch returning true.
        // Otherwise the whole screen view is dropped, and the activity is not reported in its
        // place.
        if (fragment != null) {
            //If activity does not opt it in, discard.
            if (activity instanceof ScreenTrackingSwitch) {
                ScreenTrackingSwitch st = (ScreenTrackingSwitch) activity;
                if (!st.isScreenTrackingEnabled()) {
                    Logger.debug("DA.ScreenLifecycleCallbacks", String.format("Discards Fragment Screen: %s. Its activity does not enable it.", fragment));
                    return;
                }
            } else {
                Logger.debug("DA.ScreenLifecycleCallbacks", String.format("Discards Fragment Screen: %s. Its activity does not enable it.", fragment));
                return;
            }
            //Report event
            target = fragment;
            // For example, MainActivity holding HomeFragment gives the screen name
            // "MainActivity/HomeFragment".
            targetName = activityName + "/" + fragment.getClass().getSimpleName();
        } else {
            target = activity;
            targetName = activityName;
        }
        properties.put("$screenName", targetName);

        //Add screen info
        if (target instanceof PageInfo) {
            PageInfo pi = (PageInfo) target;
            String url = pi.getUrl();
            String title = pi.getTitle();
            Map<String, String> extras = pi.getExtraParams();
            if (extras != null) {
                // Extras go in before $referrer, $url and the title override, so those later puts
                // replace any extras with the same keys.
                JsonPayloads.copyStringMap(extras, properties, true);
            }
            if (!TextUtils.isEmpty(lastPageUrl))
                properties.put("$referrer", lastPageUrl);
            if (!TextUtils.isEmpty(url))
                properties.put("$url", url);
            // Updated even when url is empty, so the next screen then gets no $referrer. For
            // example, page "a" followed by page "b" sends $referrer "a" with "b".
            lastPageUrl = url;
            if (!TextUtils.isEmpty(title)) { //Override title
                properties.put("$screenTitle", title);
            }
        }
        // Sends the collected properties as a "pv"/"da_screen" event, with every numeric argument
        // set to zero.
        tracker.trackEvent("pv", "da_screen", 0, 0.0, 0.0, properties);
    }
}
